package app.chat4

import kotlinx.serialization.Serializable

/**
 * Encoded by constant name, so renaming a constant breaks existing encoded data.
 */
@Serializable
enum class ActionType {
    SEARCH,         // 搜索
    OPEN_CHAT,      // 打开会话
    SEND_MESSAGE,   // 发送消息
    RECEIVE_MESSAGE,// 收到消息
    ADD_FRIEND,     // 添加好友
    ADD_GROUP,      // 添加群组
    HEARTBEAT,      // 心跳
    NAVIGATE,       // 界面导航
    OTHER           // 其他
}

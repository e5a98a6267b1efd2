/*
 * Click handler for a user row, used as a plain () -> Unit. In tap mode 2 it logs the click and
 * records an open-chat event. When the client is connected it also sends an online-status check
 * frame for that user, then passes the user to the selection callback. Any other mode only calls
 * the callback. The check does not block selection: its reply goes to an OnlineStatusPrinter.
 */
package app.chat2

import com.mirorex.proto.MessageProtos
import core.ServerConfig
import friend.OnlineStatusPrinter
import app.chat.client.ChatClient
import app.chat4.Action
import app.chat4.ActionType
import app.chat4.MessageKind
import app.chat4.RecentEventLog
import model.User
import network.getChatClient

/**
 * 用户列表点击处理
 */
class UserClickAction(
    private val onUserSelected: ((User) -> Unit)?,
    private val user: User,
    private val tapMode: Int
) : () -> Unit {

    /**
     * Fixes tapMode to 2, the only mode that logs and checks status.
     */
    constructor(user: User, onUserSelected: (User) -> Unit) : this(onUserSelected, user, 2)

    override fun invoke() {
        when (tapMode) {
            2 -> {
                // 记录点击事件
                println("[UserList DEBUG] Clicked user: ${user.id} - ${user.username}")
                // Failures in event logging are swallowed so they cannot stop the chat from
                // opening.
                try {
                    RecentEventLog.addRecentEvent(
                        Action(
                            type = ActionType.OPEN_CHAT,
                            targetId = user.id.toString(),
                            metadata = mapOf("username" to user.username)
                        )
                    )
                } catch (e: Exception) {
                }
                getChatClient()
                // 智能助手账号不做在线检查
                if (ChatClient.connected && user.id > 0 &&
                    !ServerConfig.isAgentAssistant(user.id)
                ) {
                    // This is reached only when the client is connected, the id is positive and
                    // the user is not the assistant account. The check targets the clicked user's
                    // id.
                    val clientId = user.id.toString()
                    // The check payload names the target id, and the wrapper sets type "check"
                    // alongside that payload before serialization.
                    val checkMessage = MessageProtos.CheckMessage.newBuilder()
                        .setTargetClientId(clientId)
                        .build()
                    val wrapper = MessageProtos.MessageWrapper.newBuilder()
                        .setType("check")
                        .setCheck(checkMessage)
                        .build()

                    getChatClient().sendFrame(
                        bytes = wrapper.toByteArray(),
                        kind = MessageKind.CHECK,
                        clientId = user.id.toString(),
                        callback = OnlineStatusPrinter(user)
                    )
                }
                // Runs whether the check was sent or skipped; a null callback is simply skipped.
                onUserSelected?.invoke(user)
            }

            else -> onUserSelected?.invoke(user)
        }
    }
}

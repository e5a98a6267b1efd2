package app.chat4

/** What a WebSocket frame handed to ChatFrameSender.sendFrame carries. */
enum class MessageKind { CHAT, DIRECT_CHAT, GROUP_CHAT, CHECK, LOGOUT, HEARTBEAT }

package network

import app.chat.client.MessagePermissionChecker
import app.chat4.MessageChecker

/** The chat client that outgoing frames go through. */
fun getChatClient(): MessageChecker = MessagePermissionChecker

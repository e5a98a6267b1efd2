package network

import app.chat.client.ChatClient
import app.chat4.ChatFrameSender

/** The chat client that outgoing frames go through. */
fun getChatClient(): ChatFrameSender = ChatClient

package app.chat

/** Built anew for each lookup (a Koin factory). */
class ChatController

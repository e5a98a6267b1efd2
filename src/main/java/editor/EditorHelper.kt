package editor

/** The request helper that ActionRepository shares: [MessageSender] under its other name. */
typealias EditorHelper = MessageSender

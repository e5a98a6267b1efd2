package app.chat4

/** Takes an encoded MessageWrapper of the given kind and reports to callback whether it went out. */
interface ChatFrameSender {
    fun sendFrame(bytes: ByteArray, kind: MessageKind, clientId: String, callback: (Boolean, List<*>) -> Unit)
}

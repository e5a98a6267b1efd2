package core

/** Facts about the server's accounts that the client needs. */
object ServerConfig {
    /** The user id of the assistant contact (its replies come as agent frames). */
    const val AGENT_ASSISTANT_ID = 900000001

    fun isAgentAssistant(id: Int): Boolean = id == AGENT_ASSISTANT_ID
}

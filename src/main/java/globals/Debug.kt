package globals

import app.chat4.ChatFrameSender

/** The checker that outgoing chat frames pass through, set at start. */
object Debug {
    var permissionChecker: ChatFrameSender? = null
}

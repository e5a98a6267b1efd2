package globals

import app.chat4.MessageChecker

/** The checker that outgoing chat frames pass through, set at start. */
object Debug {
    var permissionChecker: MessageChecker? = null
}

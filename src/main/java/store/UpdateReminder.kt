package store

/**
 * Remembers, for this run of the app, that the user put off the offered update ("later").
 */
class UpdateReminder private constructor() {
    @Volatile
    var dismissed: Boolean = false
        private set

    fun dismiss() {
        dismissed = true
    }

    companion object {
        private val instance = UpdateReminder()

        @JvmStatic
        fun getInstance(): UpdateReminder = instance
    }
}

package format

import model.User

object UserFormat {
    /**
     * The name a user is shown under in lists and chats: the username.
     */
    fun displayName(user: User): String = user.username
}

package app.chat4

import app.chat5.AppContext
import editor.ApiRemoteDataSource
import java.io.Serializable
import model.User

class RequestRepository {
    // Holds the auth token; the no-arg form keeps a 20-slot list here instead
    private val authToken: Serializable?

    constructor(authToken: String?) {
        this.authToken = authToken
    }

    constructor() {
        authToken = ArrayList<Any?>(20)
    }

    private fun getAuthToken(): String {
        // Uses the token given at construction first, then the app's current token, and ends with
        // an empty string when both are null. The no-arg form's list counts as no token.
        return (authToken as? String) ?: AppContext.currentToken() ?: ""
    }

    /**
     * Each friend request becomes a User keyed by the request id, not the sender's id.
     */
    suspend fun loadFriendRequests(): List<User> = ChatApi.getFriendRequests(getAuthToken()).map { req ->
        User(id = req.id, username = req.senderName, avatarUrl = req.senderAvatar)
    }

    suspend fun loadGroupRequests(): List<User> = ChatApi.getGroupRequests(getAuthToken()).map { req ->
        User(id = req.id, username = req.senderName, avatarUrl = req.senderAvatar)
    }

    suspend fun findGroup(groupId: String): User? {
        // Group ids are stored negated
        val group = ChatApi.getGroupDetail(getAuthToken(), groupId) ?: return null
        // For example, a group with id 7 comes back as a User with id -7.
        return User(id = -group.id, username = group.name)
    }

    companion object {
        val remoteDataSource = ApiRemoteDataSource()
    }
}

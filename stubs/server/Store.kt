// Stands in for the chat server's storage: users, tokens, codes, friends, groups, requests, files and offline messages, in memory.
package stubs.server

import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** The id of the assistant contact (the client's ServerConfig.isAgentAssistant). */
const val ASSISTANT_ID = 900000001

/** What the version check offers; field names are those of the client's AppVersionInfo. */
data class VersionRecord(
    val versionCode: Int,
    val versionName: String,
    val updateContent: String,
    val downloadUrl: String,
    val forceUpdate: Boolean = false,
    val fileSize: Long = 0,
    val md5: String? = null,
    val releaseTime: String? = null,
)

class UserRecord(val id: Int, var username: String, val email: String?, var salt: String, var hash: String, val createdAt: Long) {
    var phone: String? = null
    var signature: String? = null
    var avatarUrl: String? = null
    var avatarKey: String? = null
    val friends = LinkedHashSet<Int>()
}

class GroupRecord(val id: Int, var name: String, val ownerId: Int) {
    val members = LinkedHashSet<Int>()
}

/** A friend request (target = user id) or a join request (target = group id); status 0 pending, 1 accepted, 2 rejected. */
class RequestRecord(val id: Int, val group: Boolean, val senderId: Int, val targetId: Int, val message: String, val createTime: Long) {
    var status = 0
}

class Session(val userId: Int, val accessToken: String, val refreshToken: String)

class StoredFile(val name: String, val contentType: String, val bytes: ByteArray)

/** All state; every caller holds the lock of this object while it reads or writes. */
object Store {
    private val random = SecureRandom()
    val users = LinkedHashMap<Int, UserRecord>()
    val groups = LinkedHashMap<Int, GroupRecord>()
    val requests = LinkedHashMap<Int, RequestRecord>()
    val codes = HashMap<String, String>()
    val byAccess = HashMap<String, Session>()
    val byRefresh = HashMap<String, Session>()
    val files = HashMap<String, StoredFile>()
    val offline = HashMap<Int, MutableList<JsonObject>>()
    var latestVersion: VersionRecord? = null
    private var nextUserId = 10001
    private var nextGroupId = 1001
    private var nextRequestId = 1
    private var nextFileId = 1

    init { reset() }

    fun reset() {
        users.clear(); groups.clear(); requests.clear(); codes.clear()
        byAccess.clear(); byRefresh.clear(); files.clear(); offline.clear()
        latestVersion = null
        nextUserId = 10001; nextGroupId = 1001; nextRequestId = 1; nextFileId = 1
        users[ASSISTANT_ID] = UserRecord(ASSISTANT_ID, "Assistant", null, "", "", System.currentTimeMillis())
            .apply { signature = "Replies to every message" }
    }

    fun randomToken(): String = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    fun hash(salt: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + password).toByteArray()).joinToString("") { "%02x".format(it) }

    fun setPassword(user: UserRecord, password: String) {
        user.salt = randomToken()
        user.hash = hash(user.salt, password)
    }

    fun newVerifyCode(email: String): String {
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[email] = code
        return code
    }

    fun emailTaken(email: String) = users.values.any { it.email.equals(email, ignoreCase = true) }

    fun createUser(username: String, password: String, email: String?): UserRecord {
        val user = UserRecord(nextUserId++, username, email, "", "", System.currentTimeMillis())
        setPassword(user, password)
        users[user.id] = user
        return user
    }

    /** An account is the user id in decimal or the e-mail address. */
    fun findAccount(account: String): UserRecord? {
        val key = account.trim()
        return key.toIntOrNull()?.let { users[it] } ?: users.values.firstOrNull { it.email != null && it.email.equals(key, ignoreCase = true) }
    }

    fun checkPassword(user: UserRecord, password: String) = user.hash.isNotEmpty() && hash(user.salt, password) == user.hash

    fun newSession(userId: Int): Session {
        val session = Session(userId, randomToken(), randomToken())
        byAccess[session.accessToken] = session
        byRefresh[session.refreshToken] = session
        return session
    }

    /** Replaces the session of a refresh token with a new pair; the old tokens stop working. */
    fun refresh(refreshToken: String): Session? {
        val old = byRefresh.remove(refreshToken) ?: return null
        byAccess.remove(old.accessToken)
        return newSession(old.userId)
    }

    fun userOfToken(accessToken: String?): UserRecord? = accessToken?.let { byAccess[it] }?.let { users[it.userId] }

    fun createGroup(ownerId: Int, name: String): GroupRecord {
        val group = GroupRecord(nextGroupId++, name, ownerId)
        group.members += ownerId
        groups[group.id] = group
        return group
    }

    fun makeFriends(a: Int, b: Int) {
        users[a]?.friends?.add(b)
        users[b]?.friends?.add(a)
    }

    fun newRequest(group: Boolean, senderId: Int, targetId: Int, message: String): RequestRecord {
        val request = RequestRecord(nextRequestId++, group, senderId, targetId, message, System.currentTimeMillis())
        requests[request.id] = request
        return request
    }

    fun pending(group: Boolean, senderId: Int, targetId: Int) =
        requests.values.any { it.group == group && it.status == 0 && it.senderId == senderId && it.targetId == targetId }

    fun storeFile(name: String, bytes: ByteArray): String {
        val id = "f${nextFileId++}-${randomToken().take(8)}"
        val type = when (name.substringAfterLast('.', "").lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "application/octet-stream"
        }
        files[id] = StoredFile(name, type, bytes)
        return id
    }

    fun userJson(user: UserRecord, online: Boolean?): JsonObject = buildJsonObject {
        put("id", user.id)
        put("username", user.username)
        user.email?.let { put("email", it) }
        user.phone?.let { put("phone", it) }
        user.signature?.let { put("signature", it) }
        user.avatarUrl?.let { put("avatarUrl", it) }
        user.avatarKey?.let { put("avatarKey", it) }
        online?.let { put("online", it) }
        put("createdAt", user.createdAt)
    }

    fun groupJson(group: GroupRecord): JsonObject = buildJsonObject {
        put("id", group.id)
        put("name", group.name)
    }

    fun requestJson(request: RequestRecord): JsonObject {
        val sender = users[request.senderId]
        return buildJsonObject {
            put("id", request.id)
            put("senderId", request.senderId)
            put("senderName", sender?.username ?: request.senderId.toString())
            sender?.avatarUrl?.let { put("senderAvatar", it) }
            put("message", request.message)
            put("status", request.status)
            put("createTime", request.createTime)
        }
    }

    fun versionJson(v: VersionRecord): JsonObject = buildJsonObject {
        put("versionCode", v.versionCode)
        put("versionName", v.versionName)
        put("updateContent", v.updateContent)
        put("downloadUrl", v.downloadUrl)
        put("forceUpdate", v.forceUpdate)
        put("fileSize", v.fileSize)
        v.md5?.let { put("md5", it) }
        v.releaseTime?.let { put("releaseTime", it) }
    }
}

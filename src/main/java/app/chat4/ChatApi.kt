/*
 * Wraps the chat server's HTTP endpoints as suspend functions on one object that shares a single
 * Ktor client and a lenient JSON config. Each public method builds an optional JSON body and calls
 * the private request helper with a method, URL and optional token. It then reduces the returned
 * ApiResponse envelope to its data, a Boolean from isSuccess, an empty list or null. Because
 * request turns error statuses and exceptions into envelopes, callers cannot tell a failed call
 * from an empty result.
 */
package app.chat4

import app.auth.TokenBundle
import app.chat5.AppContext
import app.chat5.LoginSuccess
import core.model.VersionCheckResult
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.timeout
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import model.ChatMessage
import model.Group
import model.MessageType
import model.User

// ===================== 核心 API 客户端 =====================
object ChatApi {
    /**
     * Unknown keys are ignored, so extra fields in server responses do not break decoding; the
     * client below uses this same instance.
     */
    val json = Json { ignoreUnknownKeys = true }
    val httpClient = HttpClient { install(ContentNegotiation) { json(json) } }
    private const val baseUrl = "https://messenger.example"

    /**
     * T must be reified so that body<ApiResponse<T>>() can decode the generic type at runtime,
     * which in turn requires inline.
     */
    private suspend inline fun <reified T> request(method: HttpMethod, url: String, token: String?, body: JsonObject? = null): ApiResponse<T> {
        return try {
            val response = httpClient.request {
                this.url(url)
                this.method = method
                headers(AuthHeaders(token, body))
                // The body is sent as the JsonObject's string form; a null body, as in the GET
                // calls, sends no payload.
                body?.let { setBody(it.toString()) }
                timeout(TimeoutConfig())
            }

            // Error statuses return before any decoding; a 404, for example, yields code 404 with
            // msg "HTTP Error: 404" and no data passed.
            if (!response.status.isSuccess()) {
                return ApiResponse(response.status.value, "HTTP Error: ${response.status.value}")
            }

            response.body<ApiResponse<T>>()
        } catch (e: Exception) {
            ApiResponse(code = -1, msg = e.message ?: "Unknown error")
        }
    }


    // 注册
    suspend fun verifyRegister(username: String, password: String, email: String, verifyCode: String): Int? {
        val body = buildJsonObject { put("username", username); put("password", password); put("email", email); put("verifyCode", verifyCode) }
        // Only data is checked, not isSuccess, so the server's Int is returned whenever it is
        // present.
        return request<Int>(HttpMethod.Post, "$baseUrl/api/user/verifyregister", null, body).data
    }

    // 登录
    suspend fun login(account: String, password: String): TokenBundle? {
        val body = buildJsonObject { put("account", account); put("password", password) }
        val res = request<TokenBundle>(HttpMethod.Post, "$baseUrl/api/user/login", null, body)
        // The login counts only when all three checks hold: a success flag, non-null data and a
        // non-blank access token; otherwise the result is null.
        return if (res.isSuccess && res.data != null && !res.data.accessToken.isBlank()) res.data else null
    }


    // 邮箱注册获取验证码
    suspend fun sendRegisterVerifyCode(email: String): Boolean {
        val body = buildJsonObject { put("email", email) }
        // 这里返回 Boolean 类型
        return request<Boolean>(HttpMethod.Post, "$baseUrl/api/user/sendRegisterVerifyCode", null, body).data == true
    }

    // 验证Token
    suspend fun validateToken(token: String): TokenBundle? {
        // A blank token returns null without any network call.
        if (token.isBlank()) return null
        val res = request<TokenBundle>(HttpMethod.Get, "$baseUrl/api/user/validateToken", token)
        return if (res.data != null && res.isSuccess && !res.data.accessToken.isBlank()) res.data else null
    }

    // 获取好友列表
    suspend fun getFriends(token: String): List<User> {
        // This call uses POST with no body; on any failure it returns an empty list, the same as
        // having no friends.
        return request<List<User>>(HttpMethod.Post, "$baseUrl/api/friend/get", token).data ?: emptyList()
    }

    // 获取群组列表
    suspend fun getGroups(token: String): List<Group> {
        return request<List<Group>>(HttpMethod.Get, "$baseUrl/api/group/get", token).data ?: emptyList()
    }

    // 查找用户
    suspend fun getUser(token: String, account: String): User? {
        // The account is URL-encoded so spaces or & cannot break the query, so "a b" becomes
        // "a%20b".
        return request<User>(HttpMethod.Get, "$baseUrl/api/user/get?account=${account.encodeURLParameter()}", token).data
    }

    // 查找群组
    suspend fun getGroupDetail(token: String, id: String): Group? {
        return request<Group>(HttpMethod.Get, "$baseUrl/api/group/get/detail?id=${id.encodeURLParameter()}", token).data
    }

    // 加群申请
    suspend fun joinGroup(token: String, groupId: String): Boolean {
        val body = buildJsonObject { put("groupId", groupId) }
        // Unit is used as the data type because only the success flag is read.
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/user/addgroup", token, body).isSuccess
    }

    // 加好友申请
    suspend fun addFriend(token: String, account: String): Boolean {
        val body = buildJsonObject { put("account", account) }
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/friend/add", token, body).isSuccess
    }

    // 更新用户信息
    suspend fun updateProfile(token: String, username: String, phone: String, signature: String, password: String?): Boolean {
        val body = buildJsonObject {
            put("username", username); put("phone", phone); put("signature", signature)
            // When password is null, the key is left out of the body entirely rather than sent as
            // null.
            if (password != null) put("password", password)
        }
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/user/profile/update", token, body).isSuccess
    }

    // 获取离线消息
    suspend fun getOfflineMessages(token: String): List<ChatMessage> {
        val res = request<List<ChatMessageDto>>(HttpMethod.Get, "$baseUrl/api/message/getOfflineMessage", token)
        return res.data?.map { dto ->
            val selfId = (AppContext.loginState.value as? LoginSuccess)?.userId
            ChatMessage(
                senderId = dto.senderId,
                content = dto.content,
                isMine = selfId != null && dto.senderId == selfId.toIntOrNull(),
                receiverId = dto.receiverId,
                timestamp = dto.timestamp,
                isSent = true,
                messageId = dto.messageId ?: "${dto.senderId}_${dto.receiverId}_${dto.timestamp}",
                replyToMessageId = dto.replyToMessageId,
                replyToContent = dto.replyToContent,
                replyToSender = dto.replyToSender,
                mediaType = MessageType.entries.firstOrNull { it.name == dto.messageType } ?: MessageType.TEXT,
                fileUrl = dto.fileUrl,
                fileName = dto.fileName,
                fileSize = dto.fileSize
            )
        } ?: emptyList()
    }

    // App版本检测
    suspend fun checkAppVersion(versionCode: Int, platform: String, channel: String): VersionCheckResult? {
        val body = buildJsonObject {
            put("versionCode", versionCode); put("platform", platform); put("channel", channel)
        }
        // Sent without a token, since the version check needs no login.
        return request<VersionCheckResult>(HttpMethod.Post, "$baseUrl/api/app/version/check", null, body).data
    }

    // Token刷新
    suspend fun refreshToken(token: String): TokenBundle? {
        if (token.isBlank()) return null
        // The refresh token travels in the body, not as the auth header, and the call passes no
        // token.
        val body = buildJsonObject { put("refreshToken", token) }
        val res = request<TokenBundle>(HttpMethod.Post, "$baseUrl/api/user/refreshToken", null, body)
        // Unlike login and validateToken, the success flag is not checked; only a non-blank access
        // token is required.
        return if (res.data != null && !res.data.accessToken.isBlank()) res.data else null
    }

    // 获取用户profile
    suspend fun getUserProfile(token: String): User? {
        return request<User>(HttpMethod.Get, "$baseUrl/api/user/profile", token).data
    }

    // 获取好友申请列表
    suspend fun getFriendRequests(token: String): List<FriendRequest> {
        // A failure returns an empty list, which looks the same as having no pending requests.
        return request<List<FriendRequest>>(HttpMethod.Get, "$baseUrl/api/friend/requests", token).data ?: emptyList()
    }

    // 同意好友申请
    suspend fun acceptFriendRequest(token: String, requestId: String): Boolean {
        val body = buildJsonObject { put("requestId", requestId) }
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/friend/accept", token, body).isSuccess
    }

    // 拒绝好友申请
    suspend fun rejectFriendRequest(token: String, requestId: String): Boolean {
        val body = buildJsonObject { put("requestId", requestId) }
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/friend/reject", token, body).isSuccess
    }

    // 获取群组申请列表
    suspend fun getGroupRequests(token: String): List<FriendRequest> {
        // Group join requests are decoded with the same FriendRequest type.
        return request<List<FriendRequest>>(HttpMethod.Get, "$baseUrl/api/group/requests", token).data ?: emptyList()
    }

    // 同意群组申请
    suspend fun acceptGroupJoin(token: String, groupId: String, userId: String): Boolean {
        val body = buildJsonObject { put("groupId", groupId); put("userId", userId) }
        // The request is identified by the pair of group and user ids, not by a request id as with
        // friend requests.
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/group/accept", token, body).isSuccess
    }

    // 拒绝群组申请
    suspend fun rejectGroupRequest(token: String, groupId: String, userId: String): Boolean {
        val body = buildJsonObject { put("groupId", groupId); put("userId", userId) }
        return request<Unit>(HttpMethod.Post, "$baseUrl/api/group/reject", token, body).isSuccess
    }

}

// Stands in for the chat server's REST API (the 21 ChatApi endpoints), the file upload and the file download.
package stubs.server

import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/** The envelope code of a successful call (the client's ApiResponse.isSuccess is code == 200). */
const val SUCCESS_CODE = 200

/** An HTTP status and the ApiResponse envelope {"code","message","data"} sent as its body. */
class Reply(val status: Int, val body: JsonObject)

fun ok(data: JsonElement = JsonNull, message: String = "success") = Reply(200, envelope(SUCCESS_CODE, message, data))

/** An application failure: HTTP 200 with another envelope code, or the given HTTP status (401, 404, ...). */
fun fail(code: Int, message: String, status: Int = 200, data: JsonElement = JsonNull) = Reply(status, envelope(code, message, data))

fun envelope(code: Int, message: String, data: JsonElement) = buildJsonObject {
    put("code", code)
    put("message", message)
    put("data", data)
}

fun bearer(header: String?): String? = header?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull

private val openPaths = setOf(
    "/api/user/verifyregister", "/api/user/login", "/api/user/sendRegisterVerifyCode",
    "/api/user/refreshToken", "/api/app/version/check",
)

object Rest {
    fun handle(method: String, path: String, query: Map<String, String>, authorization: String?, body: String): Reply {
        val json = runCatching { Json.parseToJsonElement(body).jsonObject }.getOrElse { JsonObject(emptyMap()) }
        synchronized(Store) {
            if (path in openPaths) return open(method, path, json)
            val session = bearer(authorization)?.let { Store.byAccess[it] } ?: return fail(401, "invalid or missing token", 401)
            val me = Store.users.getValue(session.userId)
            return authed(method, path, query, json, me, session) ?: fail(404, "no such endpoint: $method $path", 404)
        }
    }

    private fun open(method: String, path: String, json: JsonObject): Reply {
        if (method != "POST") return fail(405, "method not allowed", 405)
        return when (path) {
            "/api/user/sendRegisterVerifyCode" -> {
                val email = json.text("email")?.trim().orEmpty()
                when {
                    !email.contains('@') -> fail(400, "invalid e-mail address", data = JsonPrimitive(false))
                    Store.emailTaken(email) -> fail(409, "e-mail already registered", data = JsonPrimitive(false))
                    else -> {
                        val code = Store.newVerifyCode(email)
                        println("[stub] verification code for $email: $code")
                        ok(JsonPrimitive(true), "verification code sent")
                    }
                }
            }
            "/api/user/verifyregister" -> {
                val username = json.text("username")?.trim().orEmpty()
                val password = json.text("password").orEmpty()
                val email = json.text("email")?.trim().orEmpty()
                val code = json.text("verifyCode")?.trim().orEmpty()
                when {
                    username.isEmpty() || password.isEmpty() || email.isEmpty() -> fail(400, "username, password and e-mail are required")
                    Store.codes[email] == null || Store.codes[email] != code -> fail(400, "wrong verification code")
                    Store.emailTaken(email) -> fail(409, "e-mail already registered")
                    else -> {
                        Store.codes.remove(email)
                        val user = Store.createUser(username, password, email)
                        println("[stub] registered user ${user.id} ($email)")
                        ok(JsonPrimitive(user.id), "registered")
                    }
                }
            }
            "/api/user/login" -> {
                val user = Store.findAccount(json.text("account").orEmpty())
                if (user == null || !Store.checkPassword(user, json.text("password").orEmpty())) {
                    fail(401, "wrong account or password")
                } else ok(tokens(Store.newSession(user.id)), "logged in")
            }
            "/api/user/refreshToken" -> {
                val session = Store.refresh(json.text("refreshToken").orEmpty())
                if (session == null) fail(401, "invalid refresh token") else ok(tokens(session))
            }
            else -> {
                val versionCode = (json["versionCode"] as? JsonPrimitive)?.intOrNull ?: 0
                val latest = Store.latestVersion?.takeIf { it.versionCode > versionCode }
                ok(buildJsonObject {
                    put("hasUpdate", latest != null)
                    if (latest != null) put("latestVersion", Store.versionJson(latest))
                    put("message", if (latest != null) "version ${latest.versionName} is available" else "already the latest version")
                })
            }
        }
    }

    private fun authed(method: String, path: String, query: Map<String, String>, json: JsonObject, me: UserRecord, session: Session): Reply? {
        val get = method == "GET"
        return when {
            get && path == "/api/user/validateToken" -> ok(tokens(session))
            get && path == "/api/user/profile" -> ok(Store.userJson(me, Chat.isOnline(me.id)))
            !get && path == "/api/user/profile/update" -> updateProfile(me, json)
            get && path == "/api/user/get" -> {
                val user = Store.findAccount(query["account"].orEmpty())
                if (user == null) fail(404, "user not found") else ok(Store.userJson(user, Chat.isOnline(user.id)))
            }
            !get && path == "/api/friend/get" -> ok(JsonArray((listOf(ASSISTANT_ID) + me.friends.filter { it != ASSISTANT_ID })
                .mapNotNull { Store.users[it] }.map { Store.userJson(it, Chat.isOnline(it.id)) }))
            get && path == "/api/group/get" -> ok(JsonArray(Store.groups.values.filter { me.id in it.members }.map(Store::groupJson)))
            get && path == "/api/group/get/detail" -> {
                val group = query["id"]?.trim()?.toIntOrNull()?.let { Store.groups[it] }
                if (group == null) fail(404, "group not found") else ok(Store.groupJson(group))
            }
            !get && path == "/api/friend/add" -> addFriend(me, json.text("account").orEmpty())
            !get && path == "/api/user/addgroup" -> joinGroup(me, json.text("groupId")?.trim()?.toIntOrNull())
            get && path == "/api/friend/requests" -> ok(JsonArray(Store.requests.values
                .filter { !it.group && it.status == 0 && it.targetId == me.id }.map(Store::requestJson)))
            get && path == "/api/group/requests" -> ok(JsonArray(ownedGroupRequests(me).map(Store::requestJson)))
            !get && (path == "/api/friend/accept" || path == "/api/friend/reject") -> {
                val request = json.text("requestId")?.trim()?.toIntOrNull()?.let { Store.requests[it] }
                    ?.takeIf { !it.group && it.status == 0 && it.targetId == me.id }
                    ?: return fail(404, "friend request not found")
                answer(request, path.endsWith("accept"))
            }
            !get && (path == "/api/group/accept" || path == "/api/group/reject") -> {
                val request = findGroupRequest(me, json.text("groupId"), json.text("userId")) ?: return fail(404, "group request not found")
                answer(request, path.endsWith("accept"))
            }
            get && path == "/api/message/getOfflineMessage" -> ok(JsonArray(Store.offline.remove(me.id).orEmpty()))
            else -> null
        }
    }

    private fun tokens(session: Session) = buildJsonObject {
        put("accessToken", session.accessToken)
        put("refreshToken", session.refreshToken)
        put("userId", session.userId)
    }

    private fun updateProfile(me: UserRecord, json: JsonObject): Reply {
        val username = json.text("username")?.trim()
        if (username != null && username.isEmpty()) return fail(400, "username must not be empty")
        username?.let { me.username = it }
        json.text("phone")?.let { me.phone = it.trim() }
        json.text("signature")?.let { me.signature = it }
        json.text("password")?.let { if (it.isEmpty()) return fail(400, "password must not be empty") else Store.setPassword(me, it) }
        return ok(message = "profile updated")
    }

    private fun addFriend(me: UserRecord, account: String): Reply {
        val target = Store.findAccount(account) ?: return fail(404, "user not found")
        return when {
            target.id == me.id -> fail(400, "cannot add yourself")
            target.id == ASSISTANT_ID || target.id in me.friends -> fail(409, "already friends")
            Store.pending(false, me.id, target.id) -> fail(409, "request already sent")
            else -> {
                Store.newRequest(false, me.id, target.id, "${me.username} would like to be your friend")
                ok(message = "friend request sent")
            }
        }
    }

    private fun joinGroup(me: UserRecord, groupId: Int?): Reply {
        val group = groupId?.let { Store.groups[it] } ?: return fail(404, "group not found")
        return when {
            me.id in group.members -> fail(409, "already a member")
            Store.pending(true, me.id, group.id) -> fail(409, "request already sent")
            else -> {
                Store.newRequest(true, me.id, group.id, "${me.username} would like to join ${group.name}")
                ok(message = "join request sent")
            }
        }
    }

    private fun ownedGroupRequests(me: UserRecord) =
        Store.requests.values.filter { it.group && it.status == 0 && Store.groups[it.targetId]?.ownerId == me.id }

    /** By (groupId, sender's userId); else by request id in userId or groupId, which is what the client's applications dialog sends. */
    private fun findGroupRequest(me: UserRecord, groupId: String?, userId: String?): RequestRecord? {
        val open = ownedGroupRequests(me)
        val g = groupId?.trim()?.toIntOrNull()
        val u = userId?.trim()?.toIntOrNull()
        return open.firstOrNull { it.targetId == g && it.senderId == u } ?: open.firstOrNull { it.id == u } ?: open.firstOrNull { it.id == g }
    }

    private fun answer(request: RequestRecord, accept: Boolean): Reply {
        request.status = if (accept) 1 else 2
        if (accept && request.group) Store.groups[request.targetId]?.members?.add(request.senderId)
        if (accept && !request.group) Store.makeFriends(request.senderId, request.targetId)
        return ok(message = if (accept) "accepted" else "rejected")
    }

    /** Multipart upload, part "file"; answers the URL the file is served back at. */
    fun upload(req: FullHttpRequest): Reply {
        synchronized(Store) { Store.userOfToken(bearer(req.headers().get("Authorization"))) } ?: return fail(401, "invalid or missing token", 401)
        val decoder = try {
            HttpPostRequestDecoder(DefaultHttpDataFactory(false), req)
        } catch (e: Exception) {
            return fail(400, "not a multipart body: ${e.message}", 400)
        }
        try {
            val part = decoder.bodyHttpDatas.filterIsInstance<FileUpload>().firstOrNull { it.name == "file" }
                ?: return fail(400, "no part named file", 400)
            val name = part.filename?.substringAfterLast('/')?.ifBlank { null } ?: "file"
            val id = synchronized(Store) { Store.storeFile(name, part.get()) }
            return ok(JsonPrimitive("https://$SERVICE_HOST/files/$id"), "uploaded")
        } finally {
            decoder.destroy()
        }
    }

    fun file(id: String): StoredFile? = synchronized(Store) { Store.files[id] }
}

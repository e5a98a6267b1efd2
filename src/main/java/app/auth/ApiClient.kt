package app.auth

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import model.Group
import model.User
import okhttp3.OkHttpClient

/**
 * The REST client of the app.auth paths: the same server endpoints as app.chat4.ChatApi, addressed
 * without the "/api" prefix, answering with the text of the ApiResponse envelope.
 */
class ApiClient {
    val okHttpClient = OkHttpClient()
    private val client by lazy { HttpClient(OkHttp, ClientConfigurer(this, 0)) }
    private val json = Json { ignoreUnknownKeys = true }
    private val baseUrl = "https://messenger.example/api"

    /** The response body; an empty text when the call fails. */
    suspend fun request(path: String, method: String, jsonBody: String?, token: String?): String = try {
        client.request(baseUrl + path) {
            this.method = HttpMethod.parse(method)
            if (token != null) header("Authorization", "Bearer $token")
            if (jsonBody != null) {
                contentType(ContentType.Application.Json)
                setBody(jsonBody)
            }
        }.bodyAsText()
    } catch (e: Exception) {
        ""
    }

    suspend fun requestList(path: String, token: String, method: String): List<User> =
        data(request(path, method, null, token))?.let { json.decodeFromJsonElement<List<User>>(it) } ?: emptyList()

    /** The groups, as users with the negative group id (the way chats tell groups apart). */
    suspend fun requestGroupList(path: String, token: String): List<User> =
        data(request(path, "GET", null, token))?.let { json.decodeFromJsonElement<List<Group>>(it) }
            ?.map { User(id = -it.id, username = it.name) } ?: emptyList()

    fun parseSession(res: String): TokenBundle? =
        data(res)?.let { json.decodeFromJsonElement<TokenBundle>(it) }?.takeIf { it.accessToken.isNotBlank() }

    /** The envelope's data of a successful answer (code 200), else null. */
    private fun data(res: String): JsonElement? = try {
        val envelope = json.parseToJsonElement(res).jsonObject
        if (envelope["code"]?.jsonPrimitive?.intOrNull == 200) envelope["data"] else null
    } catch (e: Exception) {
        null
    }
}

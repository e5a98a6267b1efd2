/*
 * Posts a file to the upload endpoint as one multipart part named file and returns the data field
 * of the JSON reply. It uses the shared ChatApi client with a bearer token read from AppContext at
 * call time, and logs failures to standard output instead of throwing them.
 */
package app.chat4

import app.chat5.AppContext
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.append
import io.ktor.client.request.forms.formData
import io.ktor.client.request.header
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.core.writeFully

/** Uploads a file as multipart form data and returns the response data, or null on failure. */
suspend fun uploadFile(filename: String, bytes: ByteArray): String? {
    val url = "https://service.example/api" + "/file/upload"
    return try {
        val response = ChatApi.httpClient.preparePost(url) {
            setBody(MultiPartFormDataContent(formData {
                // The part is sent as octet-stream whatever the filename's extension.
                append("file", filename, ContentType.Application.OctetStream) { writeFully(bytes) }
            }))
            header("Authorization", "Bearer ${AppContext.currentToken()}")
            timeout { requestTimeoutMillis = 60_000 }
        }.execute()
        if (response.status.isSuccess()) {
            // Parsing as ApiResponse<String> can throw, and the catch below turns that into null
            // as well.
            response.body<ApiResponse<String>>().data
        } else {
            println("File upload failed: ${response.status}")
            null
        }
    } catch (e: Exception) {
        println("File upload error: ${e.message}")
        null
    }
}

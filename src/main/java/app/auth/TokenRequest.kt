package app.auth

import org.json.JSONObject

// Mode 0 exchanges the refresh token for a new session; any other mode validates the token.
class TokenRequest(
    private val mode: Int,
    private val api: ApiClient,
    private val token: String,
) {
    /**
     * Every mode except 0, negatives included, validates.
     */
    suspend fun run(): TokenBundle? =
        when (mode) {
            // Refresh puts the token in a JSON body; validation sends no body and passes the token
            // as the fourth argument.
            0 ->
                api.request(
                    "/user/refreshToken",
                    "POST",
                    JSONObject().apply { put("refreshToken", token) }.toString(),
                    null
                ).let { api.parseSession(it) }
            else ->
                api.request(
                    "/user/validateToken",
                    "GET",
                    null,
                    token
                ).let { api.parseSession(it) }
        }
}

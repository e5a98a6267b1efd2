package local

/** Where the session's tokens and account are kept between starts. */
interface LocalDataSource {
    fun getAccessToken(): String?
    fun getRefreshToken(): String?
    fun getUserId(): String?
    fun saveTokens(userId: String, accessToken: String, refreshToken: String)
    fun clearTokens()
}

package auth

import app.auth2.AuthRepository
import editor.ApiRemoteDataSource
import local.LocalDataSource

/**
 * The app's one AuthRepository. Until the platform installs its own local data source (the Android
 * application does so at start), the session is kept in memory only.
 */
object AuthRepositoryHolder {
    val authRepository = AuthRepository(ApiRemoteDataSource(), MemoryLocalDataSource())

    private class MemoryLocalDataSource : LocalDataSource {
        private var userId: String? = null
        private var accessToken: String? = null
        private var refreshToken: String? = null

        override fun getAccessToken(): String? = accessToken
        override fun getRefreshToken(): String? = refreshToken
        override fun getUserId(): String? = userId

        override fun saveTokens(userId: String, accessToken: String, refreshToken: String) {
            this.userId = userId
            this.accessToken = accessToken
            this.refreshToken = refreshToken
        }

        override fun clearTokens() {
            userId = null
            accessToken = null
            refreshToken = null
        }
    }
}

/*
 * Keeps the user id and both tokens in private SharedPreferences; each getter returns null for a
 * key that was never saved or has been cleared.
 */
package datasource

import android.content.Context
import local.LocalDataSource

/**
 * Keeps the tokens and the account in the SharedPreferences "charroom_prefs", under the keys that
 * the logout path clears.
 */
class AndroidLocalDataSource(context: Context) : LocalDataSource {
    private val prefs = context.getSharedPreferences("charroom_prefs", Context.MODE_PRIVATE)

    override fun getAccessToken(): String? = prefs.getString("charroom_token", null)

    override fun getRefreshToken(): String? = prefs.getString("charroom_refresh_token", null)

    override fun getUserId(): String? = prefs.getString("charroom_account_id", null)

    /**
     * All three values go into one edit. apply updates the in-memory preferences at once and
     * writes them to disk in the background.
     */
    override fun saveTokens(userId: String, accessToken: String, refreshToken: String) {
        prefs.edit()
            .putString("charroom_account_id", userId)
            .putString("charroom_token", accessToken)
            .putString("charroom_refresh_token", refreshToken)
            .apply()
    }

    /**
     * The three keys are removed in one edit, so afterwards every getter returns null.
     */
    override fun clearTokens() {
        prefs.edit().remove("charroom_token").remove("charroom_refresh_token").remove("charroom_account_id").apply()
    }
}

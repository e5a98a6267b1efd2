/*
 * Serializable result of an update check; latestVersion and message default to null when absent.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class VersionCheckResult(
    val hasUpdate: Boolean,
    val latestVersion: AppVersionInfo? = null,
    val message: String? = null
)

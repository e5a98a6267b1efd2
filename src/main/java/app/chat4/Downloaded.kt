/*
 * Reports that the update for versionInfo is saved at filePath.
 */
package app.chat4

import core.model.AppVersionInfo

data class Downloaded(val filePath: String, val versionInfo: AppVersionInfo) : UpdateStatus()

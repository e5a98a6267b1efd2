/*
 * Reports, as an UpdateStatus, that the given app version is available.
 */
package app.chat4

import core.model.AppVersionInfo

data class Available(val versionInfo: AppVersionInfo) : UpdateStatus()

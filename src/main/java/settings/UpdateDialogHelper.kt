/*
 * Holds two small helpers for the settings screen's update dialog. One sets a Boolean state; the
 * other draws a column with the offered version, the running AppConfig version and, when positive,
 * the download size.
 */
package settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import core.AppConfig
import core.model.AppVersionInfo

/** Settings-screen helpers: a Boolean state setter and the version row of the update dialog. */
object UpdateDialogHelper {
    @JvmStatic
    fun setState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    @Composable
    fun versionInfoRow(info: AppVersionInfo, scope: RowScope): Any {
        Column {
            Text("新版本: ${info.versionName}", style = MaterialTheme.typography.subtitle1)
            Text("当前版本: ${AppConfig.VERSION_NAME}", style = MaterialTheme.typography.caption)
            // A size of zero or below leaves out the size line.
            if (info.fileSize > 0) {
                // fileSize over 1048576, to one decimal: 15728640 shows as 15.0.
                Text("大小: %.1f MB".format(info.fileSize / 1048576.0), style = MaterialTheme.typography.caption)
            }
        }
        return Unit
    }
}

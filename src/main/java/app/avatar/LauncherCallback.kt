/*
 * Adapts a result launcher to a (String) -> Unit, so callers open the picker by passing a MIME
 * type; mode is stored but not read here.
 */
package app.avatar

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class LauncherCallback(val launcher: ManagedActivityResultLauncher<String, Uri?>, val mode: Int) : (String) -> Unit {
    override fun invoke(mimeType: String) {
        launcher.launch(mimeType)
    }
}

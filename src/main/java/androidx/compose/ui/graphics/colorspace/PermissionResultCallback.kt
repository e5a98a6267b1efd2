package androidx.compose.ui.graphics.colorspace

import androidx.activity.result.ActivityResultCallback

/**
 * Activity-result callbacks chosen by kind: 23 receives the answer to MainActivity's permission
 * request (permission name to granted), which needs no further step.
 */
class PermissionResultCallback(val kind: Int) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        when (kind) {
            else -> Unit
        }
    }
}

@file:JvmName("MainSnackbarHost")

package app.chat3

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

/**
 * The main screen's snackbar host (SlotContentLambda kind 0): shows the scaffold's snackbars.
 */
@Composable
fun snackbarHost(scaffoldState: ScaffoldState, hostState: SnackbarHostState) {
    SnackbarHost(hostState = hostState)
}

/*
 * Switches the app between the login / register form and ChatApp by the value of the auth
 * repository's login state, with the ChatViewModel taken from Koin. The form's field states are
 * remembered in LoginRegisterApp, above that switch, so they outlive the move to ChatApp and back
 * and logout can write them; the form's transient states live in LoginRegisterForm and start over
 * whenever it is composed again. BoxWithConstraints supplies the size that picks the one-pane
 * small layout and that is logged on each change. Submitting and sending a code go through
 * AuthFormSubmitAction and sendVerificationCode, which receive the state holders themselves.
 */
package screens

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.chat.ChatLaunchBlock
import app.chat2.SessionStartEffect
import app.chat2.LogScreenSize
import app.chat2.AuthFormSubmitAction
import app.chat2.UiTheme
import app.chat2.handleLogout
import app.chat2.sendVerificationCode
import app.chat5.AuthLoadingState
import app.chat5.LoginSuccess
import chat.ChatDependencies
import chat.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import org.koin.androidx.compose.koinViewModel

/**
 * The root screen: the login / register form while nobody is logged in, the main screen (contacts
 * and chat) once the login state is LoginSuccess. enabled and onBackAction are the host's back
 * handling (see BackActionUpdater); onOpenAppSettings opens the app's system settings page.
 */
@Composable
fun LoginRegisterApp(
    enabled: Boolean,
    onBackAction: (() -> Any) -> Unit,
    onOpenAppSettings: (String) -> Unit
) {
    // koinViewModel returns the instance of the current ViewModelStoreOwner, so recomposition and
    // the login switch keep the same ChatViewModel.
    val vm: ChatViewModel = koinViewModel()
    val deps = vm.dependencies
    // Each new login state recomposes this function and so re-decides between form and ChatApp
    // below.
    val loginState = deps.authRepository.loginStateFlow.collectAsState()

    // The form's states live here so that logout (handleLogout) can write them.
    val isLoginTab = remember { mutableStateOf(true) }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    // Defaults to checked; the submit action is what reads it.
    val rememberMe = remember { mutableStateOf(true) }
    val registerUsername = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    // Starts false and is handed to the form's auto-login effect.
    val autoFilled = remember { mutableStateOf(false) }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // The DpSize packed as Compose packs it: width bits high, height bits low.
        val packedSize = (maxWidth.value.toRawBits().toLong() shl 32) or
            (maxHeight.value.toRawBits().toLong() and 0xFFFFFFFFL)
        // One Long key carries both dimensions, so any size change, such as a rotation, restarts
        // the logging; a 411 × 891 dp box packs the raw float bits of 411 high and of 891 low, the
        // mask keeping a sign-extended height out of the width bits.
        LaunchedEffect(packedSize, block = LogScreenSize(packedSize, null) as suspend CoroutineScope.() -> Unit)
        // Below 600 dp counts as small: a 411 dp phone gets one pane at a time, an 800 dp tablet
        // gets both.
        val isSmallScreen = maxWidth < 600.dp

        // Only LoginSuccess shows the main screen; every other state, loading included, keeps the
        // form.
        if (loginState.value is LoginSuccess) {
            ChatApp(
                vm = vm,
                isSmallScreen = isSmallScreen,
                enabled = enabled,
                onBackAction = onBackAction,
                onLogout = { handleLogout(deps, username, message) },
                onOpenAppSettings = onOpenAppSettings
            )
        } else {
            LoginRegisterForm(
                deps, loginState, isLoginTab, username, password, message, rememberMe,
                registerUsername, email, code, autoFilled
            )
        }
    }
}

@Composable
private fun LoginRegisterForm(
    deps: ChatDependencies,
    loginState: State<Any>,
    isLoginTab: MutableState<Boolean>,
    username: MutableState<String>,
    password: MutableState<String>,
    message: MutableState<String>,
    rememberMe: MutableState<Boolean>,
    registerUsername: MutableState<String>,
    email: MutableState<String>,
    code: MutableState<String>,
    autoFilled: MutableState<Boolean>
) {
    val scope = rememberCoroutineScope()
    // These four, like the Unit-keyed auto-login effect below, start over each time the form
    // enters the composition again, for example after logout.
    val authText = remember { mutableStateOf<String?>(null) }
    val sendingCode = remember { mutableStateOf(false) }
    val codeError = remember { mutableStateOf<String?>(null) }
    val codeResult = remember { mutableStateOf<String?>(null) }
    val isDark = !MaterialTheme.colors.isLight
    // True only while the login state is AuthLoadingState; it swaps the button label for a spinner
    // and goes to the submit action.
    val isLoading = loginState.value is AuthLoadingState

    // Auto-login from the stored tokens and the last account, once.
    LaunchedEffect(Unit, block = SessionStartEffect(deps, autoFilled, username, message, null) as suspend CoroutineScope.() -> Unit)
    // The login state's text: progress while loading, the error message after a failure.
    LaunchedEffect(loginState.value) {
        // Keyed on the state value: each new state cancels the previous run before the next
        // starts.
        ChatLaunchBlock(loginState, authText, null, 2).invoke(this)
    }
    // Switching tabs drops the send-code state.
    LaunchedEffect(isLoginTab.value) {
        // Also runs on the first composition, not only on a tab switch.
        ChatLaunchBlock(sendingCode, codeResult, null, 1).invoke(this)
    }

    Box(
        modifier = Modifier.fillMaxSize().background(UiTheme.gradientBrush(isDark)),
        contentAlignment = Alignment.Center
    ) {
        // At most 420 dp wide, full width below that, with 24 dp around it.
        Card(
            modifier = Modifier.widthIn(max = 420.dp).fillMaxWidth().padding(24.dp),
            shape = MaterialTheme.shapes.large,
            elevation = 8.dp
        ) {
            // Scrolls so the longer register tab stays reachable on a short screen or above the
            // keyboard.
            Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(24.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    TextButton(onClick = { isLoginTab.value = true }) {
                        Text("登录", color = if (isLoginTab.value) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface)
                    }
                    TextButton(onClick = { isLoginTab.value = false }) {
                        Text("注册", color = if (!isLoginTab.value) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface)
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // password is one state for both tabs, so text typed on one tab is still there on
                // the other.
                if (isLoginTab.value) {
                    FormField(username, "账号")
                    FormField(password, "密码", password = true)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Shown only on the login tab, but the submit action receives it on either
                        // tab.
                        Checkbox(checked = rememberMe.value, onCheckedChange = { rememberMe.value = it })
                        Text("记住我")
                    }
                } else {
                    FormField(registerUsername, "用户名")
                    FormField(password, "密码", password = true)
                    FormField(email, "邮箱")
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Weighted so the field takes the row width the button leaves over.
                        OutlinedTextField(
                            value = code.value,
                            onValueChange = { code.value = it },
                            label = { Text("验证码") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Disabled while sendingCode is true; sendVerificationCode receives that
                        // state and the email, error and result holders.
                        TextButton(
                            onClick = { sendVerificationCode(deps.authRepository, email, codeError, sendingCode, scope, codeResult) },
                            enabled = !sendingCode.value
                        ) {
                            Text("发送验证码")
                        }
                    }
                    // Error and result each show only while non-null, in the error and primary
                    // colors.
                    codeError.value?.let { Text(it, color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption) }
                    codeResult.value?.let { Text(it, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.caption) }
                }
                // Filled by the auto-login effect and by logout, which both receive this state.
                if (message.value.isNotEmpty()) {
                    Text(message.value, color = MaterialTheme.colors.primary, style = MaterialTheme.typography.body2)
                }
                authText.value?.let { Text(it, color = MaterialTheme.colors.error, style = MaterialTheme.typography.body2) }
                Spacer(modifier = Modifier.height(16.dp))
                // Remembered so the button and the elastic scale observe one press source; a new
                // one each recomposition would lose the pressed state.
                val interactionSource = remember { MutableInteractionSource() }
                // Each click builds a fresh AuthFormSubmitAction from the current isLoading value
                // and the state holders.
                Button(
                    onClick = {
                        AuthFormSubmitAction(
                            isLoading, deps, isLoginTab, username, password, message, rememberMe,
                            registerUsername, email, code
                        ).invoke()
                    },
                    interactionSource = interactionSource,
                    modifier = Modifier.fillMaxWidth().scale(UiTheme.rememberElasticScale(interactionSource))
                ) {
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), color = MaterialTheme.colors.onPrimary, strokeWidth = 2.dp)
                    } else {
                        Text(if (isLoginTab.value) "登录" else "注册")
                    }
                }
            }
        }
    }
}

/** One full-width, single-line field of the login / register form. */
@Composable
private fun FormField(state: MutableState<String>, label: String, password: Boolean = false) {
    // Masked only when password is true; the state always holds the plain text.
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth()
    )
}

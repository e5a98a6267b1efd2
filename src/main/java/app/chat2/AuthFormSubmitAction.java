/*
 * Handles the submit of the login and registration form. Each click reads the form's states, trims
 * and checks the fields, and then does one of two things. It either writes a message into
 * messageState or launches LoginLambda or RegisterUserTask in the dependencies' scope, then
 * returns at once.
 */
package app.chat2;

import androidx.compose.runtime.MutableState;

import chat.LoginLambda;
import chat.ChatDependencies;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AuthFormSubmitAction implements Function0 {
    /**
     * A snapshot taken when the action was built, not a state, so the check sees the loading flag
     * as it was at that composition.
     */
    public final boolean isLoading;
    public final ChatDependencies dependencies;
    public final MutableState isLoginTab;
    public final MutableState usernameField;
    public final MutableState passwordField;
    public final MutableState messageState;
    public final MutableState rememberMe;
    public final MutableState registerUsernameField;
    public final MutableState emailField;
    public final MutableState codeField;

    public AuthFormSubmitAction(boolean isLoading, ChatDependencies dependencies, MutableState isLoginTab, MutableState usernameField, MutableState passwordField, MutableState messageState, MutableState rememberMe, MutableState registerUsernameField, MutableState emailField, MutableState codeField) {
        this.isLoading = isLoading;
        this.dependencies = dependencies;
        this.isLoginTab = isLoginTab;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.messageState = messageState;
        this.rememberMe = rememberMe;
        this.registerUsernameField = registerUsernameField;
        this.emailField = emailField;
        this.codeField = codeField;
    }

    @Override
    public final Object invoke() {
        // Coroutines launched below belong to this scope and are cancelled with it.
        final CoroutineScope coroutineScope = dependencies.scope;
        // A true isLoading makes this a no-op. Only the false path validates and submits.
        if (!this.isLoading) {
            // True means the login form. False means registration, which reads
            // registerUsernameField but shares passwordField with login.
            if (((Boolean) isLoginTab.getValue()).booleanValue()) {
                // Values are trimmed, so whitespace-only input counts as empty and no surrounding
                // spaces are submitted.
                final String username = StringsKt.trim((String) this.usernameField.getValue()).toString();
                final String password = StringsKt.trim((String) this.passwordField.getValue()).toString();
                // E.g. username "  bob " becomes "bob" and passes, while a password of only spaces
                // becomes empty and fails.
                if (username.length() == 0 || password.length() == 0) {
                    this.messageState.setValue("账号和密码不能为空");
                } else {
                    // Read at submit time, so toggling it while a login runs doesn't change that
                    // attempt.
                    final boolean remember = ((Boolean) this.rememberMe.getValue()).booleanValue();
                    // EmptyCoroutineContext and DEFAULT start mean the login runs in the scope's
                    // own context and is scheduled at once; invoke doesn't wait for it, so the
                    // outcome reaches the UI only through the task itself.
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginLambda(dependencies, username, password, remember, null));
                }
            } else {
                final String username = StringsKt.trim((String) this.registerUsernameField.getValue()).toString();
                final String password = StringsKt.trim((String) this.passwordField.getValue()).toString();
                final String email = StringsKt.trim((String) this.emailField.getValue()).toString();
                final String code = StringsKt.trim((String) this.codeField.getValue()).toString();
                // Checks run in order (name and password, then email, then code), and only the
                // first failure's message is shown.
                if (username.length() == 0 || password.length() == 0) {
                    // E.g. name "amy", password "" and email "" show only this message; the empty
                    // email is reported on a later submit, once the password is filled.
                    this.messageState.setValue("用户名和密码不能为空");
                } else if (email.length() == 0) {
                    this.messageState.setValue("邮箱不能为空");
                } else if (code.length() == 0) {
                    this.messageState.setValue("验证码不能为空");
                } else {
                    // RegisterResultCallback receives the form states so a completed registration
                    // can update them.
                    RegisterResultCallback onRegistered = new RegisterResultCallback(this.usernameField, this.messageState, this.isLoginTab, this.passwordField, this.emailField, this.codeField, 0);
                    // The launched task gets the trimmed values, not the states, so edits made
                    // after the click don't reach it.
                    BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RegisterUserTask(dependencies, username, password, email, code, onRegistered, null));
                }
            }
        }
        // Function0 requires an Object result, so Unit is returned on every path, including the
        // no-op and the failed checks.
        return Unit.INSTANCE;
    }
}

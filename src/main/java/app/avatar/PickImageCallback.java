/*
 * Picker result callback that hands a chosen image Uri to a PickedImageLoader coroutine on the IO
 * dispatcher of the given scope. The two variants differ only in the last constructor argument
 * given to the loader: 1 for variant 0 and 0 for any other variant.
 */
package app.avatar;

import android.app.Activity;
import android.net.Uri;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.functions.Function1;

public final class PickImageCallback implements Function1 {
    public final int variant;
    public final CoroutineScope scope;
    public final Activity activity;

    public PickImageCallback(CoroutineScope appScope, Activity activity, int variant) {
        this.variant = variant;
        this.scope = appScope;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object uriArg) {
        Uri uri = (Uri) uriArg;
        switch (this.variant) {
            case 0: {
                // A null Uri starts nothing and still returns Unit.INSTANCE.
                if (uri != null) {
                    // launch returns at once, so the callback returns Unit before the image is
                    // loaded; the loading then runs in scope.
                    BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PickedImageLoader(this.activity, uri, null, 1));
                    break;
                }
                break;
            }
            default: {
                if (uri != null) {
                    BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PickedImageLoader(this.activity, uri, null, 0));
                    break;
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

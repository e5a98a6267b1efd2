package app.avatar;

import android.app.Activity;
import android.net.Uri;

import common.OperationResult;

import coroutines.AppDispatchers;
import coroutines.AppScope;
import coroutines.CoroutineLauncher;

import functions.UriCallback;

import scheduling.CoroutineContextType;
import scheduling.IoDispatcher;

/**
 * Handles the chosen Uri by loading it on the IO dispatcher in scope.
 */
public final class PickImageCallback implements UriCallback {
    public final int variant;
    public final AppScope scope;
    public final Activity activity;

    public PickImageCallback(AppScope appScope, Activity activity, int variant) {
        this.variant = variant;
        this.scope = appScope;
        this.activity = activity;
    }

    @Override // functions.UriCallback
    public final Object invoke(Object obj) {
        int i = this.variant;
        Activity activity = this.activity;
        AppScope appScope = this.scope;
        Uri uri = (Uri) obj;
        OperationResult operationResult = OperationResult.INSTANCE;
        // Both branches start PickedImageLoader and differ only in its last argument: 1 for
        // variant 0, 0 for every other variant.
        switch (i) {
            case 0: {
                // A null Uri starts nothing and still returns OperationResult.INSTANCE.
                if (uri != null) {
                    CoroutineContextType coroutineContextType = AppDispatchers.scheduler;
                    CoroutineLauncher.launch(appScope, IoDispatcher.instance, null, new PickedImageLoader(activity, uri, null, 1), 2);
                    break;
                }
                break;
            }
            default: {
                if (uri != null) {
                    CoroutineContextType coroutineContextType = AppDispatchers.scheduler;
                    CoroutineLauncher.launch(appScope, IoDispatcher.instance, null, new PickedImageLoader(activity, uri, null, 0), 2);
                    break;
                }
                break;
            }
        }
        return operationResult;
    }
}

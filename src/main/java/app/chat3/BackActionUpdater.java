/*
 * Runs once as a coroutine body and, from the current Compose state, picks a single back-press
 * action and passes it to onResult without running it itself. Each branch wraps the state that
 * action will later change: the detail pair goes to StateUpdateAction kind 2, the three dialog
 * flags go to CloseDialogsAction kind 0, and the view model goes to ResetTargetAction kind 1, and
 * each of these returns true when run. Nothing is passed when enabled is false or onResult is
 * null. The body never suspends, so a call is finished by the time it returns.
 */
package app.chat3;

import androidx.compose.animation.core.UnhandledBackAction;
import androidx.compose.foundation.text.contextmenu.provider.CloseDialogBackAction;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.ResultKt;

import chat.ChatViewModel;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;


import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import model.User;

/**
 * Hands at most one dismiss action to onResult. Priority is showDetail first, then showProfile, then any of
 * showApplications, showSettings or showAddFriend, then the selected chat target, then a fallback.
 */
public final class BackActionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * When false, invokeSuspend hands nothing to onResult, whatever the other states hold.
     */
    public final boolean enabled;
    /**
     * Each show state must hold a non-null Boolean when it is read, because a null value would
     * fail on unboxing in invokeSuspend.
     */
    public final MutableState showDetail;
    public final MutableState detailUserId;
    public final MutableState showProfile;
    public final MutableState showApplications;
    public final MutableState showSettings;
    public final MutableState showAddFriend;
    /**
     * Expected to hold a User or null, and only whether it is null decides the chat-target branch.
     */
    public final State chatTargetState;
    public final ChatViewModel viewModel;
    /**
     * Receives the chosen action object, and its return value is ignored.
     */
    public final Function1 onResult;

    public BackActionUpdater(boolean enabled, Function1 onResult, MutableState showDetail, MutableState detailUserId, MutableState showProfile,
                              MutableState showApplications, MutableState showSettings, MutableState showAddFriend, State state,
                              ChatViewModel vm, Continuation cont) {
        super(2, cont);
        this.enabled = enabled;
        this.onResult = onResult;
        this.showDetail = showDetail;
        this.detailUserId = detailUserId;
        this.showProfile = showProfile;
        this.showApplications = showApplications;
        this.showSettings = showSettings;
        this.showAddFriend = showAddFriend;
        this.chatTargetState = state;
        this.viewModel = vm;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BackActionUpdater(enabled, onResult, showDetail, detailUserId, showProfile, showApplications, showSettings, showAddFriend, chatTargetState, viewModel, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The cast requires the first argument to be a CoroutineScope, even though create ignores
        // it.
        Object coroutine = this.create((CoroutineScope) value, (Continuation) completion);
        Unit out = Unit.INSTANCE;
        ((BackActionUpdater) coroutine).invokeSuspend(out);
        return out;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Rethrows if the resumed value is a failed Result, before any state is read.
        ResultKt.throwOnFailure(value);

        if (enabled && onResult != null) {
            boolean detailOpen = (Boolean) showDetail.getValue();
            if (detailOpen) {
                // Kind 2 clears showDetail, nulls detailUserId and returns true.
                onResult.invoke(new StateUpdateAction(showDetail, detailUserId, 2));
            } else {
                boolean profileOpen = (Boolean) showProfile.getValue();
                if (profileOpen) {
                    onResult.invoke(new CloseDialogBackAction(showProfile, 20));
                } else {
                    boolean applicationsOpen = (Boolean) showApplications.getValue();
                    // showSettings and showAddFriend are read only when showApplications is false.
                    if (applicationsOpen || (Boolean) showSettings.getValue() || (Boolean) showAddFriend.getValue()) {
                        onResult.invoke(new CloseDialogsAction(showApplications, showSettings, showAddFriend, 0));
                    } else {
                        User chatTargetUser = (User) chatTargetState.getValue();
                        if (chatTargetUser != null) {
                            onResult.invoke(new ResetTargetAction(viewModel, 1));
                        } else {
                            onResult.invoke(new UnhandledBackAction(26));
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}

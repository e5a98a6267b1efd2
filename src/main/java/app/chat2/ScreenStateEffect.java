/*
 * One coroutine body class serves three Compose effects, and the constructor used sets kind to
 * pick among them. Kind 0 loads an older page of stored chat history when the message list sits at
 * its very top, then hands that page to the view model. Kind 1 maps the current UpdateStatus onto
 * update, download and message states. Kind 2 launches ProfileDialogLoader with five profile
 * states. For each run, create builds a new instance of the same kind, and invokeSuspend then does
 * that kind's work once.
 */
package app.chat2;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.ArrayList;
import java.util.List;

import app.chat4.Available;
import app.chat4.DownloadProgress;
import app.chat4.Downloaded;
import app.chat4.Failed;
import app.chat4.UpToDate;
import app.chat4.UpdateStatus;
import app.chat5.AppContext;
import chat.ChatViewModel;
import component.settings.SettingsHelper;
import friend.ProfileDialogLoader;
import history.ChatHistoryStore;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import message.MessageComparator;
import message.MessageStore;
import model.ChatMessage;
import model.User;
import update.InstallUpdateTask;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ScreenStateEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by the constructor to 0, 1 or 2. Both create and invokeSuspend switch on it, and any
     * value other than 0 or 1 takes the kind 2 branch.
     */
    public final int kind;
    /**
     * Kind 0 keeps its LazyListState here and kind 2 its launch scope. Kind 1 leaves it null until
     * create stores the receiving scope in it, which is why this field is not final.
     */
    public Object subject;
    /**
     * source and target hold the peer and view model for kind 0, the status and message state for
     * kind 1, and the phone and signature states for kind 2.
     */
    public final Object source;
    public final Object target;
    /**
     * The three MutableState fields are loading, hasMore and page for kind 0; update info,
     * show-update and downloading for kind 1; and user, avatar and username for kind 2.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;

    public ScreenStateEffect(LazyListState listState, User peer, ChatViewModel viewModel, MutableState loading, MutableState hasMore, MutableState page, Continuation continuation) {
        super(2, continuation);
        this.kind = 0;
        this.subject = listState;
        this.source = peer;
        this.target = viewModel;
        this.firstState = loading;
        this.secondState = hasMore;
        this.thirdState = page;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.kind) {
            case 0:
                // Kind 0 ignores the receiver value, because its body reads only the captured list
                // state.
                return new ScreenStateEffect((LazyListState) this.subject, (User) this.source, (ChatViewModel) this.target, this.firstState, this.secondState, this.thirdState, continuation);
            case 1: {
                ScreenStateEffect effect = new ScreenStateEffect((State) this.source, this.firstState, this.secondState, this.thirdState, (MutableState) this.target, continuation);
                // Kind 1 launches InstallUpdateTask into this receiving scope, so the scope must
                // be stored before invokeSuspend runs.
                effect.subject = value;
                return effect;
            }
            default:
                return new ScreenStateEffect((CoroutineScope) this.subject, this.firstState, this.secondState, this.thirdState, (MutableState) this.source, (MutableState) this.target, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ScreenStateEffect) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0: {
                LazyListState listState = (LazyListState) this.subject;
                ResultKt.throwOnFailure(result);
                // A load runs only when none is already running, more history may exist, and the
                // list shows its first item with zero scroll offset. In any other case the body
                // returns without changing any state.
                if (!(Boolean) this.firstState.getValue() && (Boolean) this.secondState.getValue() && listState.getFirstVisibleItemIndex() == 0 && listState.getFirstVisibleItemScrollOffset() == 0) {
                    this.firstState.setValue(Boolean.TRUE);
                    ChatHistoryStore.flush();
                    String userId = String.valueOf(AppContext.INSTANCE.currentUserId());
                    int id = ((User) this.source).getId();
                    int page = ((Number) this.thirdState.getValue()).intValue();
                    // With a blank user id or no MessageStore instance, messages stays empty, and
                    // the else branch below then ends paging.
                    boolean blank = StringsKt.isBlank(userId);
                    List messages = CollectionsKt.emptyList();
                    if (!blank && MessageStore.instance != null) {
                        Iterable stored = MessageStore.query(userId, String.valueOf(id), false);
                        ArrayList list = new ArrayList<>();
                        for (Object item : stored) {
                            if (item instanceof ChatMessage) {
                                list.add(item);
                            }
                        }
                        // Only ChatMessage items are sorted. The page is cut from this sorted list
                        // and then reversed, so each page comes back in the reverse of the
                        // comparator's order.
                        List sorted = CollectionsKt.sortedWith(list, new MessageComparator(0));
                        // 50 messages per page
                        int start = page * 50;
                        int end = Math.min(start + 50, sorted.size());
                        // Example: with 120 stored messages, page 2 gives start 100 and end 120, a
                        // page of 20 messages. Page 3 gives start 150, which skips the slice and
                        // leaves the list empty. This check also stops subList from getting a
                        // start index past its end index.
                        if (start < sorted.size()) {
                            messages = CollectionsKt.reversed(sorted.subList(start, end));
                        }
                    }
                    // A non-empty page goes to ChatTaskDispatcher and advances the page counter
                    // by one. An empty page clears secondState, which stops all further loads
                    // through the check above.
                    if (!messages.isEmpty()) {
                        ChatViewModel chatViewModel = (ChatViewModel) this.target;
                        BuildersKt.launch(chatViewModel.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HistoryPageTask(chatViewModel, messages, null));
                        int current = ((Number) this.thirdState.getValue()).intValue();
                        this.thirdState.setValue(current + 1);
                        new Integer(current);
                    } else {
                        this.secondState.setValue(Boolean.FALSE);
                    }
                    // Cleared on both paths, so the next trigger can load again as long as
                    // secondState is still true.
                    this.firstState.setValue(Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MutableState messageState = (MutableState) this.target;
                CoroutineScope scope = (CoroutineScope) this.subject;
                ResultKt.throwOnFailure(result);
                // The status is read fresh on each run. A status of any type other than the five
                // handled below changes nothing.
                UpdateStatus updateStatus = (UpdateStatus) ((State) this.source).getValue();
                if (updateStatus instanceof Available) {
                    this.firstState.setValue(((Available) updateStatus).getVersionInfo());
                    SettingsHelper.setFlag(this.secondState, true);
                } else if (updateStatus instanceof DownloadProgress) {
                    // Only DownloadProgress sets the busy state to true; Downloaded and Failed
                    // both clear it before their own handling.
                    SettingsHelper.setBusy(this.thirdState, true);
                } else if (updateStatus instanceof Downloaded) {
                    SettingsHelper.setBusy(this.thirdState, false);
                    Downloaded downloaded = (Downloaded) updateStatus;
                    // A forced update goes to InstallUpdateTask instead of setting the flag.
                    if (downloaded.getVersionInfo().getForceUpdate()) {
                        // The install runs on the IO dispatcher, inside the scope that create
                        // stored in subject.
                        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new InstallUpdateTask(downloaded, null, 6));
                    } else {
                        SettingsHelper.setFlag(this.secondState, true);
                    }
                } else if (updateStatus instanceof Failed) {
                    SettingsHelper.setBusy(this.thirdState, false);
                    // Failed puts the error text in the message state, while UpToDate below puts a
                    // fixed string there instead; both then raise the secondState flag.
                    messageState.setValue(((Failed) updateStatus).getError());
                    SettingsHelper.setFlag(this.secondState, true);
                } else if (updateStatus instanceof UpToDate) {
                    messageState.setValue("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                    SettingsHelper.setFlag(this.secondState, true);
                }
                return Unit.INSTANCE;
            }
            default: {
                ResultKt.throwOnFailure(result);
                CoroutineScope scope = (CoroutineScope) this.subject;
                // Kind 2 only forwards all five states to ProfileDialogLoader, together with the
                // scope held in subject.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProfileDialogLoader(this.firstState, this.secondState, this.thirdState, (MutableState) this.source, (MutableState) this.target, null));
                return Unit.INSTANCE;
            }
        }
    }

    public ScreenStateEffect(State status, MutableState updateInfo, MutableState showUpdate, MutableState downloading, MutableState message, Continuation continuation) {
        super(2, continuation);
        this.kind = 1;
        this.source = status;
        this.firstState = updateInfo;
        this.secondState = showUpdate;
        this.thirdState = downloading;
        this.target = message;
    }

    public ScreenStateEffect(CoroutineScope scope, MutableState user, MutableState avatar, MutableState username, MutableState phone, MutableState signature, Continuation continuation) {
        super(2, continuation);
        this.kind = 2;
        this.subject = scope;
        this.firstState = user;
        this.secondState = avatar;
        this.thirdState = username;
        this.source = phone;
        this.target = signature;
    }
}

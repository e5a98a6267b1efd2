package app.chat3;

import chat.ChatViewModel;

/**
 * A chat registered in MessagePermissionChecker.listeners: incoming messages go to its view model.
 */
public final class IncomingMessageListener {

    public final ChatViewModel viewModel;

    public IncomingMessageListener(ChatViewModel vm) {
        this.viewModel = vm;
    }
}

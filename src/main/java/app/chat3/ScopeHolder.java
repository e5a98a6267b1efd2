package app.chat3;

import chat.ChatViewModel;

/**
 * Holds only the view model reference, set once at construction.
 */
public final class ScopeHolder {

    public final ChatViewModel scope;

    public ScopeHolder(ChatViewModel vm) {
        this.scope = vm;
    }
}

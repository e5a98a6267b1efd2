/*
 * ScopeProvider owning one ScopeState, created with the holder and never replaced.
 */
package support.holder;

import scopes.ScopeProvider;

public final class ScopeHolder implements ScopeProvider {
    public final ScopeState scope = new ScopeState();
}

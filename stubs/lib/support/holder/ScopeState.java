// Stands in for the library state class (not identified) that support.holder.ScopeHolder creates.
package support.holder;

public class ScopeState {
}

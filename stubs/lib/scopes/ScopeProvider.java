// Stands in for the library interface (not identified) that support.holder.ScopeHolder implements.
package scopes;

public interface ScopeProvider {
}

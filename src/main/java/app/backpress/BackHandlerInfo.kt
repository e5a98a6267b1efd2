/*
 * Gives a navigation event a value identity made of an owner object and a composite key: equals
 * compares both, and hashCode mixes the same two, so equal instances hash alike.
 */
package app.backpress

import androidx.navigationevent.NavigationEventInfo

class BackHandlerInfo(val compositeKey: Long, val owner: Any) : NavigationEventInfo() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BackHandlerInfo) return false
        if (owner != other.owner) return false
        return compositeKey == other.compositeKey
    }

    override fun hashCode(): Int = owner.hashCode() * 31 + compositeKey.hashCode()

    override fun toString(): String = "BackHandlerInfo(owner=$owner, compositeKey=$compositeKey)"
}

/*
 * Predicate that accepts a type exactly when its constructor is a captured type constructor.
 */
package types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

object CapturedTypeFilter : Function1<UnwrappedType, Boolean> {
    override operator fun invoke(type: UnwrappedType): Boolean = type.constructor is CapturedTypeConstructor
}

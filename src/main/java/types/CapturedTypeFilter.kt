package types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType as UnwrappedTypeSignature

/**
 * True only when the type's constructor is a captured type constructor.
 */
object CapturedTypeFilter : Function1<UnwrappedTypeSignature, Boolean> {
    override operator fun invoke(type: UnwrappedTypeSignature): Boolean = type.constructor is CapturedTypeConstructor
}

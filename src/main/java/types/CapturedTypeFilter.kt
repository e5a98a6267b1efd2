package types

import captured.CapturedTypeConstructor
import typesystem.UnwrappedTypeSignature

/**
 * True only when the type's constructor is a captured type constructor.
 */
object CapturedTypeFilter : Function1<UnwrappedTypeSignature, Boolean> {
    override operator fun invoke(type: UnwrappedTypeSignature): Boolean = type.typeConstructor() is CapturedTypeConstructor
}

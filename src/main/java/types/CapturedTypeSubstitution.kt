package types

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeConstructorSubstitution
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Replaces a captured type constructor by its projection. A star projection
 * becomes an out-projection of its type; other constructors are not substituted.
 */
class CapturedTypeSubstitution : TypeConstructorSubstitution()
{
    /**
     * Null means the constructor is left unsubstituted.
     */
    override fun get(key: TypeConstructor): TypeProjection? = when (key)
    {
        is CapturedTypeConstructor -> when
        {
            // A star projection widens to an out-projection of its own type, while other
            // projections pass through unchanged.
            key.projection.isStarProjection() -> TypeProjectionImpl(
                Variance.OUT_VARIANCE,
                key.projection.type
            )

            else                 -> key.projection
        }

        else                 -> null
    }
}

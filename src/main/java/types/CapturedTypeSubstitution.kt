package types

import captured.CapturedTypeConstructor
import typesystem.TypeConstructor
import typesystem.TypeProjection
import typesystem.TypeProjectionImpl
import typesystem.TypeSubstitution
import typesystem.Variance

/**
 * Replaces a captured type constructor by its projection. A star projection
 * becomes an out-projection of its type; other constructors are not substituted.
 */
class CapturedTypeSubstitution : TypeSubstitution()
{
    /**
     * Null means the constructor is left unsubstituted.
     */
    override fun substitute(key: TypeConstructor): TypeProjection? = when (key)
    {
        is CapturedTypeConstructor -> when
        {
            // A star projection widens to an out-projection of its own type, while other
            // projections pass through unchanged.
            key.projection().isStarProjection() -> TypeProjectionImpl(
                key.projection().type(),
                Variance.OUT_VARIANCE
            )

            else                 -> key.projection()
        }

        else                 -> null
    }
}

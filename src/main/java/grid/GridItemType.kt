package grid

/**
 * Content type of one grid item of [items]. Every item has the default content type, null.
 */
class GridItemType(
    @JvmField val items: List<*>,
    @JvmField val kind: Int
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null
}

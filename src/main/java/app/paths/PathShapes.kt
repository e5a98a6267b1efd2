/*
 * Offers stateless helpers that append fixed sequences of straight-line commands to a Compose
 * PathBuilder. Some extend a builder the caller owns, while others start a new one with moveTo and
 * return it. Because each helper only appends, the shape drawn depends on the current point left
 * by earlier calls, so call order matters. A few helpers do unrelated work: string joining, adding
 * to a set, an integer product and wrapping Kotlin reflection objects.
 */
package app.paths

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import io.ktor.client.request.HttpRequestBuilder
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.reflect.KProperty1

/**
 * Each helper appends commands in call order to the builder it is given or creates. Absolute calls
 * take coordinates and relative calls take offsets from the current point.
 */
object PathShapes {

    fun closePathAndMoveTo(builder: PathBuilder, y: Float, moveX: Float, moveY: Float, y2: Float) {
        builder.verticalLineTo(y)
        // close() ends the current subpath, so the next moveTo starts a separate one and y2
        // draws from (moveX, moveY).
        builder.close()
        builder.moveTo(moveX, moveY)
        builder.verticalLineTo(y2)
    }

    /**
     * Example from (0,0) with dy=5, dx=3, dy2=2, y=0: v5 reaches (0,5), the relative line reaches
     * (3,7), V0 reaches (3,0), and close returns to the subpath start.
     */
    fun relativeVerticalLineClose(builder: PathBuilder, dy: Float, dx: Float, dy2: Float, y: Float) {
        builder.verticalLineToRelative(dy)
        builder.lineToRelative(dx, dy2)
        builder.verticalLineTo(y)
        builder.close()
    }

    fun zigzagVerticalHorizontal(builder: PathBuilder, y: Float, x: Float, y2: Float, dx: Float) {
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y2)
        builder.horizontalLineToRelative(dx)
    }

    /**
     * Computes offset times (base + blockSize * productScale) in Int arithmetic, which wraps on
     * overflow; for example (2, 3, 4, 5) gives 5 * (4 + 6) = 50.
     */
    fun scaleOffset(productScale: Int, blockSize: Int, base: Int, offset: Int): Int {
        return offset * (base + blockSize * productScale)
    }

    /**
     * Wraps the owner class, property name, JVM signature and flags in a PropertyReference1Impl
     * and lets the factory turn it into a KProperty1.
     */
    fun propertyReference1(ownerClass: Class<*>, name: String, signature: String, flags: Int, factory: ReflectionFactory): KProperty1<*, *> {
        return factory.property1(PropertyReference1Impl(ownerClass, name, signature, flags))
    }

    /**
     * Example (0, 0, 10, 5, 20) gives a move to (0,0), then (10,0), (10,5) and (20,5); the path is
     * left open so callers can keep appending or close it.
     */
    fun buildStepPath(startX: Float, startY: Float, x: Float, dy: Float, x2: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(startX, startY)
        builder.horizontalLineTo(x)
        builder.verticalLineToRelative(dy)
        builder.horizontalLineTo(x2)
        return builder
    }

    /**
     * The result puts prefix first and then base's string form, so (42, "id:") gives "id:42".
     */
    fun appendToString(base: Any, prefix: String): String {
        val sb = StringBuilder(prefix)
        sb.append(base)
        return sb.toString()
    }

    fun concatFiveStrings(s1: String, s2: String, s3: String, s4: String, s5: String): String {
        val sb = StringBuilder(s1)
        sb.append(s2)
        sb.append(s3)
        sb.append(s4)
        sb.append(s5)
        return sb.toString()
    }

    /**
     * Appends the KClass for type to the caller's builder, so sb is changed as well, and returns
     * everything sb now holds, including any earlier text.
     */
    fun appendTypeName(factory: ReflectionFactory, type: Class<*>, sb: StringBuilder): String {
        sb.append(factory.getOrCreateKotlinClass(type))
        return sb.toString()
    }

    /**
     * Returns builder.nodes, which holds every command added to this builder so far, not only the
     * four appended here.
     */
    fun buildClosedPathNodes(builder: PathBuilder, dx: Float, dy: Float, x: Float): List<PathNode> {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
        builder.horizontalLineTo(x)
        builder.close()
        return builder.nodes
    }

    fun lineThenVerticalClose(builder: PathBuilder, x: Float, y: Float, y2: Float) {
        builder.lineTo(x, y)
        builder.verticalLineTo(y2)
        builder.close()
    }

    fun verticalHorizontalClosedPath(builder: PathBuilder, dy: Float, dx: Float, y: Float, x: Float) {
        builder.verticalLineToRelative(dy)
        builder.horizontalLineToRelative(dx)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.close()
    }

    fun logRequestUrl(builder: HttpRequestBuilder, logger: Any) {
        builder.url.toString()
        logger.javaClass
    }

    /**
     * A set ignores an argument already present, so passing the same string twice adds it once.
     */
    fun addAllStrings(targetSet: HashSet<String>, s1: String, s2: String, s3: String, s4: String) {
        targetSet.add(s1)
        targetSet.add(s2)
        targetSet.add(s3)
        targetSet.add(s4)
    }

    /**
     * Unlike buildStepPath, the middle step goes to an absolute y rather than moving by dy. From
     * (0,3) with x=10, y=5, x2=20 this ends at (20,5), where buildStepPath with dy=5 ends at
     * (20,8).
     */
    fun buildHorizontalVerticalPath(startX: Float, startY: Float, x: Float, y: Float, x2: Float): PathBuilder {
        val builder = PathBuilder()
        builder.moveTo(startX, startY)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x2)
        return builder
    }

    fun horizontalVerticalRelative(builder: PathBuilder, x: Float, y: Float, dx: Float) {
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y)
        builder.horizontalLineToRelative(dx)
    }

    /**
     * Example from (0,0) with dx=4, dx2=2, dy=3, x=0: (4,0), then (6,3), then (0,3), and close
     * draws back to the subpath start.
     */
    fun relativeHorizontalLineClose(builder: PathBuilder, dx: Float, dx2: Float, dy: Float, x: Float) {
        builder.horizontalLineToRelative(dx)
        builder.lineToRelative(dx2, dy)
        builder.horizontalLineTo(x)
        builder.close()
    }

    fun horizontalLineToLine(builder: PathBuilder, x: Float, x2: Float, y: Float, x3: Float) {
        builder.horizontalLineTo(x)
        builder.lineTo(x2, y)
        builder.horizontalLineTo(x3)
    }

    fun relativeHorizontalVerticalClose(builder: PathBuilder, dx: Float, dy: Float, dx2: Float, dy2: Float) {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineToRelative(dy)
        builder.lineToRelative(dx2, dy2)
        builder.close()
    }

    fun lineVerticalHorizontalClose(builder: PathBuilder, x: Float, y: Float, y2: Float, x2: Float) {
        builder.lineTo(x, y)
        builder.verticalLineTo(y2)
        builder.horizontalLineTo(x2)
        builder.close()
    }

    /**
     * From (0,0) with dx=5, y=5, x=0, y2=0 this visits (5,0), (5,5), (0,5) and (0,0); when y2
     * equals the starting y, close adds only a zero-length segment.
     */
    fun horizontalVerticalSquareClose(builder: PathBuilder, dx: Float, y: Float, x: Float, y2: Float) {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y2)
        builder.close()
    }

    fun verticalLineHorizontal(builder: PathBuilder, dy: Float, x: Float, y: Float, x2: Float) {
        builder.verticalLineToRelative(dy)
        builder.lineTo(x, y)
        builder.horizontalLineTo(x2)
    }

    fun relativeHorizontalVerticalHorizontal(builder: PathBuilder, dx: Float, y: Float, x: Float) {
        builder.horizontalLineToRelative(dx)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
    }

    fun horizontalRelativeVertical(builder: PathBuilder, x: Float, dy: Float, x2: Float, y: Float) {
        builder.horizontalLineTo(x)
        builder.verticalLineToRelative(dy)
        builder.horizontalLineTo(x2)
        builder.verticalLineTo(y)
    }

    fun verticalHorizontalVerticalSeq(builder: PathBuilder, y: Float, x: Float, y2: Float) {
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
        builder.verticalLineTo(y2)
    }

    /**
     * Relative steps are measured from the point the previous command reached: from (0,0) with
     * x=2, dx=1, dy=1, dx2=3 the path goes to (2,0), (3,1), (6,1).
     */
    fun horizontalLineRelativeHorizontal(builder: PathBuilder, x: Float, dx: Float, dy: Float, dx2: Float) {
        builder.horizontalLineTo(x)
        builder.lineToRelative(dx, dy)
        builder.horizontalLineToRelative(dx2)
    }

    fun verticalRelativeLineHorizontal(builder: PathBuilder, dy: Float, x: Float, y: Float, dx: Float) {
        builder.verticalLineToRelative(dy)
        builder.lineTo(x, y)
        builder.horizontalLineToRelative(dx)
    }

    fun verticalHorizontalRelativeLine(builder: PathBuilder, y: Float, dx: Float, dx2: Float, dy: Float) {
        builder.verticalLineTo(y)
        builder.horizontalLineToRelative(dx)
        builder.lineToRelative(dx2, dy)
    }

    /**
     * Example from (1,1) with dx=2, dy=2, y=0, x=1: (3,3), then (3,0), then (1,0); the path stays
     * open.
     */
    fun relativeLineVerticalHorizontal(builder: PathBuilder, dx: Float, dy: Float, y: Float, x: Float) {
        builder.lineToRelative(dx, dy)
        builder.verticalLineTo(y)
        builder.horizontalLineTo(x)
    }
}

/*
 * Collects static helpers that shorten repeated code: composer and layout-node updates, raising
 * errors, small integer arithmetic and string assembly. The helpers hold no state and do not call
 * each other, so each stands alone. Those declared Nothing never return normally. The string
 * builders either start a fresh StringBuilder or append to the one passed in and read back its
 * whole contents.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.text.selection.BaseTextPreparedSelection
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.unit.IntOffset
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.ReflectionFactory
import kotlin.jvm.internal.Ref
import kotlin.reflect.KMutableProperty1

// Small shared helpers for composition, layout and string building.
object GestureComposeUtils {

  /**
   * Stores rememberedValue first, then hands value and block to composer.apply
   * unchanged.
   */
  @JvmStatic
  fun applyRememberedValueAndApply(block: (Any?, Int) -> Unit, rememberedValue: Int, composer: Composer, value: Int) {
    composer.updateRememberedValue(rememberedValue)
    composer.apply(value, block)
  }

  /**
   * Declared Nothing, so control never continues past a call; the message is passed on as given.
   */
  @JvmStatic
  fun composeRuntimeErrorAsFragment(message: String): Nothing {
    androidx.compose.runtime.composeRuntimeError(message)
  }

  @JvmStatic
  fun concatStrings(first: String, second: String): String {
    return StringBuilder(first).append(second).toString()
  }

  @JvmStatic
  fun throwNullCheckError(message: String): Nothing {
    androidx.compose.ui.internal.throwIllegalStateExceptionForNullCheck(message)
  }

  /**
   * The reset acts on the nested state, while the returned length comes from the selection's text
   * and does not depend on the reset.
   */
  @JvmStatic
  internal fun resetCachedXAndGetLength(state: BaseTextPreparedSelection<*>): Int {
    state.state.resetCachedX()
    return state.text.length
  }

  /**
   * Takes the difference of i and j, scales it by anchor, then shifts it: i=5, j=2, anchor=10 and
   * offset=3 give 33. Int arithmetic wraps on overflow.
   */
  @JvmStatic
  fun computeScaledOffset(i: Int, j: Int, anchor: Int, offset: Int): Int {
    return (i - j) * anchor + offset
  }

  /**
   * Adds key's hashCode to index before multiplying: index 3 with key "a" (hash 97) and hash 31
   * gives 3100; large values wrap as Int.
   */
  @JvmStatic
  fun computeHashedKey(index: Int, hash: Int, key: String): Int {
    return (index + key.hashCode()) * hash
  }

  @JvmStatic
  internal fun getAggregateChildKinds(node: LayoutNode): Int {
    return node.nodes.head.aggregateChildKindSet
  }

  @JvmStatic
  fun unsupportedError(): Nothing {
    androidx.compose.runtime.snapshots.unsupported()
  }

  @JvmStatic
  fun throwIllegalArgumentForNull(message: String): Nothing {
    androidx.compose.foundation.internal.throwIllegalArgumentExceptionForNullCheck(message)
  }

  /**
   * Counts i back from the end: i=1 removes the last element, and i equal to size removes the
   * first.
   */
  @JvmStatic
  fun removeFromEnd(vector: MutableVector<*>, i: Int): Any? {
    return vector.removeAt(vector.size - i)
  }

  @JvmStatic
  fun joinWithChar(delim: Char, first: String, second: String): String {
    return first + delim + second
  }

  /**
   * Appends prefix, index, suffix and count in that order, so (2, 5, "Item ", " of ") gives "Item
   * 2 of 5".
   */
  @JvmStatic
  fun buildIndexedString(index: Int, count: Int, prefix: String, suffix: String): String {
    return StringBuilder(prefix).append(index).append(suffix).append(count).toString()
  }

  @JvmStatic
  fun buildIntString(value: Int, prefix: String, suffix: String): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
  }

  @JvmStatic
  fun buildLongString(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
  }

  @JvmStatic
  fun buildStringWithValue(prefix: String, value: Ref.FloatRef, suffix: String): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
  }

  @JvmStatic
  fun buildStringWithChar(prefix: String, value: Any?, ch: Char): String {
    return StringBuilder(prefix).append(value).append(ch).toString()
  }

  @JvmStatic
  fun concatPair(first: String, second: String): String {
    return first + second
  }

  /**
   * The value goes before suffix even though suffix is the second parameter: ("n=", " px", 4)
   * gives "n=4 px".
   */
  @JvmStatic
  fun buildLongWithSuffix(prefix: String, suffix: String, value: Long): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
  }

  @JvmStatic
  fun concatTriple(prefix: String, middle: String, suffix: String): String {
    return StringBuilder(prefix).append(middle).append(suffix).toString()
  }

  /**
   * Mutates the passed builder and returns its whole contents, including any text appended
   * earlier, not just the new part.
   */
  @JvmStatic
  fun appendIntAndString(builder: StringBuilder, number: Int, text: String): String {
    builder.append(number)
    builder.append(text)
    return builder.toString()
  }

  @JvmStatic
  fun appendObjectAndChar(builder: StringBuilder, value: Any?, suffix: Char): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
  }

  @JvmStatic
  fun appendStringAndChar(builder: StringBuilder, text: String, ch: Char): String {
    builder.append(text)
    builder.append(ch)
    return builder.toString()
  }

  /**
   * Appends value before text, the reverse of the parameter order, and the builder keeps both
   * afterwards.
   */
  @JvmStatic
  fun appendLongAndString(builder: StringBuilder, text: String, value: Long): String {
    builder.append(value)
    builder.append(text)
    return builder.toString()
  }

  @JvmStatic
  fun newBuilderWith(value: String): StringBuilder {
    return StringBuilder().append(value)
  }

  /**
   * Returns the builder itself rather than a string, so the caller can keep appending.
   */
  @JvmStatic
  fun newBuilderWithLong(prefix: String, suffix: String, value: Long): StringBuilder {
    return StringBuilder(prefix).append(value).append(suffix)
  }

  /**
   * Sets the measure policy through applier and then the locals through updater. It returns the
   * composite-key-hash setter without calling it, so the caller must apply that step.
   */
  @JvmStatic
  internal fun setMeasureAndLocals(
      companion: ComposeUiNode.Companion,
      applier: Composer,
      measurePolicy: MeasurePolicy,
      updater: Composer,
      locals: CompositionLocalMap,
  ): ComposeUiNode.(Int) -> Unit {
    Updater<ComposeUiNode>(applier).set(measurePolicy, companion.SetMeasurePolicy)
    Updater<ComposeUiNode>(updater).set(locals, companion.SetResolvedCompositionLocals)
    return companion.SetCompositeKeyHash
  }

  /**
   * Builds the message as prefix followed by the slot index, so (4, "slot ") reports "slot 4".
   */
  @JvmStatic
  fun composeImmediateRuntimeError(slotIndex: Int, prefix: String) {
    val sb = StringBuilder(prefix)
    sb.append(slotIndex)
    androidx.compose.runtime.composeImmediateRuntimeError(sb.toString())
  }

  /**
   * Wraps the class, both strings and the int in a MutablePropertyReference1Impl and returns
   * whatever factory.mutableProperty1 produces from it.
   */
  @JvmStatic
  fun createMutablePropertyReference(
      owner: Class<*>,
      name: String,
      signature: String,
      flags: Int,
      factory: ReflectionFactory,
  ): KMutableProperty1<*, *> {
    return factory.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))
  }
}

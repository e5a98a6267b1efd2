/*
 * Launches MainActivity against the stub server and waits for the login form. It then saves a PNG
 * screenshot of the window and the full unmerged semantics tree as text, both in target/start
 * relative to the working directory. Native graphics mode makes the drawn bitmap hold real pixels.
 */
package com.mirorex.charroom

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the stub server, then MainActivity as Android would run it, then a screenshot
 * of the first screen and its texts in target/start/.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule(order = 0) val server = ServerRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitUntil(10_000) { rule.onAllNodesWithText("账号").fetchSemanticsNodes().isNotEmpty() }
        val out = File("target/start").apply { mkdirs() }
        // Drawing the decor view runs on the UI thread, and the bitmap takes the laid-out view's
        // size.
        rule.runOnUiThread {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The unmerged tree keeps each node's own texts rather than folding them into their
        // parents.
        File(out, "screen.txt").writeText(rule.onRoot(useUnmergedTree = true).printToString(Int.MAX_VALUE))
    }
}

/*
 * Tests the two image size rules end to end. pick feeds bytes to PickedImageLoader through a
 * Robolectric content provider and collects what it hands to FilePicker.onImagePicked. The upload
 * test logs in against the stub server, gets ChatViewModel from Koin, and reads the stub Store's
 * files to see what UploadImageTask stored. Both tests use the limit 5 * 1024 * 1024 = 5242880
 * bytes.
 */
package app.chat2

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.mutableStateOf
import app.avatar.FilePicker
import app.avatar.PickedImageLoader
import chat.ChatDependencies
import chat.ChatViewModel
import com.mirorex.charroom.AppRunner
import com.mirorex.charroom.ServerRule
import java.io.ByteArrayOutputStream
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import model.ChatMessage
import model.MessageType
import model.User
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver
import stubs.server.Store
import stubs.server.StubServer

/** The image limits: a picked image over 5 MB is re-encoded as JPEG (and renamed), and UploadImageTask uploads nothing over 5 MiB. */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageUploadRulesTest {
    @get:Rule val server = ServerRule()

    /** A picker's provider: every picked file is called photo.png. */
    class Picked : ContentProvider() {
        override fun onCreate() = true
        // One row with the display name, which comes back as the picked file's name.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("photo.png")) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @After
    fun logOut() = runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }

    private fun pick(bytes: ByteArray): Pair<ByteArray, String>? {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The byte count in the URI gives each call a distinct URI.
        val uri = Uri.parse("content://picked/${bytes.size}")
        ShadowContentResolver.registerProviderInternal("picked", Picked())
        // Reading the URI yields the test's bytes.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        var result: Pair<ByteArray, String>? = null
        FilePicker.onImagePicked = { b, name -> result = b to name }
        // runBlocking waits for the load to finish before the result is read.
        runBlocking { PickedImageLoader(activity, uri, 1).load(this) }
        // The loader clears the one-shot callback after calling it.
        assertNull(FilePicker.onImagePicked)
        return result
    }

    @Test
    fun aPickedImageOverFiveMegabytesIsReencodedAsJpegAndASmallerOnePassesUnchanged() {
        // Random colours keep PNG from compressing below 5 MB, and setting the top byte to 0xFF
        // makes every pixel fully opaque.
        val noise = IntArray(1600 * 1200) { Random.nextInt() or (0xFF shl 24) }
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(noise, 1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The precondition for the re-encode branch.
        assertTrue(png.size > 5 * 1024 * 1024)
        val (jpeg, name) = pick(png)!!
        assertEquals("photo.jpg", name)
        assertTrue(jpeg.size <= 5 * 1024 * 1024)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, options)
        // Re-encoded as JPEG at the full 1600 x 1200, not scaled down.
        assertEquals(listOf("image/jpeg", "1600", "1200"), listOf(options.outMimeType, "${options.outWidth}", "${options.outHeight}"))

        // The first 1000 bytes are under the limit and come back byte for byte, name unchanged.
        val small = png.copyOf(1000)
        val (same, smallName) = pick(small)!!
        assertArrayEquals(small, same)
        assertEquals("photo.png", smallName)
    }

    @Test
    fun nothingOverFiveMebibytesIsUploadedAndAnImageAtTheLimitIsSentWithItsQuote() {
        val alice = StubServer.createUser("alice", "secret-a", "alice@example.com")
        val bob = StubServer.createUser("bob", "secret-b", "bob@example.com")
        StubServer.makeFriends(alice, bob)
        // alice logs in through the repository from Koin, so the view model sends as her.
        runBlocking { GlobalContext.get().get<ChatDependencies>().authRepository.login(alice.toString(), "secret-a", false) }
        val vm = GlobalContext.get().get<ChatViewModel>()
        val peer = User(id = bob, username = "bob")
        // The message being quoted, with id q1.
        val quoted = ChatMessage(bob, "send me the map", false, alice, 1000, true, "q1")
        // Starts true so the reset to false can be seen.
        val uploading = mutableStateOf(true)
        val reply = mutableStateOf<ChatMessage?>(quoted)

        // One byte over the limit: nothing is stored, uploading is reset and the reply quote
        // stays.
        runBlocking { UploadImageTask(ByteArray(5 * 1024 * 1024 + 1), vm, peer, "map.jpg", uploading, reply).uploadImage() }
        assertFalse(uploading.value)
        assertEquals(quoted, reply.value)
        assertTrue(synchronized(Store) { Store.files.isEmpty() })

        // Exactly at the limit: the file is stored and the quote cleared. One image message is
        // sent, carrying the quote's id, text and sender name.
        runBlocking { UploadImageTask(ByteArray(5 * 1024 * 1024), vm, peer, "map.jpg", uploading, reply).uploadImage() }
        assertFalse(uploading.value)
        assertNull(reply.value)
        val stored = synchronized(Store) { Store.files.values.single() }
        assertEquals("map.jpg" to 5 * 1024 * 1024, stored.name to stored.bytes.size)
        val sent = vm.chatState.privateMessages.value.single()
        assertEquals(listOf<Any?>(MessageType.IMAGE, "map.jpg", 5L * 1024 * 1024, "q1", "send me the map", "bob"),
            listOf(sent.mediaType, sent.fileName, sent.fileSize, sent.replyToMessageId, sent.replyToContent, sent.replyToSender))
    }
}

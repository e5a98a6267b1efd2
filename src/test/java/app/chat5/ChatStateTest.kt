/*
 * Drives ChatState directly with hand-built private and group messages, logged in as user 7 so
 * that its own messages can be told apart, and reads the results from its privateMessages and
 * groupMessages flows. Live messages are inserted by time, and a message with an equal time goes
 * after those already there. A history batch skips ids already in the list and goes in front of
 * the first own message, or at the head when there is no own message, even if its times are later.
 */
package app.chat5

import com.mirorex.charroom.AppRunner
import kotlinx.coroutines.runBlocking
import model.ChatMessage
import model.GroupMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** ChatState's ordering of live messages and where a batch of history goes (Robolectric: ChatState takes the main dispatcher). */
@RunWith(AppRunner::class)
class ChatStateTest {
    private val me = 7
    private lateinit var state: ChatState

    /**
     * Sender 7 marks the message as own and addresses it to 8; any other sender addresses it to 7;
     * the id fills two of the arguments.
     */
    private fun msg(id: String, sender: Int, time: Long) = ChatMessage(sender, id, sender == me, if (sender == me) 8 else me, time, true, id)

    private fun group(id: String, sender: Int, time: Long) = GroupMessage(id, 3, sender, "s$sender", id, true, time)

    private val ids get() = state.privateMessages.value.map { it.messageId }

    @Before
    fun logIn() {
        state = ChatState()
        AppContext.loginState.value = LoginSuccess("7", "token", "refresh", null)
    }

    @After
    fun logOut() {
        AppContext.loginState.value = LoginIdle
    }

    @Test
    fun liveMessagesAreKeptInTimeOrderAndAnEqualTimeGoesAfter() = runBlocking {
        state.addPrivateMessage(msg("b", 8, 20))
        state.addPrivateMessage(msg("a", 8, 10))
        state.addPrivateMessage(msg("d", me, 30))
        // c has the same time as b, so it lands after b: a(10), b(20), c(20), d(30).
        state.addPrivateMessage(msg("c", 8, 20))
        assertEquals(listOf("a", "b", "c", "d"), ids)
        state.addGroupMessage(group("y", 8, 50))
        state.addGroupMessage(group("x", me, 40))
        state.addGroupMessage(group("z", 9, 50))
        assertEquals(listOf("x", "y", "z"), state.groupMessages.value.map { it.messageId })
    }

    @Test
    fun historyGoesBeforeTheFirstOwnMessageAndKnownIdsAreSkipped() = runBlocking {
        state.syncPrivateMessages(listOf(msg("p", 8, 1)))
        assertEquals(listOf("p"), ids)
        state.addPrivateMessage(msg("mine", me, 100))
        state.addPrivateMessage(msg("later", 8, 200))
        // p is already there and is dropped; h1 and h2 go in batch order before mine, the first
        // own message.
        state.syncPrivateMessages(listOf(msg("h1", 8, 5), msg("p", 8, 1), msg("h2", me, 6)))
        assertEquals(listOf("p", "h1", "h2", "mine", "later"), ids)
        state.syncPrivateMessages(emptyList())
        assertEquals(5, ids.size)
    }

    @Test
    fun historyWithoutAnOwnMessageIsPrependedAndGroupHistoryFollowsTheSameRule() = runBlocking {
        state.addPrivateMessage(msg("live", 8, 100))
        state.syncPrivateMessages(listOf(msg("old", 8, 200)))
        assertEquals(listOf("old", "live"), ids)
        state.addGroupMessage(group("g-live", 9, 100))
        state.addGroupMessage(group("g-mine", me, 150))
        state.syncGroupMessages(listOf(group("g-old", 9, 10), group("g-live", 9, 100)))
        assertEquals(listOf("g-live", "g-old", "g-mine"), state.groupMessages.value.map { it.messageId })
    }
}

/*
 * Tests payment shots and notices through their screens and the files ExtrasStore keeps. pick
 * presses an add button and answers the resulting GET_CONTENT request with a URI to a file of
 * known bytes, so no real picker is needed. The tests cover adding, opening and deleting a photo
 * and a PDF, refusing an empty file, ordering and deleting notices across a recreate, and skipping
 * bad JSON.
 */
package com.app.hajri

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShotsNoticesTest {
    // The test's default dispatcher is unconfined, so a coroutine would resume off the main thread
    // after copyShot's IO; a standard one resumes it on the main thread, as on a device.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())
    /**
     * Built fresh on each use, so it reads the files as they are at that moment.
     */
    private val extras get() = ExtrasStore(context)

    /** Taps the button, then answers the system picker with a file holding the given bytes. */
    private fun pick(button: String, name: String, bytes: ByteArray) {
        // The tap must come first, so the picker request is already pending when the result is
        // delivered to it.
        rule.onNodeWithText(button).performClick()
        val picked = File(context.cacheDir, name).apply { writeBytes(bytes) }
        rule.app.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
    }

    /**
     * Adding a shot copies the file off the main thread, so the test waits up to 5 s for the new
     * row.
     */
    private fun awaitText(text: String) = rule.waitUntil(5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun photoAndPdfAreAddedOpenedAndDeleted() {
        rule.onNodeWithText("Payment shots").performClick()
        rule.onNodeWithText("Label").performTextInput("March pay")
        // The label typed beforehand goes on the photo. Both shots must get their kind, today's
        // date, and a copy of the picked bytes in shotsDir: 3 bytes for the photo.
        pick("Add photo", "photo.jpg", byteArrayOf(1, 2, 3))
        awaitText("Photo")
        pick("Add PDF", "bill.pdf", "%PDF-1.4".toByteArray())
        awaitText("PDF")
        val (photo, pdf) = extras.loadShots()
        assertEquals(listOf("March pay", "image", todayLabel()), listOf(photo.label, photo.kind, photo.date))
        assertEquals("pdf", pdf.kind)
        assertEquals(3L, File(extras.shotsDir, photo.fileName).length())

        // Tapping the photo opens a viewer with Close. Old started activities are then cleared, so
        // the next one read comes from tapping the PDF entry listed as "Screenshot". It must be an
        // ACTION_VIEW of application/pdf through the FileProvider.
        rule.onNodeWithText("March pay").performClick()
        rule.onNodeWithText("Close").performClick()
        shadowOf(context as Application).clearNextStartedActivities()
        clearFileProviderRoots()
        rule.onNodeWithText("Screenshot").performClick()
        val view = shadowOf(context as Application).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "application/pdf", "com.app.hajri.fileprovider"), listOf(view.action, view.type, view.data!!.authority))

        // Matches a clickable node inside the "March pay" row. It must ask for confirmation, then
        // remove both the entry and its file while leaving the PDF.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasText("March pay"))).performClick()
        rule.onNodeWithText("Delete this shot?").assertExists()
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("March pay").assertDoesNotExist()
        assertEquals(listOf(pdf), extras.loadShots())
        assertFalse(File(extras.shotsDir, photo.fileName).exists())
    }

    /**
     * A zero-byte file must be refused with a toast, with no entry stored and nothing left in
     * shotsDir.
     */
    @Test fun anEmptyPickAddsNothing() {
        rule.onNodeWithText("Payment shots").performClick()
        pick("Add photo", "empty.jpg", ByteArray(0))
        // Polls for up to about 2.5 s, since the toast comes only after the file is handled off
        // the main thread.
        repeat(50) { if (ShadowToast.getTextOfLatestToast() == null) { Thread.sleep(50); rule.waitForIdle() } }
        assertEquals("Could not add the file", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<PaymentShot>(), extras.loadShots())
        assertEquals(0, extras.shotsDir.list()!!.size)
    }

    /**
     * The first Add opens the Notice field. Each Add after typing saves one notice, with the
     * newest listed first and dated today. After recreate, the first Delete belongs to the newest
     * notice, "Bring ID".
     */
    @Test fun noticesAreAddedNewestFirstKeptAndDeleted() {
        rule.onNodeWithText("Notices").performClick()
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Notice").performTextInput("Pay on Friday")
        rule.onNodeWithText("Add").performClick()
        rule.onNodeWithText("Notice").performTextInput("Bring ID")
        rule.onNodeWithText("Add").performClick()
        assertEquals(listOf("Bring ID", "Pay on Friday"), extras.loadNotices().map { it.text })
        assertEquals(todayLabel(), extras.loadNotices()[0].date)

        rule.app.recreate()
        rule.onNodeWithText("Notices").performClick()
        rule.onAllNodesWithContentDescription("Delete")[0].performClick()
        rule.onNodeWithText("Bring ID").assertDoesNotExist()
        rule.onNodeWithText("Pay on Friday").assertExists()
        assertEquals(listOf("Pay on Friday"), extras.loadNotices().map { it.text })
    }

    /**
     * Entries that are not objects are skipped, and a truncated notices.json gives an empty list
     * instead of an error.
     */
    @Test fun extrasLoadSkipsMalformedEntriesAndACorruptFile() {
        File(context.filesDir, "shots.json").writeText("""[{"file":"a.jpg","kind":"pdf","label":"L"}, "x", 3]""")
        assertEquals(listOf(Triple("a.jpg", "pdf", "L")), extras.loadShots().map { Triple(it.fileName, it.kind, it.label) })
        File(context.filesDir, "notices.json").writeText("[{\"text\":")
        assertEquals(emptyList<NoticeItem>(), extras.loadNotices())
    }
}

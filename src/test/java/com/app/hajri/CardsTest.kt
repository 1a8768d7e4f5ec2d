/*
 * Drives MainActivity under Robolectric by tapping and typing into Compose nodes found by their
 * visible text, then checks what was stored. The three tests cover a card that is built, saved and
 * reloaded, a PIN-guarded delete, and the totals screen together with the shared PDF. Stored cards
 * are read back through awaitCards. The PDF test runs with ShadowPdfDocument, so the written file
 * holds the drawn text as plain lines.
 */
package com.app.hajri

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Backing out of an untouched card must leave the saved list empty. Only after that is a real
     * card built. Typing "5a00" into the rate field must be stored as 500.0, so the letter is
     * dropped.
     */
    @Test fun newCardIsEditedSavedAndKeptAfterRecreate() {
        val app = rule.app
        // An untouched new card is not kept.
        rule.onNodeWithText("New card").performClick()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Saved cards").performClick()
        rule.onNodeWithText("No saved cards yet.").assertExists()
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithText("New card").performClick()
        rule.onNodeWithText("Name").performTextInput("Ravi")
        rule.onNodeWithText("Daily rate").performTextInput("5a00")
        rule.onNodeWithText("1").performClick()
        // Two taps on day 2 must end at ABSENT, so the tap cycle goes from WORKED to ABSENT rather
        // than following the enum's declared order.
        repeat(2) { rule.onNodeWithText("2").performClick() }
        // A long press opens day 3's detail screen without changing its status. That is why day 3
        // is still NONE below.
        rule.onNodeWithText("3").performTouchInput { longClick() }
        rule.onNodeWithText("Day 3").assertExists()
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Withdrawal").performTextInput("100")
        rule.onNodeWithText("Save").performClick()

        // Waits for the saved card, then checks it. The check is on day 3's withdrawal (index 2),
        // because that is the last thing entered before Save.
        val card = awaitCards { it.singleOrNull()?.days?.get(2)?.withdrawal == 100.0 }.single()
        assertEquals("Ravi", card.name)
        assertEquals(500.0, card.dailyRate, 0.0)
        assertEquals(listOf(WorkStatus.WORKED, WorkStatus.ABSENT, WorkStatus.NONE), card.days.take(3).map { it.status })
        assertTrue(card.days[2].ot)

        // Recreate makes MainActivity load the card from storage again. The ✓ and ✗ marks show
        // that days 1 and 2 kept WORKED and ABSENT.
        app.recreate()
        rule.onNodeWithText("Saved cards").performClick()
        rule.onNodeWithText("Ravi").performClick()
        rule.onNodeWithText("\u2713").assertExists()
        rule.onNodeWithText("\u2717").assertExists()
    }

    /**
     * With no PIN set in this test, 0000 is refused: the prompt stays and the card is kept. 1234
     * is then accepted and removes the card from the screen and from cards.json.
     */
    @Test fun deleteTakesOnlyTheRightPin() {
        rule.seedCard(HajriCard(name = "Ravi", dailyRate = 500.0))
        rule.onNodeWithText("Saved cards").performClick()
        rule.onNodeWithContentDescription("Delete card").performClick()
        rule.onNodeWithText("PIN").performTextInput("0000")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("Enter the PIN to delete").assertExists()
        rule.onNodeWithText("Ravi").assertExists()

        rule.onNodeWithText("PIN").performTextInput("1234")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("No saved cards yet.").assertExists()
        awaitCards { it.isEmpty() }
    }

    /**
     * Worked example of the totals. Day 1 is WORKED with OT, day 2 is WORKED, and day 3 is HALF,
     * giving 2.5 base days + 0.5 OT days = 3 work days. Pay is 3 × 500 = ₹1500. Arrears are 1500 −
     * 200 withdrawn = ₹1300.
     */
    @Config(shadows = [ShadowPdfDocument::class])
    @Test fun totalsShowAndThePdfHoldsDaysAndTotals() {
        val days = MutableList(31) { DayEntry() }
        days[0] = DayEntry(WorkStatus.WORKED, ot = true)
        days[1] = DayEntry(WorkStatus.WORKED)
        days[2] = DayEntry(WorkStatus.HALF, withdrawal = 200.0)
        rule.seedCard(HajriCard(name = "Ravi Kumar", month = 3, year = 2026, dailyRate = 500.0, days = days))
        rule.onNodeWithText("Saved cards").performClick()
        rule.onNodeWithText("Ravi Kumar").performClick()
        rule.onNodeWithText("Total").performClick()
        listOf("Work days", "3", "2.5 work days + 0.5 OT days", "\u20B91500", "\u20B9200", "\u20B91300").forEach { rule.onNodeWithText(it).assertExists() }

        clearFileProviderRoots()
        rule.onNodeWithText("Share PDF").performClick()
        // The PDF is expected under cacheDir/pdf. Its name is built from the card name with the
        // space replaced by an underscore, then the two-digit month and the year.
        val pdf = File(context.cacheDir, "pdf/Ravi_Kumar_03_2026.pdf").readText()
        // The shadow writes one line per drawn text, so a table row reads as consecutive lines:
        // day, status, OT, withdrawal. A "-" marks an empty cell, and day 31 must still be listed.
        listOf("Ravi Kumar", "1\nWorked\nYes\n-", "3\nHalf day\n-\n\u20B9200", "31\n-", "Total work days: 3", "Total pay: \u20B91500", "Arrears of salary: \u20B91300")
            .forEach { assertTrue(it, pdf.contains(it)) }
        // Sharing must start a chooser that wraps the share intent. Its stream URI must come from
        // the app's FileProvider authority.
        val chooser = shadowOf(context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.app.hajri.fileprovider", stream.authority)
    }
}

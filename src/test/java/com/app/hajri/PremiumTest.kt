/*
 * Checks that the ad banner and the premium code screen behave as expected. The banner is counted
 * by walking the activity's view tree for AdView instances. The stubbed AdView is a plain View, so
 * this works without the ads SDK. Because the stubbed PremiumCodeServer refuses every code, the
 * unlocked state is reached by writing the store flag directly.
 */
package com.app.hajri

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PremiumTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Counts recursively: 1 if this view is an AdView, plus the counts of all its children when it
     * is a ViewGroup.
     */
    private fun View.adViews(): Int = (if (this is AdView) 1 else 0) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { g.getChildAt(it).adViews() } } ?: 0)

    private fun banners(): Int {
        // Waiting for idle lets Compose apply the current screen before the views are counted.
        rule.waitForIdle()
        var count = 0
        rule.app.onActivity { count = it.window.decorView.adViews() }
        return count
    }

    @Test fun bannerShowsUntilPremiumIsSet() {
        assertEquals(1, banners())
        rule.onNodeWithText("Premium").performClick()
        // The banner must go away while the Premium screen is open.
        assertEquals(0, banners())

        // The flag is read when MainActivity starts, hence the recreate after setting it.
        HajriStore(context).isPremiumUnlocked = true
        rule.app.recreate()
        assertEquals(0, banners())
    }

    /**
     * An empty code gets a prompt, and a typed code is refused by the server stub. In both cases
     * nothing is stored, neither the flag nor the code.
     */
    @Test fun emptyAndTypedCodesAreRefused() {
        rule.onNodeWithText("Premium").performClick()
        rule.onNodeWithText("Unlock").performClick()
        rule.onNodeWithText("Enter a premium code.").assertExists()

        rule.onNodeWithText("Premium code").performTextInput("ABCD-1234")
        rule.onNodeWithText("Unlock").performClick()
        rule.onNodeWithText("The code was not accepted.").assertExists()
        assertFalse(HajriStore(context).isPremiumUnlocked)
        assertNull(HajriStore(context).premiumCode)
    }
}

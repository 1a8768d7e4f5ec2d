/*
 * Starts the app as its launcher does (MainActivity under Robolectric) and prints what Home shows.
 * The README's start command runs this test alone.
 */
package com.app.hajri

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun homeShows() {
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("Home screen:\n  " + texts.joinToString("\n  "))
        assertTrue(texts.containsAll(listOf("Hajri", "New card", "Saved cards", "Payment shots", "Notices", "Premium", "Change PIN")))
    }
}

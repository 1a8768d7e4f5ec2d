/*
 * Test helpers: restart MainActivity so it reads what a test stored, and wait for HajriStore's
 * writer thread.
 */
package com.app.hajri

import android.content.Context
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule

internal val context: Context get() = ApplicationProvider.getApplicationContext()

internal typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

internal val AppRule.app: ActivityScenario<MainActivity> get() = activityRule.scenario

/** Polls cards.json until check holds, since saveAll writes on its own thread. */
internal fun awaitCards(check: (List<HajriCard>) -> Boolean): List<HajriCard> {
    repeat(50) { HajriStore(context).loadAll().let { if (check(it)) return it }; Thread.sleep(100) }
    error("cards.json never matched")
}

/** Stores the card, then restarts MainActivity so it shows it. */
internal fun AppRule.seedCard(card: HajriCard) {
    HajriStore(context).saveAll(listOf(card))
    awaitCards { it.isNotEmpty() }
    app.recreate()
}

/**
 * FileProvider keeps its roots in a static cache, and each Robolectric test has its own files and
 * cache directories, so a test that shares a file drops the roots an earlier test left there.
 */
internal fun clearFileProviderRoots() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}

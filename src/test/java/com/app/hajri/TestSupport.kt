/*
 * Test helpers: start MainActivity as the launcher does, and wait for HajriStore's writer thread.
 */
package com.app.hajri

import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

internal val context: Context get() = ApplicationProvider.getApplicationContext()

internal fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Polls cards.json until check holds, since saveAll writes on its own thread. */
internal fun awaitCards(check: (List<HajriCard>) -> Boolean): List<HajriCard> {
    repeat(50) { HajriStore(context).loadAll().let { if (check(it)) return it }; Thread.sleep(100) }
    error("cards.json never matched")
}

internal fun seedCard(card: HajriCard) {
    HajriStore(context).saveAll(listOf(card))
    awaitCards { it.isNotEmpty() }
}

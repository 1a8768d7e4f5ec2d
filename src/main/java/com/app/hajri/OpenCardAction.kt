/*
 * Binds one card to the open callback, callable with no arguments.
 */
package com.app.hajri

internal class OpenCardAction(
    private val onOpenCard: (HajriCard) -> Unit,
    private val card: HajriCard
) : () -> Unit {
    override fun invoke() {
        onOpenCard(card)
    }
}

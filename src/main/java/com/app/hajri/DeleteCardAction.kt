/*
 * Binds one card to the delete callback, callable with no arguments.
 */
package com.app.hajri

internal class DeleteCardAction(
    private val onDeleteCard: (HajriCard) -> Unit,
    private val card: HajriCard
) : () -> Unit {
    override fun invoke() {
        onDeleteCard(card)
    }
}

/*
 * Invoking passes the captured card to the delete callback.
 */
package com.app.hajri

internal class DeleteCardNestedAction(
    private val onDeleteCard: (HajriCard) -> Unit,
    private val card: HajriCard
) : () -> Unit {
    override fun invoke() {
        onDeleteCard(card)
    }
}

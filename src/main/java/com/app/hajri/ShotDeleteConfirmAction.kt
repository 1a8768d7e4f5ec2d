/*
 * Invoking it stores the shot in deleteShot, as ShotDeleteAction does, and deletes nothing itself.
 */
package com.app.hajri

import androidx.compose.runtime.MutableState

internal class ShotDeleteConfirmAction(
    private val shot: PaymentShot,
    private val deleteShot: MutableState<PaymentShot?>
) : () -> Unit {
    override fun invoke() {
        deleteShot.value = shot
    }
}

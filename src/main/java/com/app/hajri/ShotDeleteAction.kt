/*
 * Click handler that marks a shot for deletion by storing it in deleteShot.
 */
package com.app.hajri

import androidx.compose.runtime.MutableState

internal class ShotDeleteAction(
    private val shot: PaymentShot,
    private val deleteShot: MutableState<PaymentShot?>
) : () -> Unit {
    override fun invoke() {
        deleteShot.value = shot
    }
}

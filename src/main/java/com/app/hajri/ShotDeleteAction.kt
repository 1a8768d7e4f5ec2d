/*
 * Click handler that marks a shot for deletion by storing it in deleteShot.
 */
package com.app.hajri

internal class ShotDeleteAction(private val shot: PaymentShot, private val deleteShot: androidx.compose.runtime.MutableState<PaymentShot?>) : () -> Unit { override fun invoke() { deleteShot.value = shot } }

/*
 * Click handler for a payment shot. PDFs open through shotsScreenOpenPdf, and any other kind is
 * shown by setting viewShot.
 */
package com.app.hajri

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File

internal class ShotOpenAction(
    private val shot: PaymentShot,
    private val shotsDir: File,
    private val context: Context,
    private val viewShot: MutableState<PaymentShot?>
) : () -> Unit {
    override fun invoke() {
        if (shot.kind == "pdf") shotsScreenOpenPdf(shotsDir, context, shot) else viewShot.value = shot
    }
}

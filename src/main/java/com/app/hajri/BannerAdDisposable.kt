/*
 * Destroys the wrapped AdView when the owning Compose effect is disposed.
 */
package com.app.hajri

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.gms.ads.AdView

class BannerAdDisposable(private val adView: AdView) : DisposableEffectResult {
    override fun dispose() {
        adView.destroy()
    }
}

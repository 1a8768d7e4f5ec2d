/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app
 * calls. It shows nothing and makes no network call; the banner is an empty view.
 */
package com.google.android.gms.ads

import android.content.Context
import android.view.View

object MobileAds {
    /** There is no SDK to start, so initialisation completes at once. */
    fun initialize(context: Context, onComplete: () -> Unit) = onComplete()
}

/** An empty banner view in place of the SDK's ad view. */
class AdView(context: Context) : View(context) {
    fun destroy() {}
}

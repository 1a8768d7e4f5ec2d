/*
 * Activity start-up: builds the store and starts the ad SDK only when premium is not unlocked. It
 * then applies the system-bar style for the saved theme and the current night mode, and hands the
 * store to the Compose root HajriApp.
 */
package com.app.hajri

import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.google.android.gms.ads.MobileAds

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val store = HajriStore(this)
        // Initialize the ad SDK only when Premium has not been unlocked.
        if (!store.isPremiumUnlocked) {
            try { MobileAds.initialize(this) {} } catch (_: Exception) {}
        }
        // Resolve the system-bar style for the saved theme + current light/dark mode
        // so the status/nav bar icons stay legible.
        val isNight = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
        // The theme is read once here, so a later theme change is not re-applied by this method.
        val initialTheme = store.theme
        applyTheme(themeStyle(initialTheme, isNight, this), initialTheme)
        setContent { HajriApp(store) }
    }
}

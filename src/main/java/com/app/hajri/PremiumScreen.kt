/*
 * Premium: says what it gives and takes a premium code, which the licence server
 * (PremiumCodeServer) must accept before premium is unlocked. An empty code is refused first.
 */
package com.app.hajri

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
internal fun PremiumScreen(store: HajriStore, onBack: () -> Unit) {
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf(if (store.isPremiumUnlocked) "Premium is unlocked." else "") }
    Page("Premium", onBack) {
        Text("Premium removes the ads.", color = navy)
        OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text("Premium code") }, singleLine = true)
        GlassButton("Unlock") {
            val typed = code.trim()
            message = when {
                typed.isEmpty() -> "Enter a premium code."
                PremiumCodeServer.accepts(typed) -> {
                    store.premiumCode = typed
                    store.isPremiumUnlocked = true
                    "Premium is unlocked."
                }
                else -> "The code was not accepted."
            }
        }
        if (message.isNotEmpty()) Text(message, color = inkSoft)
    }
}

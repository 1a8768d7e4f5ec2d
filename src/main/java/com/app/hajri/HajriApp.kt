/*
 * The Compose root. It keeps one back stack of Screen and the saved cards in memory (every change is
 * written through HajriStore.saveAll), wraps everything in the chosen theme's palette, and draws
 * Home with its settings: theme, daily reminder and PIN. The other screens live in their own files.
 */
package com.app.hajri

import android.Manifest
import android.app.TimePickerDialog
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

@Composable
fun HajriApp(store: HajriStore) {
    val activity = LocalContext.current as ComponentActivity
    var theme by remember { mutableStateOf(store.theme) }
    val stack = remember { mutableStateListOf<Screen>(Screen.Home) }
    val cards = remember { mutableStateListOf<HajriCard>().apply { addAll(store.loadAll()) } }
    val go: (Screen) -> Unit = { stack.add(it) }
    val back: () -> Unit = { stack.removeAt(stack.lastIndex) }
    val save: () -> Unit = { store.saveAll(cards.toList()) }
    val isNight = isSystemInDarkTheme()
    BackHandler(stack.size > 1, back)
    HajriTheme(theme) {
        Box(Modifier.fillMaxSize().background(background).safeDrawingPadding()) {
            when (val screen = stack.last()) {
                Screen.Home -> HomeScreen(store, theme, { t ->
                    theme = t
                    store.theme = t
                    activity.applyTheme(themeStyle(t, isNight, activity), t)
                }, go)
                Screen.CardList -> CardListScreen(store, cards, save, back, go)
                is Screen.Detail -> CardEditor(cards, screen.cardId, save, back, go)
                is Screen.Total -> TotalScreen(cards.firstOrNull { it.id == screen.cardId } ?: HajriCard(id = screen.cardId), back)
                Screen.Shots -> ShotsScreen(back)
                Screen.Notices -> NoticesScreen(back)
                Screen.Premium -> PremiumScreen(store, back)
            }
        }
    }
}

/** A screen's frame: the title, with a back arrow when onBack is given, over its content. */
@Composable
internal fun Page(title: String, onBack: (() -> Unit)?, scroll: Boolean = true, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().then(if (scroll) Modifier.verticalScroll(rememberScrollState()) else Modifier)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = "Back", tint = navy)
            }
            Text(title, color = navy, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
        }
        content()
    }
}

@Composable
internal fun GlassButton(label: String, modifier: Modifier = Modifier.fillMaxWidth(), onClick: () -> Unit) {
    LivingGlassButton(onClick = onClick, modifier = modifier) {
        Text(label, color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/** Asks for a PIN; check tells whether it is taken, and a refused PIN shakes the dialog. */
@Composable
internal fun PinDialog(title: String, onDismiss: () -> Unit, check: (String) -> Boolean) {
    var pin by remember { mutableStateOf("") }
    val shake = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.dialogEnter().offset { IntOffset(shake.value.dp.roundToPx(), 0) },
        title = { Text(title) },
        text = {
            OutlinedTextField(
                pin, { pin = it }, label = { Text("PIN") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
            )
        },
        confirmButton = {
            GlassButton("OK", Modifier) { if (!check(pin)) { pin = ""; scope.launch { shakePinDialog(shake) } } }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
private fun HomeScreen(store: HajriStore, theme: AppTheme, onTheme: (AppTheme) -> Unit, go: (Screen) -> Unit) {
    Page("Hajri", null) {
        GlassButton("New card") { go(Screen.Detail(UUID.randomUUID().toString())) }
        GlassButton("Saved cards") { go(Screen.CardList) }
        GlassButton("Payment shots") { go(Screen.Shots) }
        GlassButton("Notices") { go(Screen.Notices) }
        GlassButton("Premium") { go(Screen.Premium) }
        Settings(store, theme, onTheme)
        if (!store.isPremiumUnlocked) BannerAd()
    }
}

@Composable
private fun Settings(store: HajriStore, theme: AppTheme, onTheme: (AppTheme) -> Unit) {
    val context = LocalContext.current
    var reminder by remember { mutableStateOf(store.isReminderEnabled) }
    var hour by remember { mutableIntStateOf(store.reminderHour) }
    var minute by remember { mutableIntStateOf(store.reminderMinute) }
    // 1 asks for the current PIN, 2 for the new one.
    var pinStep by remember { mutableIntStateOf(0) }
    val askNotifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    fun arm() {
        if (reminder) ReminderScheduler.schedule(context, hour, minute) else ReminderScheduler.cancel(context)
    }
    Text("Theme", color = navy, fontWeight = FontWeight.Bold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AppTheme.values().forEach { t ->
            LivingGlassCard(Modifier.weight(1f), containerColor = if (t == theme) headerTonal else cardWhite, onClick = { onTheme(t) }) {
                Text(
                    t.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() },
                    Modifier.padding(10.dp).align(Alignment.CenterHorizontally),
                    color = if (t == theme) indigo else navy, fontSize = 13.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("Daily reminder at %02d:%02d".format(Locale.US, hour, minute), Modifier.weight(1f), color = navy)
        Switch(checked = reminder, onCheckedChange = { on ->
            if (on && Build.VERSION.SDK_INT >= 33) askNotifications.launch(Manifest.permission.POST_NOTIFICATIONS)
            reminder = on
            store.isReminderEnabled = on
            arm()
        })
    }
    GlassButton("Set reminder time") {
        TimePickerDialog(context, { _, h, m ->
            hour = h
            minute = m
            store.setReminderTime(h, m)
            arm()
        }, hour, minute, true).show()
    }
    GlassButton("Change PIN") { pinStep = 1 }
    if (pinStep == 1) PinDialog("Current PIN", { pinStep = 0 }) { pin -> (pin == store.pin).also { if (it) pinStep = 2 } }
    if (pinStep == 2) PinDialog("New PIN", { pinStep = 0 }) { pin ->
        pin.isNotEmpty().also { if (it) { store.pin = pin; pinStep = 0 } }
    }
}

@Composable
private fun BannerAd() {
    val context = LocalContext.current
    val adView = remember { AdView(context) }
    AndroidView({ adView }, Modifier.fillMaxWidth().height(50.dp))
    DisposableEffect(adView) { BannerAdDisposable(adView) }
}

/*
 * The card screens: the editor behind Screen.Detail (also used for a new card), the saved-cards list
 * and the month's totals with the PDF share. They edit the in-memory card list of HajriApp and call
 * save after every change.
 */
package com.app.hajri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val decimalKeys = KeyboardOptions(keyboardType = KeyboardType.Decimal)

/** An amount as typed text: 500.0 gives "500", 12.5 gives "12.5". */
private fun amountText(v: Double): String = if (v > 0.0) v.toBigDecimal().stripTrailingZeros().toPlainString() else ""

@Composable
internal fun CardEditor(cards: SnapshotStateList<HajriCard>, cardId: String, save: () -> Unit, onBack: () -> Unit, go: (Screen) -> Unit) {
    var card by remember { mutableStateOf(cards.firstOrNull { it.id == cardId } ?: HajriCard(id = cardId)) }
    var rate by remember { mutableStateOf(amountText(card.dailyRate)) }
    var editDay by remember { mutableStateOf<Int?>(null) }
    fun update(changed: HajriCard) {
        card = changed
        val i = cards.indexOfFirst { it.id == changed.id }
        // A new card joins the list only once it holds something.
        if (i >= 0) cards[i] = changed else if (changed.hasContent()) cards.add(changed)
        save()
    }
    fun updateDay(d: Int, entry: DayEntry) = update(card.copy(days = card.days.toMutableList().also { it[d] = entry }))

    Page(card.monthLabel(), onBack) {
        OutlinedTextField(card.name, { update(card.copy(name = it)) }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
        OutlinedTextField(rate, {
            rate = sanitizeAmount(it)
            update(card.copy(dailyRate = rate.toDoubleOrNull() ?: 0.0))
        }, Modifier.fillMaxWidth(), label = { Text("Daily rate") }, singleLine = true, keyboardOptions = decimalKeys)
        Text("Tap a day to mark it; hold it for overtime and withdrawal.", color = inkSoft, fontSize = 13.sp)
        (0 until card.daysInMonth()).chunked(7).forEach { week ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                week.forEach { d ->
                    DayCell(d, card.days[d], { updateDay(d, card.days[d].copy(status = card.days[d].status.next())) }, { editDay = d })
                }
                repeat(7 - week.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        GlassButton("Total") { go(Screen.Total(card.id)) }
    }
    editDay?.let { d ->
        DayDialog(d, card.days[d], { editDay = null }) { updateDay(d, it); editDay = null }
    }
}

@Composable
private fun RowScope.DayCell(day: Int, entry: DayEntry, onClick: () -> Unit, onLongClick: () -> Unit) {
    LivingGlassCard(
        Modifier.weight(1f), RoundedCornerShape(12.dp),
        containerColor = if (entry.status == WorkStatus.NONE) cardWhite else headerTonal,
        onClick = onClick, onLongClick = onLongClick
    ) {
        val center = Modifier.align(Alignment.CenterHorizontally)
        Text("${day + 1}", center.padding(top = 4.dp), color = inkSoft, fontSize = 11.sp)
        Text(entry.status.mark(), center, color = if (entry.status == WorkStatus.ABSENT) redMark else indigo, fontWeight = FontWeight.Bold)
        Text(
            listOfNotNull("OT".takeIf { entry.ot }, "\u20B9".takeIf { entry.withdrawal > 0.0 }).joinToString(" "),
            center.padding(bottom = 4.dp), color = teal, fontSize = 10.sp
        )
    }
}

@Composable
private fun DayDialog(day: Int, entry: DayEntry, onDismiss: () -> Unit, onSave: (DayEntry) -> Unit) {
    var ot by remember { mutableStateOf(entry.ot) }
    var amount by remember { mutableStateOf(amountText(entry.withdrawal)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.dialogEnter(),
        title = { Text("Day ${day + 1}") },
        text = {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Overtime", Modifier.weight(1f))
                    Switch(checked = ot, onCheckedChange = { ot = it })
                }
                OutlinedTextField(amount, { amount = sanitizeAmount(it) }, label = { Text("Withdrawal") }, singleLine = true, keyboardOptions = decimalKeys)
            }
        },
        confirmButton = { GlassButton("Save", Modifier) { onSave(entry.copy(ot = ot, withdrawal = amount.toDoubleOrNull() ?: 0.0)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

@Composable
internal fun CardListScreen(store: HajriStore, cards: SnapshotStateList<HajriCard>, save: () -> Unit, onBack: () -> Unit, go: (Screen) -> Unit) {
    var deleting by remember { mutableStateOf<HajriCard?>(null) }
    Page("Saved cards", onBack, scroll = false) {
        if (cards.isEmpty()) Text("No saved cards yet.", color = inkSoft)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            items(cards.size, contentType = CardListItemKeyProvider(CardListItemKeyNull, cards)) { i ->
                val card = cards[i]
                LivingGlassCard(Modifier.fillMaxWidth(), onClick = OpenCardAction({ go(Screen.Detail(it.id)) }, card)) {
                    CardListItemContent(
                        { deleting = it }, card,
                        card.name.trim().take(1).uppercase().ifEmpty { "#" }, card.name.ifBlank { "Unnamed card" }, card.arrears()
                    )
                }
            }
        }
    }
    deleting?.let { card ->
        PinDialog("Enter the PIN to delete", { deleting = null }) { pin ->
            (pin == store.pin).also { right ->
                if (right) {
                    DeleteCardAction({ cards.remove(it); save() }, card)()
                    deleting = null
                }
            }
        }
    }
}

@Composable
internal fun TotalScreen(card: HajriCard, onBack: () -> Unit) {
    val context = LocalContext.current
    Page("Total", onBack) {
        Text("${card.name.ifBlank { "Unnamed card" }} \u2022 ${card.monthLabel()}", color = inkSoft)
        LivingGlassCard(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                TotalRow("Work days", formatDays(card.totalWorkDays()))
                Text("${formatDays(card.baseWorkDays())} work days + ${formatDays(card.otDays())} OT days", color = inkSoft, fontSize = 13.sp)
                TotalRow("Pay", formatMoney(card.totalPay()))
                TotalRow("Withdrawal", formatMoney(card.totalWithdrawal()))
                TotalRow("Arrears", formatMoney(card.arrears()), if (card.arrears() < 0) redMark else teal)
            }
        }
        GlassButton("Share PDF") { shareMonthPdf(context, card) }
    }
}

@Composable
private fun TotalRow(label: String, value: String, color: Color = navy) {
    Row {
        Text(label, Modifier.weight(1f), color = navy)
        Text(value, color = color, fontWeight = FontWeight.Bold)
    }
}

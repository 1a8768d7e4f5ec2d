/*
 * Draws one row of the card list. It shows a round badge with the initial, then a column with the
 * name, the month label, the total work days and the arrears, and a delete icon at the end. The
 * caller passes in the initial, the display name and the arrears. Only the month label and the
 * days are read from the card here. Tapping the icon calls a remembered lambda that hands this
 * card to onDeleteCard.
 */
package com.app.hajri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of a card row in the card list: avatar initial, name, month, days and arrears, and a delete button.
@Composable
internal fun ColumnScope.CardListItemContent(
    onDeleteCard: (HajriCard) -> Unit,
    card: HajriCard,
    initial: String,
    displayName: String,
    arrears: Double
) {
    // The 16dp padding applies on every side. Vertical centring lines up the 46dp badge, the text
    // column and the icon button on one axis.
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.size(46.dp).background(headerTonal, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text(
                initial,
                color = indigo,
                fontWeight = FontWeight.ExtraBold,
                fontSize = 19.sp
            )
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives this column whatever width is left after the badge, the 14dp spacer and
        // the icon button. A long name then cuts off with an ellipsis on its single line and never
        // pushes the delete button out of the row.
        Column(Modifier.weight(1f)) {
            Text(
                displayName,
                color = navy,
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(2.dp))
            Text(card.monthLabel(), color = inkSoft, fontSize = 13.sp)
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Text(
                    formatDays(card.totalWorkDays()) + " days",
                    color = indigo,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 13.sp
                )
                Text("·", color = inkSoft, fontSize = 13.sp)
                // The arrears colour depends only on the sign. For example, -250.0 shows in
                // redMark, while 0.0 and 250.0 show in teal.
                Text(
                    "Arrears ${formatMoney(arrears)}",
                    color = if (arrears < 0) redMark else teal,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp
                )
            }
        }
        // The lambda is keyed on both the callback and the card, so it is rebuilt whenever either
        // one changes. This keeps a click from deleting a card the row no longer shows.
        val deleteCard = remember(onDeleteCard, card) { { onDeleteCard(card) } }
        IconButton(onClick = deleteCard) {
            Icon(
                Icons.Rounded.DeleteOutline,
                contentDescription = "Delete card",
                tint = redMark,
                modifier = Modifier.size(20.dp)
            )
        }
    }
}

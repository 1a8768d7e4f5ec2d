/*
 * Renders one payment screenshot as a card row. The label and date are stacked on the left, and a
 * kind badge and a delete button sit on the right. Tapping delete removes nothing here: it only
 * writes this shot into the shared deleteShot state, so whatever holds that state decides what
 * happens next. Because the function extends ColumnScope, it can only be called from inside a
 * Column.
 */
package com.app.hajri

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.ShotCardContent(
    shot: PaymentShot,
    deleteShot: MutableState<PaymentShot?>
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight makes this text column take whatever width is left after the badge and button
        // are measured, which pushes them to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            // A blank label, whether empty or whitespace only, falls back to "Screenshot".
            Text(
                text = if (shot.label.isBlank()) "Screenshot"
                else shot.label,
                color = navy,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = shot.date,
                color = inkSoft,
                fontSize = 13.sp
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only a kind of exactly "pdf" shows "PDF". Any other value, including "PDF" or an
            // empty string, shows "Photo".
            Text(
                text = if (shot.kind == "pdf") "PDF" else "Photo",
                modifier = Modifier
                    .background(
                        teal.copy(alpha = 0.12f),
                        RoundedCornerShape(percent = 50)
                    )
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = teal,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            // remember(shot) keeps one click lambda across recompositions and builds a new one
            // only when the shot changes.
            IconButton(
                onClick = remember(shot) {
                    { deleteShot.value = shot }
                },
                content = {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            )
        }
    }
}

/*
 * Exports one card's month as a PDF and hands it to the system share sheet. shareMonthPdf prunes
 * old files from a pdf folder under the cache directory, derives a file-name-safe name, writes the
 * document built by buildMonthPdf and shares it through a FileProvider content URI with a read
 * grant. buildMonthPdf draws text onto A4 pages through a Canvas, keeping a running baseline y
 * that its local drawHeader and newPage helpers share with the row loop. Each day row checks y
 * first and moves to a new page when near the bottom. fit trims the name line so it stays within
 * the printable width.
 */
package com.app.hajri

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/** Renders [card]'s month via [buildMonthPdf] and opens the system share sheet
 *  with the file. Failures never escape as a crash: any error while writing or
 *  sharing resolves to the "could not share" toast. */
fun shareMonthPdf(context: Context, card: HajriCard) {
    try {
        // mkdirs is harmless when the folder already exists and its result is ignored; if the
        // folder is still missing, FileOutputStream throws below and the catch shows the toast.
        val dir = File(context.cacheDir, "pdf").apply { mkdirs() }
        // Drop exports that are more than a day old.
        val cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L
        // listFiles returns null when the path is not a readable directory, so the ?. skips
        // cleanup instead of throwing.
        dir.listFiles()?.forEach { if (it.lastModified() < cutoff) it.delete() }
        // Each run of disallowed characters becomes one underscore, e.g. "Ram & Sons!" becomes
        // "Ram_Sons_" and then "Ram_Sons" after trimming; a name made only of symbols trims to
        // empty and falls back to "hajri"; the result is capped at 40 characters.
        val safeName = card.name.ifBlank { "hajri" }
            .replace(Regex("[^A-Za-z0-9_-]+"), "_").trim('_').ifBlank { "hajri" }.take(40)
        // Locale.US keeps the zero-padded month in ASCII digits, e.g. month 3 gives
        // Ram_Sons_03_<year>.pdf; exporting the same card and month again overwrites that file.
        val file = File(dir, "${safeName}_${"%02d".format(Locale.US, card.month)}_${card.year}.pdf")
        FileOutputStream(file).use { out ->
            val pdf = buildMonthPdf(card)
            try {
                pdf.writeTo(out)
            } finally {
                pdf.close()
            }
        }

        // The authority must match the provider the app declares and the file must sit under a
        // path it exposes, otherwise getUriForFile throws and the catch shows the toast.
        val uri = FileProvider.getUriForFile(context, "com.app.hajri.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            // clipData on top of the stream so ClipData-aware targets also get
            // read access to the grant.
            clipData = ClipData.newRawUri("", uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, "Share month as PDF")
        // Non-Activity contexts carry no task, so FLAG_ACTIVITY_NEW_TASK is
        // needed to start the chooser from them.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    } catch (e: Exception) {
        // Every failure above ends here, including one from startActivity; the exception is
        // neither rethrown nor logged.
        Toast.makeText(context, "Could not create or share the PDF", Toast.LENGTH_LONG).show()
    }
}

/** Truncates [text] with a trailing ellipsis so it fits [maxW] at the current
 *  paint size — owner names are user input and must never run off the page. */
private fun fit(text: String, paint: Paint, maxW: Float): String {
    // Text that already fits comes back unchanged, with no ellipsis.
    if (paint.measureText(text) <= maxW) return text
    var s = text
    // Drops one character at a time and remeasures with the ellipsis attached; if even the
    // ellipsis alone is wider than maxW, s empties and only the ellipsis is returned.
    while (s.isNotEmpty() && paint.measureText("$s…") > maxW) s = s.dropLast(1)
    return "$s…"
}

/** Builds an A4 PDF (72 points/inch, both dimensions in points) of [card]'s
 *  month: a header, a row per day with marks and withdrawals, and a totals
 *  block. Rows flow across pages with the header repeated on each. */
private fun buildMonthPdf(card: HajriCard): PdfDocument {
    val doc = PdfDocument()
    val pageW = 595 // A4 width, in points
    val pageH = 842 // A4 height, in points
    val margin = 40f
    val rowH = 17f

    val titlePaint = Paint().apply { color = Color.BLACK; textSize = 20f; isFakeBoldText = true }
    val headPaint = Paint().apply { color = Color.BLACK; textSize = 13f; isFakeBoldText = true }
    val rowPaint = Paint().apply { color = Color.BLACK; textSize = 12f }
    val notePaint = Paint().apply { color = Color.DKGRAY; textSize = 11f }
    val linePaint = Paint().apply { color = Color.LTGRAY; strokeWidth = 1f }

    // Column x positions are fixed offsets from the left margin, leaving 70, 140 and 110 points
    // for Date, Work and Overtime before the next column starts.
    val colDate = margin
    val colWork = margin + 70f
    val colOt = margin + 210f
    val colWdr = margin + 320f
    // Printable width is 595 - 80 = 515 points, used only to truncate the name line.
    val textW = pageW - 2f * margin

    var pageNo = 1
    var page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNo).create())
    var canvas: Canvas = page.canvas
    // y is a text baseline because drawText places text on its baseline; each page starts 64
    // points from the top.
    var y = margin + 24f

    // Title block, re-emitted on every page so split months stay titled.
    fun drawHeader() {
        // The increments below move y 96 points in all, so the first day row on any page sits at
        // baseline 160.
        canvas.drawText("1/31 Days", margin, y, titlePaint)
        y += 26f
        canvas.drawText(fit("${card.name.ifBlank { "Unnamed card" }}  \u2022  ${card.monthLabel()}", headPaint, textW), margin, y, headPaint)
        y += 20f
        canvas.drawText("Daily rate ${formatMoney(card.dailyRate)}", margin, y, rowPaint)
        y += 22f
        canvas.drawText("Date", colDate, y, headPaint)
        canvas.drawText("Work", colWork, y, headPaint)
        canvas.drawText("Overtime", colOt, y, headPaint)
        canvas.drawText("Withdrawal", colWdr, y, headPaint)
        y += 8f
        canvas.drawLine(margin, y, pageW - margin, y, linePaint)
        y += 20f
    }

    // Finishes the current page and continues on a fresh one (header repeated).
    fun newPage() {
        // The current page must be finished before startPage, since PdfDocument allows only one
        // open page at a time.
        doc.finishPage(page)
        pageNo += 1
        page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNo).create())
        canvas = page.canvas
        y = margin + 24f
        drawHeader()
    }

    drawHeader()

    val days = card.daysInMonth()
    for (d in 0 until days) {
        // Breaks once the baseline passes 842 - 60 = 782; rows 17 points apart from 160 give 37
        // rows per page (the last at 772), so a 31-day month fits on one page.
        if (y > pageH - (margin + 20f)) newPage()
        // days is indexed from 0, so row d shows day number d + 1.
        val entry = card.days[d]
        val work = when (entry.status) {
            WorkStatus.WORKED -> "Worked"
            WorkStatus.HALF -> "Half day"
            WorkStatus.ABSENT -> "Day off"
            WorkStatus.NONE -> "-"
        }
        canvas.drawText("${d + 1}", colDate, y, rowPaint)
        canvas.drawText(work, colWork, y, rowPaint)
        canvas.drawText(if (entry.ot) "Yes" else "-", colOt, y, rowPaint)
        // Zero or negative withdrawals print a dash instead of an amount.
        canvas.drawText(if (entry.withdrawal > 0.0) formatMoney(entry.withdrawal) else "-", colWdr, y, rowPaint)
        y += rowH
    }

    // Start the totals on a fresh page if they would be cut off.
    if (y + 120f > pageH - 20f) newPage()
    // The totals use 8+24+18+22+22+22 = 116 points below y, within the 120-point reserve tested
    // above against 822; after 31 rows y is 687, so 807 passes and the totals stay on the same
    // page.
    y += 8f
    canvas.drawLine(margin, y, pageW - margin, y, linePaint)
    y += 24f
    canvas.drawText("Total work days: ${formatDays(card.totalWorkDays())}", margin, y, headPaint)
    y += 18f
    canvas.drawText("${formatDays(card.baseWorkDays())} work days + ${formatDays(card.otDays())} OT days", margin, y, notePaint)
    y += 22f
    canvas.drawText("Total pay: ${formatMoney(card.totalPay())}", margin, y, headPaint)

    y += 22f
    canvas.drawText("Total withdrawal: ${formatMoney(card.totalWithdrawal())}", margin, y, headPaint)
    y += 22f
    canvas.drawText("Arrears of salary: ${formatMoney(card.arrears())}", margin, y, headPaint)

    // The last page must be finished here; the caller writes and closes the document.
    doc.finishPage(page)
    return doc
}

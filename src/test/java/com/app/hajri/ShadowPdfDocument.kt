/*
 * Robolectric has no PdfDocument: its pages are drawn by native code it lacks. This test shadow
 * gives each page a recording canvas and writes every page's drawn text, one line a call, so a
 * test can read what the app put in its PDF.
 */
package com.app.hajri

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private val pages = mutableListOf<Canvas>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        val canvas = Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))
        pages.add(canvas)
        return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(canvas, info)
    }

    @Implementation fun finishPage(page: PdfDocument.Page) {}

    @Implementation
    fun writeTo(out: OutputStream) = pages.forEachIndexed { i, canvas ->
        val drawn = Shadow.extract<ShadowLegacyCanvas>(canvas)
        out.write((listOf("Page ${i + 1}") + (0 until drawn.textHistoryCount).map { drawn.getDrawnTextEvent(it).text })
            .joinToString("\n", postfix = "\n").toByteArray())
    }

    @Implementation fun close() {}
}

/*
 * Parses HTML into styled text; legacy mode separates block elements with blank lines.
 */
package com.galvimex.andmaraphon.utils

import android.text.Spanned
import androidx.core.text.HtmlCompat

object HtmlUtils {

    fun fromHtml(html: String): Spanned {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

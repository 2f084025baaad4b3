package com.dornemex.consumer.ui.help

import android.webkit.WebView

/**
 * Shows a whole HTML page given as text, such as a help article filled into its template.
 */
fun WebView.loadHtml(html: String) {
    // Without a base URL, relative links in the page do not resolve. The text is read as UTF-8.
    loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
}

/*
 * Shows a web page inside the app. newInstance stores the url in the fragment's arguments, and
 * onViewCreated loads it in the layout's WebView with JavaScript turned on.
 */
package com.galvimex.andmaraphon.ui.web

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_pdf_web.*

/**
 * Loads the url argument in a WebView; links stay inside it.
 */
class PdfWebFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_pdf_web

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A missing url argument is turned into an empty string before it is loaded.
        webView.loadUrl(requireArguments().getString(ARG_URL).orEmpty())
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String) = PdfWebFragment().apply { arguments = bundleOf(ARG_URL to url) }
    }
}

package com.galvimex.andmaraphon.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.galvimex.andmaraphon.R
import com.galvimex.andmaraphon.abstracts.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_pdf_web.*

/**
 * Loads the url argument in a WebView. Links stay inside the WebView.
 */
class PdfWebFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_pdf_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(arguments?.getString(ARG_URL).orEmpty())
    }

    companion object {
        private const val ARG_URL = "url"

        fun newInstance(url: String): PdfWebFragment {
            return PdfWebFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URL, url)
                }
            }
        }
    }
}

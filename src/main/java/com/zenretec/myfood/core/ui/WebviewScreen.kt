/*
 * Shows a web page inside a subscreen scaffold through an Android WebView with JavaScript on. The
 * AndroidView factory builds the WebView once, attaches a custom client and loads the url. After
 * each page finishes, the client runs a script built from hideSelectors that appends a style
 * element to the page. It also intercepts navigation: http and https stay in the view, and other
 * schemes are sent to an external activity.
 */
package com.zenretec.myfood.core.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import com.zenretec.myfood.R
import com.zenretec.myfood.features.profile.ui.components.SubscreenScaffold

// Builds a script that hides the given CSS selectors on the loaded page
private fun buildCssInjection(hideSelectors: List<String>): String {
    // An empty script is what onPageFinished checks for, so an empty selector list means nothing
    // is injected.
    if (hideSelectors.isEmpty()) return ""

    // All selectors are joined into one CSS rule, so ["#a", ".b"] yields "#a, .b { display: none
    // !important; }", inserted into the script as raw text.
    return """
        (function() {
            var css = `
                ${hideSelectors.joinToString(", ")} {
                    display: none !important;
                }
                body {
                    margin: 0 !important;
                }
            `;
            var style = document.createElement('style');
            style.type = 'text/css';
            style.appendChild(document.createTextNode(css));
            document.head.appendChild(style);
        })();
    """.trimIndent()
}


@Composable
fun WebviewScreen(
    url: String,
    title: String?,
    hideSelectors: List<String> = emptyList(),
    showNavigation: Boolean = true,
    iconRes: Int? = R.drawable.ic_close,
    onBack: (() -> Unit)? = null,
) {
    // A null title shows as an empty string, and back does nothing when onBack is null.
    SubscreenScaffold(
        title = title ?: "",
        onNavigateToBack = { onBack?.invoke() },
        showBack = showNavigation,
        iconRes = iconRes,
    ) {
        // With no update block, the factory runs only when the view is created, so later changes
        // to url or hideSelectors do not reload the page.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    // The hiding script injected in onPageFinished can only run with JavaScript
                    // enabled.
                    settings.javaScriptEnabled = true
                    webViewClient = createWebViewClient(hideSelectors)
                    loadUrl(url)
                }
            },
        )
    }
}

private fun createWebViewClient(hideSelectors: List<String>): WebViewClient {
    return object : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // This is rebuilt on every finished page, so each in-view navigation gets the style
            // again.
            val css = buildCssInjection(hideSelectors)

            if (css.isNotEmpty() && view != null) {
                view.evaluateJavascript(css, null)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleUri(view?.context, request?.url)
        }

        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The older overload gets a string, so it is parsed to a Uri and both overloads share
            // handleUri.
            return handleUri(view?.context, url?.let(Uri::parse))
        }

        // Web links stay in the WebView; any other scheme is handed to an external app
        private fun handleUri(context: Context?, uri: Uri?): Boolean {
            // Returning false lets the WebView load the request itself.
            if (uri == null) return false
            val scheme = uri.scheme
            if (scheme == "http" || scheme == "https") {
                return false
            }

            // When no app can handle the Uri, startActivity throws and a short toast is shown
            // instead; a null context skips both steps.
            try {
                context?.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (_: Exception) {
                context?.let {
                    Toast.makeText(
                        context,
                        "У вас нет приложения для открытия этой ссылки",
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }

            // This returns true even when the launch failed, so the WebView never tries to load a
            // non-web scheme itself.
            return true
        }
    }
}

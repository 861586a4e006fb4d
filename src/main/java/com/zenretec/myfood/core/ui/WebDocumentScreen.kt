/*
 * Shows a web page in Compose through an Android WebView, hiding the given CSS selectors and
 * answering listed script requests with empty content. The WebView starts with JavaScript off; its
 * client turns JavaScript on in onPageFinished and, 100 ms later, runs a script built from the
 * selectors. The factory runs only when the view is created, so a later change to url or
 * hideSelectors does not reload the page.
 */
package com.zenretec.myfood.core.ui

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import java.io.ByteArrayInputStream

@Composable
fun WebDocumentScreen(
    url: String,
    modifier: Modifier = Modifier,
    hideSelectors: List<String> = emptyList()
) {
    AndroidView(
        factory = { context: Context ->
            WebView(context).apply {
                // JavaScript stays off during the first load, so page scripts do not run then.
                // onPageFinished switches it on, and it stays on for any later navigation in this
                // view.
                settings.javaScriptEnabled = false

                webViewClient = createSmartWebViewClient(hideSelectors)

                loadUrl(url)
            }
        },
        modifier = modifier
    )
}

private fun createSmartWebViewClient(
    hideSelectors: List<String>
): WebViewClient {
    return object : WebViewClient() {

        /**
         * Matching is a case-insensitive substring test over the whole URL, so a fragment also
         * matches any path or query string that contains it.
         */
        private val blockedScripts = listOf(
            "targetads.io",
            "api.expf.ru/sigma",
            "scripts.example/tracker",
            "mc.yandex.ru/metrika",
            "cdn.targetads.io"
        )

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            // A request without a URL falls through to the default handling.
            val url = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)

            for (blocked in blockedScripts) {
                if (url.contains(blocked, ignoreCase = true)) {
                    // The matched request gets an empty JavaScript body in place of the real
                    // resource.
                    val emptyResponse = "".toByteArray()
                    val inputStream = ByteArrayInputStream(emptyResponse)

                    return WebResourceResponse(
                        "text/javascript",
                        "UTF-8",
                        inputStream
                    )
                }
            }

            return super.shouldInterceptRequest(view, request)
        }

        @Suppress("DEPRECATION")
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // evaluateJavascript needs JavaScript enabled, so it is switched on here before the
            // delayed injection runs.
            view?.settings?.javaScriptEnabled = true

            // With an empty selector list the built string is empty and no script is run.
            view?.postDelayed({
                val css = buildCssInjection(hideSelectors)
                if (css.isNotEmpty()) {
                    view.evaluateJavascript(css, null)
                }
            }, 100)
        }

    }
}

/**
 * The built script adds a style rule that hides every selector and zeroes the body margin. It also
 * hides matching elements already present and watches body for added elements, hiding matches and
 * their matching descendants. Selectors are joined into one group, e.g. [".a", "#b"] becomes ".a,
 * #b".
 */
private fun buildCssInjection(selectors: List<String>): String {
    // An empty string tells the caller to skip the injection.
    if (selectors.isEmpty()) return ""

    val combinedSelectors = selectors.joinToString(", ")

    return """
        (function() {
            if (!document.head) {
                console.log('Document head not available');
                return;
            }
            
            var css = `$combinedSelectors { display: none !important; } body { margin: 0 !important; }`;
            
            var style = document.createElement('style');
            style.type = 'text/css';
            
            if (style.styleSheet) {
                style.styleSheet.cssText = css;
            } else {
                style.appendChild(document.createTextNode(css));
            }
            
            document.head.appendChild(style);
            
            var elements = document.querySelectorAll('$combinedSelectors');
            elements.forEach(function(el) {
                el.style.display = 'none';
            });
            
            var observer = new MutationObserver(function(mutations) {
                mutations.forEach(function(mutation) {
                    mutation.addedNodes.forEach(function(node) {
                        if (node.nodeType === 1) { // Element node
                            if (node.matches && node.matches('$combinedSelectors')) {
                                node.style.display = 'none';
                            }
                            var children = node.querySelectorAll('$combinedSelectors');
                            children.forEach(function(child) {
                                child.style.display = 'none';
                            });
                        }
                    });
                });
            });
            
            observer.observe(document.body, {
                childList: true,
                subtree: true
            });
            
            console.log('CSS injected successfully');
        })();
    """.trimIndent()
}

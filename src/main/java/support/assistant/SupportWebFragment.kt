/*
 * Shows a support assistant page in a WebView and decides where navigation inside it goes. On view
 * creation it reads a query string from the view model and appends it to the widget host address
 * to load the page. Assistant pages load in place, the "close:" URL destroys the WebView and
 * returns to MainActivity, and any other link is handed to an outside app. JavaScript and DOM
 * storage are switched on before the first load.
 */
package support.assistant

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.viewModels
import app.databinding.SupportWebBinding
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import javax.inject.Inject
import com.selrotro.selrotro.features.base.BaseBindingFragment
import com.selrotro.selrotro.features.base.SupportViewModelFactory

class SupportWebFragment : BaseBindingFragment<SupportWebBinding>() {

    private lateinit var webView: WebView

    @Inject lateinit var viewModelFactory: SupportViewModelFactory
    /**
     * Built lazily with the injected factory, so injection must be done before onViewCreated first
     * uses viewModel.
     */
    private val viewModel: SupportWebViewModel by viewModels { viewModelFactory }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): SupportWebBinding =
        SupportWebBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAssistant()
    }

    private fun loadAssistant() {
        // The string is appended as is after the host path, with no encoding.
        val data = viewModel.getQueryString()
        logDebug("queryString: $data")
        setupWebView(data)
    }

    private fun setupWebView(queryString: String) {
        webView = binding.webview
        webView.apply {
            webViewClient = object : WebViewClient() {
                // Assistant pages stay in the web view, "close:" closes it, other links open outside
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    logDebug("shouldOverrideUrlLoading: ${request?.url}")
                    // A null request becomes the text "null" and so falls through to the
                    // outside-link branch.
                    val url = request?.url.toString()
                    if (url.startsWith("https://app.mavenoid.com/embedded-assistant/ASSISTANT_ID_PLACEHOLDER")) {
                        // Returning false lets the WebView load the assistant page itself.
                        return false
                    }

                    when (url) {
                        "close:" -> onAssistantClosed()
                        else -> onAssistantLink(url)
                    }
                    // Returning true means the WebView does not load this URL itself.
                    return true
                }
            }
            // These are set before loadUrl, so the first page load already runs with them.
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            loadUrl("https://widget-hosts.mavenoid.com/WIDGET_ID_PLACEHOLDER/${queryString}")
            logDebug("query string in total is = https://app.mavenoid.com/embedded-assistant/ASSISTANT_ID_PLACEHOLDER${queryString}")
            // A transparent background lets the fragment's own background show through.
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun onAssistantClosed() {
       // Posting waits until the current WebView callback has returned, so the view is not
       // destroyed from inside its own shouldOverrideUrlLoading.
       webView.post {
            webView.destroy()
            returnToMain()
        }
    }

    private fun onAssistantLink(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The link opens as a new task, apart from this activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // A link with no handler is only logged; it is still consumed, so the web view stays
            // on its current page.
            logDebug("no app handles link: $url")
        }
    }

    private fun returnToMain() {
        (activity as MainActivity).closeMavenoidFragment()
    }

    companion object

}

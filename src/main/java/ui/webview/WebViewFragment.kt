/*
 * Shows a web page in a WebView, taking its URL and initial zoom from the arguments that
 * newInstance stores and onCreateView reads back. The presenter is attached once the view exists
 * and detached before the view is destroyed. The fragment implements WebViewView so the presenter
 * can call back into it. Connection errors from the WebView are reported back to the presenter
 * through showOfflineMessage.
 */
package ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import app.databinding.WebViewBinding
import app.ui.connectionicons.DialogConfig
import app.ui.theme.Logger
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.isFeatureEnabled
import com.selrotro.selrotro.extensions.logAnalyticsEvent
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseFragment
import contract.WebViewPresenter
import contract.WebViewView
import javax.inject.Inject

class WebViewFragment : BaseFragment(), WebViewView {


    @Inject
    lateinit var presenter: WebViewPresenter

    companion object{
        /**
         * The keys "url" and "ZOOM" must match the ones onCreateView reads.
         */
        fun newInstance(url:String,zoom:Int): WebViewFragment {
            val args = Bundle()
            args.putString("url",url)
            args.putInt("ZOOM",zoom)
            val fragment = WebViewFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var url:String? =null
    /**
     * Starts at 100 percent, but onCreateView replaces it with the argument.
     */
    private var zoom:Int =100


    lateinit var binding:WebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WebViewBinding.inflate(inflater)
        url = arguments?.getString("url")
        // Throws if the fragment was built without arguments. A bundle without "ZOOM" yields 0.
        zoom = arguments?.getInt("ZOOM")!!

        return binding.root
    }

    override fun onDestroyView() {
        // Paired with attachView in onViewCreated, this keeps the presenter from calling into a
        // view that is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun isNetworkAvailable(): Boolean {
        // Returns false while the fragment has no activity.
        return if(activity != null) {
            isFeatureEnabled(activity!!)
        } else {
            false
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // attachView must come first so the presenter has a view when start runs.
        presenter.start()
    }

    override fun logTimeSpent(timeBetween: String) {
        logAnalyticsEvent(analytics, "TimeSpentInHelpCenter", screenName, timeBetween)
    }

    override fun showLeaveDialog() {
        // Dismissing the old dialog first keeps only one on screen before alertDialog is replaced.
        alertDialog?.dismiss()
        activity?.let {
            context ->  alertDialog = context.showOptionDialogDefault(DialogConfig(
                                                                    title = StringResolver.get(context, R.string.menu_app_name),
                                                                    message = StringResolver.get(context, R.string.question_membership_exit),
                                                                    positiveButton = StringResolver.get(context, R.string.answer_yes)
                                                                ),
                        { alertDialog?.dismiss()
                            // The yes button closes the dialog and leaves through the home
                            // navigation.
                            navigation.home.leave()
                        }) }
    }

    override fun showExitDialog() {
        alertDialog?.dismiss()
        activity?.let {
            context ->  alertDialog = context.showOptionDialogDefault(DialogConfig(
                                                                    title = StringResolver.get(context, R.string.menu_app_name),
                                                                    message = StringResolver.get(context, R.string.web_page_offline),
                                                                    positiveButton = StringResolver.get(context, R.string.answer_yes)
                                                                ),
                        { alertDialog?.dismiss()
                            navigation.home.leave()
                        }) }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun setupWebView() {



        // JavaScript and DOM storage are enabled for pages that rely on scripts and local storage.
        this.binding.webView.settings.javaScriptEnabled = true
        this.binding.webView.settings.domStorageEnabled = true
        // Wide viewport with overview mode lays the page out at full width and zooms out to fit
        // the screen.
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.webView.settings.allowContentAccess = true
        binding.webView.settings.setSupportZoom(true)
        // The initial scale is a percentage, so a zoom of 150 opens the page at 150%.
        binding.webView.setInitialScale(zoom)
        binding.webView.settings.builtInZoomControls = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Both onReceivedError overloads compare the error text. They report only the
            // disconnected and unresolved-host cases to the presenter and ignore all other errors.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                if (description == "net::ERR_INTERNET_DISCONNECTED" || description == "net::ERR_NAME_NOT_RESOLVED") {
                    presenter.showOfflineMessage()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // PDFs are shown through the Google Docs viewer
                if (request?.url.toString().endsWith(".pdf")) {
                    // Returning true marks the navigation as handled, so the WebView does not load
                    // the PDF link itself.
                    view!!.loadUrl("https://docs.google.com/viewer?url=${request?.url}")
                    return true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
                // Other links return false, so the WebView itself still handles the navigation.
                return false
            }
            // If error is null, neither comparison matches and nothing is reported.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (error?.description == "net::ERR_INTERNET_DISCONNECTED" || error?.description == "net::ERR_NAME_NOT_RESOLVED") {
                    presenter.showOfflineMessage()
                }
            }
        }


        // Safe Browsing starts alongside the page, which loads at once; the WebView checks the page
        // once Safe Browsing is ready.
        activity?.applicationContext?.also {
            // Where the WebView lacks this feature, Safe Browsing is skipped. A failed start is
            // only logged, and the page loads either way.
            if(WebViewFeature.isFeatureSupported("START_SAFE_BROWSING"))
                WebViewCompat.startSafeBrowsing(it) { success ->
                    if (!success)
                        Logger.error("WebViewFragment", "Unable to initialize Safe Browsing!")
                }
        }
        // Nothing loads when no URL argument was given.
        url?.also { this.binding.webView.loadUrl(it) }

        // LOAD_DEFAULT uses cached responses while they are valid and the network otherwise.
        binding.webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    }

}

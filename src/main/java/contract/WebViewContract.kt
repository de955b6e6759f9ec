package contract

/** The in-app web page, as its presenter drives it. */
interface WebViewView {
    fun isNetworkAvailable(): Boolean
    fun logTimeSpent(timeBetween: String)
    fun showLeaveDialog()
    fun showExitDialog()
    fun setupWebView()
}

interface WebViewPresenter {
    fun attachView(view: WebViewView)
    fun detachView()
    fun start()
    fun showOfflineMessage()
}

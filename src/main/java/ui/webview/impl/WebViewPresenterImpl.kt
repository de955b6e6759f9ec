package ui.webview.impl

import contract.WebViewPresenter
import contract.WebViewView
import javax.inject.Inject

/** Opens the page when the phone is online, offers to leave when it is not, and reports the time spent on it. */
class WebViewPresenterImpl @Inject constructor() : WebViewPresenter {
    private var view: WebViewView? = null
    private var openedAt = 0L

    override fun attachView(view: WebViewView) {
        this.view = view
    }

    override fun detachView() {
        if (openedAt > 0) view?.logTimeSpent(((System.currentTimeMillis() - openedAt) / 1000).toString())
        view = null
    }

    override fun start() {
        openedAt = System.currentTimeMillis()
        if (view?.isNetworkAvailable() == true) view?.setupWebView() else showOfflineMessage()
    }

    override fun showOfflineMessage() {
        view?.showExitDialog()
    }
}

/*
 * Drives a ProgressView from the connection state stored in DataManager. attachView keeps the view
 * and subscribes to three EventBus event types. On each event, handled on the Android main thread,
 * the presenter rereads the stored state and shows the matching screen. detachView unregisters
 * those types and drops the view, and any late callback then reaches no view.
 */
package app.presenter

import app.ui.progress.ConnectionMvpPresenter
import app.ui.progress.ProgressView
import com.selrotro.selrotro.extensions.logEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import data.DataManager
import events.ConnectionEvent
import events.DeviceEvent
import events.EventBus
import o2.AppSettingsEvent

class ConnectionPresenter @Inject constructor(
    private val dataManager: DataManager
) : ConnectionMvpPresenter {

    private var view: ProgressView? = null

    /**
     * Needs a stored link-to-file response, because the !! throws a NullPointerException if
     * preferences hold none.
     */
    override fun getSoftwareVersion(): String = dataManager.local().preferences().linkToFileResponse()!!.softwareVersionId.toString()

    override fun attachView(view: ProgressView) {
        this.view = view

        subscribeEvents()
    }

    override fun detachView() {
        EventBus.unregister(this, AppSettingsEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        EventBus.unregister(this, ConnectionEvent::class.java)
        // Once the view is cleared, the view?. calls in updateConnectionState do nothing for any
        // event that is still delivered.
        view = null
    }

    override fun onContinueClicked() {
        view?.showStop()
    }

    override fun getUserFirstName() = dataManager.local().user().firstName

    /**
     * The event payloads are ignored, so all three types only trigger a fresh read of the stored
     * state.
     */
    private fun subscribeEvents() {
        EventBus.observe(this, AppSettingsEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateConnectionState()
            }
        EventBus.observe(this, DeviceEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateConnectionState()
            }
        EventBus.observe(this, ConnectionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                updateConnectionState()
            }
    }

    private fun updateConnectionState() {
        val connectionState = dataManager.local().connectionState()
        // The checks run in order and the first true one wins, so a state that is both waiting and
        // done shows wait.
        when {
            connectionState.isWaiting() -> {
                view?.showWait()
            }
            connectionState.isDone() -> {
                view?.showDone()
            }
            connectionState.isStarting() -> {
                view?.showStart()
            }
            connectionState.isError() -> {
                view?.showError()
            }
            else -> {
                // A state matching none of the four checks is only logged, and the view keeps
                // whatever it last showed.
                logEvent("handel new connections state")
            }
        }
    }
}

package app.presenter

import app.ui.progress.ConnectionMvpPresenter
import app.ui.progress.ProgressView
import com.selrotro.selrotro.extensions.logMessage
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import k2.DataManager
import o2.AppSettingsEvent
import o2.ConnectionEvent
import o2.DeviceEvent
import o2.EventBus

class ConnectionPresenter @Inject constructor(
    private val dataManager: DataManager
) : ConnectionMvpPresenter {

    private var view: ProgressView? = null

    /**
     * The !! throws a NullPointerException when getLinkToFile() returns null, so callers get no
     * fallback string.
     */
    override fun getSoftwareVersion(): String = dataManager.getRepository().api.getLinkToFile()!!.softwareVersionId.toString()

    override fun attachView(view: ProgressView) {
        this.view = view

        subscribeEvents()
    }

    override fun detachView() {
        // These must match the three event types observed in subscribeEvents; a type added there
        // and not removed here keeps delivering events after detach.
        EventBus.unregister(this, AppSettingsEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        EventBus.unregister(this, ConnectionEvent::class.java)
        view = null
    }

    override fun onContinueClicked() {
        view?.showStop()
    }

    override fun getUserFirstName() = dataManager.getRepository().user.firstName

    private fun subscribeEvents() {
        // Every event type only triggers a fresh read of the repository state; payloads are
        // ignored. Results are moved to the main thread because they touch the view.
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
        val connectionState = dataManager.getRepository().connectionState
        // The first true check wins, so a state reporting more than one flag shows wait before
        // done, start or error. Unmatched states are only logged.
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
                logMessage("handel new connections state")
            }
        }
    }
}

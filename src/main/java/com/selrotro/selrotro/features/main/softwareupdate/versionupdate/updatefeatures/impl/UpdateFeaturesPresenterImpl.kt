/*
 * Fills a NetworkView with the outcome of a software download and with the robot's battery and
 * connection state. attachView reads the LinkToFileResponse stored in preferences and branches on
 * its codeId to set titles, details and the secure flag. startListening subscribes to
 * EventResponse on the main thread and fetches the link. When an event in group 1010 reports
 * success, it unsubscribes and runs updateViewState, which picks a battery message or a connected
 * or connecting state from telemetry. Every method that reads the stored response expects it to be
 * present.
 */
package com.selrotro.selrotro.features.main.softwareupdate.versionupdate.updatefeatures.impl

import android.view.View
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.response.LinkToFileResponse
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.features.App
import data.DataManager
import events.EventBus
import events.EventResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui.network.NetworkView
import app.ui.network.UpdateFeaturesPresenter
import repository.LinkToFileRepository
import javax.inject.Inject

class UpdateFeaturesPresenterImpl @Inject constructor(private val dataManager: DataManager) :
    UpdateFeaturesPresenter {

    /**
     * Null until attachView; updateViewState expects it set.
     */
    private var view: NetworkView? = null
    private val linkToFileRepository = LinkToFileRepository(dataManager)

    /**
     * Ready only when telemetry is known and its mode is 1.
     */
    private fun isTelemetryReady(): Boolean {
        return !dataManager.local().robot().telemetry.isUnknown
                && dataManager.local().robot().telemetry.mode == 1
    }

    private fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            // Unsubscribing on the first success means updateViewState runs once per
            // startListening; later events are ignored.
            EventBus.unregister(this, EventResponse::class.java)
            updateViewState()
        }
    }

    fun onEventReceived(eventResponse: EventResponse) {
        // Events from any other group are ignored.
        if (eventResponse.groupId() == 1010) {
            onConnectionChanged(eventResponse.isSuccess())
        }
    }

    fun getSoftwareVersion(): String {
        // Preferences are read on each call; for example, 4 and 2 give "4.2".
        val versionId = getLinkToFileResponse().softwareVersionId
        val testVersionId = getLinkToFileResponse().softwareTestVersionId
        return "$versionId.$testVersionId"
    }

    fun getRobotSoftwareVersion(): String {
        // Same "release.test" format, but taken from the robot's own config.
        val robotConfig = dataManager.local().robot().robotConfig
        return "${robotConfig.softwareVersionRelease}" + "." +
                "${robotConfig.softwareTestVersionIndex}"
    }

    override fun updateViewState() {
        logEvent("BatteryCapacity:  ${dataManager.local().robot().telemetry.batteryLevel} ")

        val batteryLevel = dataManager.local().robot().telemetry.batteryLevel
        // -1 marks "no message". A battery level of 20 gives the low-battery pair; 33 or more
        // gives -1 to -1.
        var (detailsId, statusId) = if (batteryLevel < LOW_BATTERY_OFFSET) {
            R.string.lowBatteryConfirmMessage to R.string.lowBatteryConfirmTitle
        } else {
            -1 to -1
        }

        var visibility = View.VISIBLE
        // A view status below -1 always produces a message: "low" if the battery is low, otherwise
        // "accurate" with the detail hidden; either way the status text becomes detail.
        if (view?.getStatus()!! < -1) {
            if (detailsId != -1) { // Low battery
                detailsId = R.string.low
            } else {
                detailsId = R.string.accurate
                visibility = View.GONE
            }
            statusId = R.string.detail
        }

        // Reached with a message only on low battery or a status below -1; in those cases the
        // connection state is not shown.
        if (detailsId != -1) {
            view?.setSignal(detailsId, statusId, visibility)
            return
        }

        if (!isTelemetryReady()) {
            view?.showConnected()
        } else {
            view?.showConnecting()
        }
    }

    fun getLinkToFileResponse(): LinkToFileResponse {
        // Throws if no response is stored, so attachView and getSoftwareVersion need it saved
        // first.
        return dataManager.local().preferences().linkToFileResponse()!!
    }

    override fun startListening() {
        // Errors are swallowed by the empty handler.
        EventBus.observe(this, EventResponse::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ eventResponse -> onEventReceived(eventResponse) },{})
        linkToFileRepository.fetchLinkToFile()
    }

    override fun onDataRefresh() {
        linkToFileRepository.fetchLinkToFile()
    }

    override fun attachView(view: NetworkView) {
        this.view = view
        val codeId = getLinkToFileResponse().codeId

        // Codes not listed make no view calls, so the view keeps whatever it already showed.
        when (codeId) {
            0 -> {
                view.setTimeout(R.string.downloadCompletedTitle)
                // Same five-part pattern as the update prompt: prefix, first name, prefix,
                // version, prefix.
                val message = String.format(
                    "%s%s%s%s%s",
                    StringResolver.resolve(App.instance, R.string.prefix1DC),
                    dataManager.local().user().firstName!!,
                    StringResolver.resolve(App.instance, R.string.prefix2DC),
                    getSoftwareVersion(),
                    StringResolver.resolve(App.instance, R.string.prefix3DC)
                )

                view.showAddress(message)
                view.setSecure(codeId == 0)

                // Without release notes the channel shows the detail string instead.
                if (getLinkToFileResponse().releaseNotes == null) {
                    view.setChannel(R.string.detail)
                } else {
                    view.showName(getLinkToFileResponse().releaseNotes)
                }

                view.setSecure(true)
            }
            // All these codes share the boot-firmware error, shown with the robot's current
            // version.
            2, 3, 1, 5, 7, 9, 10, 11, 12 -> {
                view.setTimeout(R.string.downloadBootFWErrorTitle)
                view.showCode(R.string.downloadBootFWErrorDetail, getRobotSoftwareVersion())
                view.setChannel(R.string.detail)
                view.setSecure(false)
            }
            4 -> {
                view.setTimeout(R.string.downloadCoreConnectionError)
                view.setRetries(R.string.downloadCoreConnectionErrorRetry)
                view.setChannel(R.string.detail)
                view.setSecure(false)
            }
            6 -> {
                view.setTimeout(R.string.downloadNoSpaceTitle)
                view.showCode(R.string.downloadNoSpaceDetail, getRobotSoftwareVersion())
                view.setChannel(R.string.detail)
                view.setSecure(false)
            }
        }
    }

    companion object {
        /**
         * The comparison is strict: a level of 32 counts as low, 33 does not.
         */
        private const val LOW_BATTERY_OFFSET = 33
    }
}

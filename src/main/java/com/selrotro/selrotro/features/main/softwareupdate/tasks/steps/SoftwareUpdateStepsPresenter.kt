/*
 * Drives a staged software update: each start method sets currentStep, saves a snake_case step key
 * in local preferences, posts step or progress events on the EventBus, and sets up the view's
 * progress text, bar and bottom button. The only chained steps are startDownloadStep, which calls
 * downloadFile, whose success leads to proceedToBackup and startBackupSettings, and
 * startBurningStep, which ends in completeBackupSettings. completeUpdateSuccess and cancelUpdate
 * both clear the stored progress through resetDeviceSettings, then set view progress to 1 or 0.
 * Most methods are open, and onStepFinished is an empty hook for subclasses.
 */
package com.selrotro.selrotro.features.main.softwareupdate.tasks.steps

import android.util.SparseArray
import android.view.View
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.log
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.features.main.softwareupdate.tasks.MowEvent
import data.DataManager
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import app.softwareupdate.SoftwareUpdateInteractor
import app.softwareupdate.SoftwareUpdateView
import updateevents.CompleteUpdateEvent
import updateevents.RebootEvent
import updateevents.ResetSettingsEvent
import updateevents.RestoreSettingsEvent
import updateevents.ShowRetryEvent
import updateevents.StepChangedEvent
import updateevents.StepIdleEvent
import updateevents.UpdateProgressEvent

open class SoftwareUpdateStepsPresenter(
        private val dataManager: DataManager,
        private val updateInteractor: SoftwareUpdateInteractor,
        private val view: SoftwareUpdateView
) {

    /**
     * While true, onProgressUpdate returns at once, so neither the bar nor the status message
     * changes.
     */
    private var progressPaused = false
    private var downloadDisposable: Disposable? = null
    /**
     * Holds camelCase names such as "downloadStep", which differ from the snake_case keys passed
     * to setStoredStep.
     */
    private var currentStep: String = ""
    /**
     * A latch that lets the percentage message show once per tens value and is re-armed by a value
     * ending in 1.
     */
    private var showPercentage = true

    private fun resetDeviceSettings() {
        EventBus.post(ResetSettingsEvent())

        val isPowerUser = dataManager.local().user().isPowerUser
        // isPowerUser is a nullable Boolean, and null counts as false; the serial set in
        // completeBackupSettings is cleared here.
        if(isPowerUser != null && isPowerUser) {
            dataManager.local().preferences().setUpdateSerial("")
        }
        // "not_started", flags set to false, an empty SparseArray and stepIndex -1 together return
        // the saved update state to its start.
        dataManager.local().preferences().setStoredStep("not_started")
        dataManager.local().preferences().setRebootRequired(false)
        dataManager.local().preferences().setInstallReady(false)
        dataManager.local().preferences().setStepFiles(SparseArray())
        dataManager.local().preferences().stepIndex = (-1).toByte()
    }

    open fun restoreSettings() {
        dataManager.local().preferences().setStoredStep("restore_settings_step")

        // Both reads use the same linkToFileResponse, and the !! operators throw
        // NullPointerException if the response or either id is null.
        val softwareVersion = dataManager.local().preferences().linkToFileResponse()
        dataManager.local().robot().robotConfig.softwareVersionRelease = softwareVersion!!.softwareVersionId!!

        val softwareTestVersion = dataManager.local().preferences().linkToFileResponse()
        dataManager.local().robot().robotConfig.softwareTestVersionIndex = softwareTestVersion!!.softwareTestVersionId!!


        logEvent("~~~~~~~~~~[FILE_STEP_MAP_SIZE_RESTORE]~~~~~~~~~~" + dataManager.local().preferences().stepFiles()?.size())

        logEvent("~~~~~~~~~~~~~~~~[RESTORE_DEFAULT}~~~~~~~~~~~~~~" + dataManager.local().preferences().stepFiles()?.size())


        view.apply {
            // Update state 2 is also set by startRebootApplyDefaults and startRebootWait, and
            // startBackupSettings uses 3.
            MowEvent.setUpdateState(2)
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_restore_settings_manual))
            EventBus.post(StepChangedEvent("restoreSettingsStep"))
            view.setProgressText(R.string.update_restore_settings_manual)
            view.updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.btn_green_selector)
            view.setDownloadProgress(0f)
        }
        // Runs the overridable hook only after the restore view state and events are in place.
        onStepFinished()
    }

    fun setProgressPaused(paused: Boolean) {
        progressPaused = paused
    }

    fun setCurrentStep(step: String) {
        currentStep = step
    }

    fun setDownloadDisposable(disposable: Disposable?) {
        downloadDisposable = disposable
    }

    fun onProgressUpdate(progress: Float){
        if(progressPaused) return

        view.setDownloadProgress(progress)
        val progressInt = progress.toInt()
        // Example: 20.4 gives 20, so the message shows "20" and the latch closes; 20.9 gives 20
        // again with no repeat; 21.3 gives 21 and re-arms the latch, so 30 shows next.
        if (progressInt % 10 == 0 && showPercentage) {
            showPercentage = false
            view.showStatusMessage(R.string.status_download, progressInt.toString())
        } else if (progressInt % 10 == 1 && !showPercentage) {
            showPercentage = true
        }
    }


    open fun showBackupProgress(){
        EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_backup_settings_manual))
    }


    open fun startBackupSettings(){
        view.apply {
            showErrorCode(R.string.update_backup_settings_manual)
            currentStep = "backupSettingsStep"
            MowEvent.setUpdateState(3)
            dataManager.local().preferences().setStoredStep("backing_up_settings")
            EventBus.post(StepChangedEvent("backupSettingsStep"))
            setDownloadProgress(0f)
            setProgressText(R.string.update_backup_settings_manual)
            updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.btn_green_selector)
            setInstallEnabled(true)
        }
        // Posts the backup warning progress event after the view has been set up for the backup
        // step.
        showBackupProgress()

    }

    open fun completeBackupSettings() {
        val isPowerUser = dataManager.local().user().isPowerUser
        if (isPowerUser != null && isPowerUser) {
            // serialNumber!! throws if the robot config has no serial number; the stored serial is
            // cleared again in resetDeviceSettings.
            dataManager.local().preferences().setUpdateSerial(dataManager.local().robot().robotConfig.serialNumber!!)
        }

        view.setInstallEnabled(false)
        view.showTitle(View.GONE)
        view.setCancelable(true)
    }

    open fun startRebootApplyDefaults(){
        currentStep = "rebootApplyDefaultsStep"
        EventBus.post(StepChangedEvent("rebootApplyDefaultsStep"))
        MowEvent.setUpdateState(2)
        dataManager.local().preferences().setStoredStep("rebooting_step")
        // Hides the download bar and warning, with -1 as the warning code when none applies.
        EventBus.post(UpdateProgressEvent(showDownloadProgress=false,hasToShowWarning=false,warningCode=-1))
        // Unlike completeBackupSettings, this makes the screen not cancelable during the reboot.
        view.setCancelable(false)
    }

    open fun startBurningStep(){
        view.apply {
            showErrorCode(R.string.burning_warning)
            currentStep = "burningStep"
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_burn_file_manual))
            setProgressText(R.string.update_burn_file_manual)
            setDownloadProgress(0f)
            updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.btn_green_progress_block)
        }
        // Uses the backup completion to disable install, hide the title and make the screen
        // cancelable.
        completeBackupSettings()
    }

    open fun downloadFile() {
        log("DOWNLOAD","DOWNLOAD")
        // versionPath!! is evaluated before the Rx chain exists, so a missing path throws from
        // downloadFile and never reaches onDownloadFailed.
        downloadDisposable = updateInteractor.download(dataManager.local().user().token, dataManager.local().preferences().linkToFileResponse()?.versionPath!!)
                .subscribeOn(Schedulers.io())
                .map { response ->
                    response.body()?.let {
                        // On the io thread, map yields saveUpdateFile's result, or -1 when the
                        // response body is null.
                        view?.saveUpdateFile(this, it, dataManager.local().robot().robotConfig.isRobotSupportSU)
                    } ?: -1
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result ->
                            if(result == -1){
                                onDownloadFailed()
                            }else if (result == 0){
                                // Robot type 4 goes straight to backup, while other types post
                                // ShowRetryEvent carrying proceedToBackup as the callback to run
                                // later.
                                if( dataManager.local().robot().robotConfig.type.toInt() == 4 ){
                                    proceedToBackup()
                                }else{
                                    EventBus.post(ShowRetryEvent { proceedToBackup() })
                                }
                            }
                        },
                        {
                            // Errors in the stream take the same path as a -1 result.
                            onDownloadFailed()
                        }
                )
    }

    open fun proceedToBackup() {
        startBackupSettings()
    }

    open fun onDownloadFailed(){
        view.showInstallPrompt()
    }

    open fun startDownloadStep() {
        view.apply {
            showErrorCode(R.string.download_message)
            currentStep = "downloadStep"
            dataManager.local().preferences().setStoredStep("downloading_file")
            EventBus.post(StepChangedEvent("downloadStep"))
            setDownloadProgress(0f)
            setInstallEnabled(true)
            showTitle(View.VISIBLE)
            updateBottomDisplay(R.string.btn_download_update, R.color.green, R.drawable.btn_red_selector)
            setProgressText(R.string.update_dowload_file_manual)
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_dowload_file_manual))
        }
        // The download starts only after the view shows the download step.
        downloadFile()
    }

    fun getCurrentStep() = currentStep
    /**
     * Returns the subscription from downloadFile or the one set through setDownloadDisposable,
     * whichever came last.
     */
    fun getDownloadDisposable() = downloadDisposable

    open fun notifyStepIdle() {
        EventBus.post(StepIdleEvent())
    }

    open fun startRestoreSettingsStep() {
        dataManager.local().preferences().setStoredStep("restore_settings_step")
        currentStep = "restoreSettingsStep"
        // Unlike restoreSettings, this only saves the key, sets the step and posts an event; the
        // view is left unchanged.
        EventBus.post(RestoreSettingsEvent())
    }
    open fun startRebootWait() {
        view.apply {
           showErrorCode(R.string.status_readyreboot)
            MowEvent.setUpdateState(2)
            dataManager.local().preferences().setStoredStep("rebooting_step")
            // The qualified receiver binds the logEvent extension to the presenter instead of the
            // view that apply makes the receiver.
            this@SoftwareUpdateStepsPresenter.logEvent("~~~~~~~~~~[FILE_STEP_MAP_SIZE_REBOOT]~~~~~~~~~~" + dataManager.local().preferences().stepFiles()?.size())
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_reboot_manual))
            setProgressText(R.string.update_reboot_manual)
            updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.ic_update_reboot)
            setDownloadProgress(0f)
        }
        // RebootEvent is posted after the view already shows the reboot state.
        EventBus.post(RebootEvent())
    }

    open fun onStepFinished() {}

    open fun completeUpdateSuccess() {
        // The saved state is cleared before CompleteUpdateEvent is posted, so handlers see a reset
        // step.
        resetDeviceSettings()
        EventBus.post(CompleteUpdateEvent())
        view.setProgress(1)
    }

    open fun cancelUpdate() {
        resetDeviceSettings()
        view.setProgress(0)
    }
}

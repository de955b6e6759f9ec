package com.selrotro.selrotro.features.main.softwareupdate.tasks.steps

import android.util.SparseArray
import android.view.View
import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.logAnalytics
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.features.main.softwareupdate.tasks.MowEvent
import data.DataManager
import eventbus.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import s6.b_2
import softwareupdate.SoftwareUpdateInteractor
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

    private var progressPaused = false
    private var downloadDisposable: b_2? = null
    /**
     * Step names set here are separate from the settings().updateStep strings, which persist
     * progress in the session.
     */
    private var currentStep: String = ""
    private var showPercentage = true

    /**
     * Returns the session to "not_started" with no step files and stepIndex -1. deviceId is
     * cleared only when isPowerUser is true; null counts as false.
     */
    private fun resetDeviceSettings() {
        EventBus.post(ResetSettingsEvent())

        val isPowerUser = dataManager.session().user().isPowerUser
        if(isPowerUser != null && isPowerUser) {
            dataManager.session().settings().deviceId = ""
        }
        dataManager.session().settings().updateStep = "not_started"
        dataManager.session().settings().setIsRebootRequired(false)
        dataManager.session().settings().setIsInstallReady(false)
        dataManager.session().settings().setStepFiles(SparseArray())
        dataManager.session().settings().stepIndex = (-1).toByte()
    }

    open fun restoreSettings() {
        dataManager.session().settings().updateStep = "restore_settings_step"

        val softwareVersion = dataManager.session().settings().linkToFile
        // Both version fields come from linkToFile. A null linkToFile or id throws
        // NullPointerException here.
        dataManager.session().robot().robotConfig.softwareVersionRelease = softwareVersion!!.softwareVersionId!!

        val softwareTestVersion = dataManager.session().settings().linkToFile
        dataManager.session().robot().robotConfig.softwareTestVersionIndex = softwareTestVersion!!.softwareTestVersionId!!


        logDebug("~~~~~~~~~~[FILE_STEP_MAP_SIZE_RESTORE]~~~~~~~~~~" + dataManager.session().stepFiles()?.size())

        logDebug("~~~~~~~~~~~~~~~~[RESTORE_DEFAULT}~~~~~~~~~~~~~~" + dataManager.session().stepFiles()?.size())


        view.apply {
            MowEvent.setUpdateState(2)
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_restore_settings_manual))
            EventBus.post(StepChangedEvent("restoreSettingsStep"))
            view.setProgressText(R.string.update_restore_settings_manual)
            view.updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.btn_green_selector)
            view.setDownloadProgress(0f)
        }
        // Empty hook that subclasses override to react after restore.
        onStepFinished()
    }

    fun setProgressPaused(paused: Boolean) {
        progressPaused = paused
    }

    fun setCurrentStep(step: String) {
        currentStep = step
    }

    fun setDownloadDisposable(disposable: b_2?) {
        downloadDisposable = disposable
    }

    fun onProgressUpdate(progress: Float){
        // While paused, the bar, the status message and the showPercentage latch all stay
        // unchanged.
        if(progressPaused) return

        view.setDownloadProgress(progress)
        val progressInt = progress.toInt()
        // The latch shows the message once per multiple of ten: 20.0 and 20.7 give one message,
        // 21.3 re-arms it, and 30.1 shows again. If progress skips every value ending in 1, the
        // next multiple of ten shows nothing.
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
            dataManager.session().settings().updateStep = "backing_up_settings"
            EventBus.post(StepChangedEvent("backupSettingsStep"))
            setDownloadProgress(0f)
            setProgressText(R.string.update_backup_settings_manual)
            updateBottomDisplay(R.string.update_complete_button, R.color.green, R.drawable.btn_green_selector)
            setInstallEnabled(true)
        }
        showBackupProgress()

    }

    open fun completeBackupSettings() {
        val isPowerUser = dataManager.session().user().isPowerUser
        if (isPowerUser != null && isPowerUser) {
            // The device serial is recorded as deviceId for power users only. resetDeviceSettings
            // clears it again.
            dataManager.session().settings().deviceId = dataManager.session().device().getSerialNumber()
        }

        view.setInstallEnabled(false)
        view.showTitle(View.GONE)
        view.setCancelable(true)
    }

    open fun startRebootApplyDefaults(){
        currentStep = "rebootApplyDefaultsStep"
        EventBus.post(StepChangedEvent("rebootApplyDefaultsStep"))
        MowEvent.setUpdateState(2)
        dataManager.session().settings().updateStep = "rebooting_step"
        EventBus.post(UpdateProgressEvent(showDownloadProgress=false,hasToShowWarning=false,warningCode=-1))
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
        // The burning step reuses completeBackupSettings, so install is disabled and the view
        // becomes cancelable.
        completeBackupSettings()
    }

    open fun downloadFile() {
        logAnalytics("DOWNLOAD","DOWNLOAD")
        // A null linkToFile or versionPath throws here, before the stream exists, so
        // onDownloadFailed is not reached.
        downloadDisposable = updateInteractor.download(dataManager.account().accountContext(), dataManager.session().settings().linkToFile?.versionPath!!)
                .O(Schedulers.b())
                .C { response ->
                    response.body()?.let {
                        // A null body maps to -1. Otherwise the result is whatever saveUpdateFile
                        // returns.
                        view?.saveUpdateFile(this, it, dataManager.session().robot().robotConfig.doesSupportSoftwareUpgrade())
                    } ?: -1
                }
                .D(AndroidSchedulers.mainThread())
                .K(
                        { result ->
                            if(result == -1){
                                // Only -1 and 0 are handled. Any other result leaves the step as
                                // it is.
                                onDownloadFailed()
                            }else if (result == 0){
                                // Type 4 proceeds straight to backup. Other types wait for the
                                // user, via ShowRetryEvent carrying proceedToBackup as its action.
                                if( dataManager.session().robot().robotConfig.type == 4 ){
                                    proceedToBackup()
                                }else{
                                    EventBus.post(ShowRetryEvent { proceedToBackup() })
                                }
                            }
                        },
                        {
                            // Stream errors take the same path as a -1 result.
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
            dataManager.session().settings().updateStep = "downloading_file"
            EventBus.post(StepChangedEvent("downloadStep"))
            setDownloadProgress(0f)
            setInstallEnabled(true)
            showTitle(View.VISIBLE)
            updateBottomDisplay(R.string.btn_download_update, R.color.green, R.drawable.btn_red_selector)
            setProgressText(R.string.update_dowload_file_manual)
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_dowload_file_manual))
        }
        downloadFile()
    }

    fun getCurrentStep() = currentStep
    fun getDownloadDisposable() = downloadDisposable

    open fun notifyStepIdle() {
        EventBus.post(StepIdleEvent())
    }

    open fun startRestoreSettingsStep() {
        dataManager.session().settings().updateStep = "restore_settings_step"
        currentStep = "restoreSettingsStep"
        EventBus.post(RestoreSettingsEvent())
    }
    open fun startRebootWait() {
        view.apply {
           showErrorCode(R.string.status_readyreboot)
            MowEvent.setUpdateState(2)
            dataManager.session().settings().updateStep = "rebooting_step"
            this@SoftwareUpdateStepsPresenter.logDebug("~~~~~~~~~~[FILE_STEP_MAP_SIZE_REBOOT]~~~~~~~~~~" + dataManager.session().stepFiles()?.size())
            EventBus.post(UpdateProgressEvent(showDownloadProgress = true, hasToShowWarning = true, warningCode = R.string.update_reboot_manual))
            setProgressText(R.string.update_reboot_manual)
            updateBottomDisplay(R.string.update_complete_button, R.color.green, 2131231314)
            setDownloadProgress(0f)
        }
        // RebootEvent is posted only after the view shows the reboot state.
        EventBus.post(RebootEvent())
    }

    open fun onStepFinished() {}

    /**
     * Session state is cleared first, then progress is set to 1 on success. cancelUpdate sets it
     * to 0 instead.
     */
    open fun completeUpdateSuccess() {
        resetDeviceSettings()
        EventBus.post(CompleteUpdateEvent())
        view.setProgress(1)
    }

    open fun cancelUpdate() {
        resetDeviceSettings()
        view.setProgress(0)
    }
}

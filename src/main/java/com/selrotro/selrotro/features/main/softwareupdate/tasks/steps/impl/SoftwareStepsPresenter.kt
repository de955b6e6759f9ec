/*
 * Runs the robot software update screen. attachView builds the step sequence, restores any saved
 * progress and subscribes to the event bus, and from then on the update moves forward mostly
 * through event handlers on the main thread. The download, burning, reboot and defaults steps are
 * chained by those events and by runAfterDelay, a ten-second progress countdown that then runs the
 * next action. Progress is saved in preferences (stored step, burning flag, previous version) so a
 * later attach resumes where it stopped. Rx timers and retry counters are kept in fields so
 * cancelTimers and detachView can stop them. attachView must run first, because it creates steps
 * and registers the listeners.
 */
package com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.impl

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.request.UpdateRobotSWVersionRequest
import com.selrotro.selrotro.data.model.response.UpdateRobotSwVersionResponse
import com.selrotro.selrotro.data.remote.robotnetwork.ble.BleConstants
import com.selrotro.selrotro.extensions.hexToBytes
import com.selrotro.selrotro.extensions.log
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.features.main.softwareupdate.tasks.UpdateStepTracker
import com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepsFactory
import com.selrotro.selrotro.features.main.softwareupdate.tasks.steps.SoftwareUpdateStepsPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import welnovan.BrickedRobotFragment
import data.DataManager
import events.ConnectionEvent
import events.EventBus
import events.EventResponse
import io.reactivex.Observable
import reactive.TimerObservable
import q4.BleEvent
import q4.CompleteEvent
import q4.ConfigEvent
import q4.ConnectedEvent
import q4.DisconnectEvent
import q4.DownloadEvent
import q4.LogEvent
import q4.MessageEvent
import q4.PowerEvent
import q4.ProgressEvent
import q4.ReconnectEvent
import updateevents.RebootEvent
import q4.ResumeEvent
import q4.RetryEvent
import q4.StartEvent
import q4.StatusEvent
import updateevents.StepChangedEvent
import q4.StepFinishedEvent
import q4.UpdateRequestEvent
import io.reactivex.disposables.Disposable
import app.softwareupdate.SoftwareUpdateInteractor
import app.softwareupdate.SoftwareUpdatePresenter
import app.softwareupdate.SoftwareUpdateView
import w4.UpdateHelper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Keeps one view at a time; the fields below are shared between the event handlers, the timers and
 * the interface methods.
 */
class SoftwareStepsPresenter @Inject constructor(
    private val dataManager: DataManager,
    private val interactor: SoftwareUpdateInteractor
) :
    SoftwareUpdatePresenter {

    private var view: SoftwareUpdateView? = null
    /**
     * Created in attachView; touching it before then throws UninitializedPropertyAccessException.
     */
    lateinit var steps: SoftwareUpdateStepsPresenter
    /**
     * Set once the defaults step is started from a StepChangedEvent; it stops that handler from
     * starting the step twice and makes the 30-second retry timer do nothing.
     */
    private var softwareStarted: Boolean = false
    /**
     * Holds either the one-second progress timer or the 20-second timer after a descriptor write
     * failure; only the one stored last can be disposed through this field.
     */
    private var timerDisposable: Disposable? = null
    /**
     * The 30-second timer started by each RetryEvent.
     */
    var retryDisposable: Disposable? = null
    /**
     * The countdown that runAfterDelay is currently running; the setter is private, so only
     * runAfterDelay replaces it.
     */
    var bodyDisposable: Disposable? = null
        private set
    /**
     * Holds the version request or, after a failure, its 5-second retry timer.
     */
    private var requestDisposable: Disposable? = null
    /**
     * Counts version request retries; it isn't reset anywhere in this class.
     */
    private var retryCount = 0
    /**
     * Set in attachView when the config mainboardVersion isn't -1; runStoredStep uses it to choose
     * between applying defaults directly and rebooting first.
     */
    private var hasMainboardVersion = false
    /**
     * Counts "initialized" messages; from 3 onward handleConnectionFailure navigates away instead
     * of toggling the loading state.
     */
    private var initializedCount = 0
    /**
     * While true, the StepChangedEvent handler won't start the defaults step.
     */
    private var rebootPending = false
    /**
     * Counts the 30-second retry expiries; reset in attachView and capped at 3.
     */
    private var rebootRetryCount = 0
    /**
     * Counts defaults reapplies after failed 5001 responses.
     */
    private var retryAttempts = 0
    /**
     * Epoch seconds at which burning was started by a CompleteEvent; -1 until then.
     */
    private var startTime: Long = -1L
    private val updateHelper = UpdateHelper(dataManager)
    /**
     * Maps step names to status icon positions; it is empty until initStepIndexes runs, so
     * getStepCount returns 0 before attach.
     */
    private var stepIndexes = HashMap<String, Int>()
    /**
     * Passed to showStatusIcon and cleared by the first stored step that shows one.
     */
    private var firstStep = true

    /**
     * Four entries, so getStepCount returns 4 afterwards; runStoredStep and applySwDefaults look
     * keys up by name, and a missing key throws through !!.
     */
    private fun initStepIndexes() {
        stepIndexes = hashMapOf(
            "downloadStep" to 0,
            "burningStep" to 1,
            "rebootApplyDefaultsStep" to 2,
            "applySWDefaults" to 3
        )
    }

    /**
     * Runs after an unfinished download; the retry goes through retryDownload, which restarts the
     * burning step.
     */
    private fun connectionRetryBody(contract: SoftwareStepsPresenter): () -> Unit {
        return {
            contract.retryDownload()
        }
    }

    /**
     * Runs once the reboot step is reached. reconnectToRobot only schedules the connect for one
     * second later, so startSwDefaultsStep saves and starts the defaults step before the connect
     * happens.
     */
    private fun stepChangeBody(pres: SoftwareStepsPresenter, view: SoftwareUpdateView): () -> Unit {
        return {
            pres.reconnectToRobot()
            pres.startSwDefaultsStep()
        }
    }

    private fun powerHandler(): (t: PowerEvent?) -> Unit {
        return { }
    }

    /**
     * Logs the reconnect and dismisses any dialog on the view that was captured when the listeners
     * were registered.
     */
    private fun reconnectHandler(
        view: SoftwareUpdateView,
        contract: SoftwareStepsPresenter
    ): (p15: ReconnectEvent?) -> Unit {
        return {
            contract.logEvent( "~~~~~~~~~~~~~[RECONNECT]" +
                        "~~~~~~~~~~~~~~~~"
            )
            view.dismissDialog()
        }
    }

    /**
     * Only logs the error; nothing restarts the 30-second retry timer after it.
     */
    private fun retryErrorHandler(): (t: Throwable) -> Unit {
        return { t: Throwable ->
            log(
                "ERROR LOGGING",
                "LOGGING RETRY DOWNLOAD ERROR :  " + t.localizedMessage
            )
        }
    }

    /**
     * An event carrying an error does nothing beyond the log. Without an error, an unfinished
     * download schedules a burning retry after the ten-second countdown, and a finished one shows
     * the completion dialog. A null event throws at !!.
     */
    private fun downloadHandler(
        view: SoftwareUpdateView,
        contract: SoftwareStepsPresenter
    ): (t: DownloadEvent?) -> Unit {
        return {
            contract.logEvent( "~~~~~~~~~~~~~[DOWNLOAD]" + it!!.getError() +
                        "~~~~~~~~~~~~~~~~"
            )
            it.let {
                if (it.getError() == null) {
                    if (!it.isFinished()) {
                        runAfterDelay(connectionRetryBody(contract))
                    } else {
                        view.showDialog(R.string.download_finished_title, R.string.download_finished_message)
                    }
                }
            }
        }
    }

    private fun downloadRetryBody(f: UpdateRequestEvent): () -> Unit {
        return {
            f.getRequest()
        }
    }

    /**
     * Shows the event text as the step speed text and logs it; this handler is subscribed in
     * attachView, not in listenToEvents.
     */
    private fun bleHandler(view: SoftwareUpdateView): (t: BleEvent?) -> Unit {
        return {
            view.setStepSpeedText(it!!.getText())
            log("RECEIVED", " " + it.getText())
        }
    }

    /**
     * With enable false it only stops the timer. With enable true it replaces any running timer
     * with a one-second tick. count runs 0, 1, 2, … and i = count % 3 goes to setButtonState. The
     * first argument is false only when reboot is set and the stored step is
     * "reached_burning_process".
     */
    private fun updateProgressTimer(reboot: Boolean, enable: Boolean, dialog: Int) {
        var count = -1
        val messages = arrayListOf(R.string.update_keep_close, R.string.update_advice_charge, R.string.update_advice_wait)
        var advice = 0
        if (enable) {
            timerDisposable?.dispose()
            timerDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    count++
                    val i = count % 3
                    if (dataManager.local().preferences().getStoredStep() == "reached_burning_process" && reboot)
                        view?.setButtonState(false, i, dialog)
                    else
                        view?.setButtonState(true, i, dialog)
                    // while burning, the step message cycles through the advice texts
                    if ((dataManager.local().preferences().isBurningInProgress()) && !reboot && i == 0) {
                        // advice wraps after the third message and only moves when i == 0, so the
                        // text changes every third tick. Messages 0, 1 and 2 appear at about 1, 4
                        // and 7 seconds, then message 0 again at 10.
                        if (advice == messages.size) advice = 0
                        this.view?.updateBottomDisplay(messages[advice], R.color.update_message, R.drawable.ic_update_burning)
                        advice++
                    }
                }
        } else timerDisposable?.dispose()
    }

    // fills the progress bar in 100 ticks of 100 ms, then runs the body
    fun runAfterDelay(body: () -> Unit) {
        // Stops the per-second timer first, so only this countdown drives setDownloadProgress.
        updateProgressTimer(false, false, -1)
        var count = 0
        // Only the latest body ever runs: calling this during a countdown drops the earlier body
        // and restarts from 0.
        bodyDisposable?.dispose()
        bodyDisposable = Observable.interval(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (++count <= 100) {
                    view?.setDownloadProgress(count.toFloat())
                }
                // Tick 100 sets the progress to 100 and runs the body, about ten seconds after the
                // call; disposing then stops further ticks.
                if (count == 100) {
                    body()
                    bodyDisposable?.dispose()
                }
            }, { it.printStackTrace() })
    }


    /**
     * Every subscription is registered with contract, which is this presenter, as owner, so
     * unlistenToEvents can remove them by type; the returned disposables aren't kept.
     */
    private fun listenToEvents(contract: SoftwareStepsPresenter, view: SoftwareUpdateView) {
        EventBus.observe(contract, StepChangedEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { t: StepChangedEvent? ->
                val stepName = steps.getCurrentStep()
                // All four conditions must hold: the reboot step is current, the tracker reports
                // step 2 and no reboot is pending. softwareStarted then blocks any later event
                // from starting the defaults again.
                if (!softwareStarted && stepName == "rebootApplyDefaultsStep" && UpdateStepTracker.requestedStep() == 2 && !rebootPending) {
                    view.dismissDialog()
                    softwareStarted = true
                    runAfterDelay(stepChangeBody(contract, view))
                }
            }

        //listen for update progress
        EventBus.observe(contract, ProgressEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe { t: ProgressEvent? ->
                log("STEPS_PRESENTER", t!!.getProgress().toString())
                steps.onProgressUpdate(t.getProgress())
                // Logs the seconds since the CompleteEvent; for example, startTime 1000 and a
                // current time of 1450 logs 450.
                if (t.getProgress() > 99) log(
                    "Process time",
                    "burning took : " + (System.currentTimeMillis() / 1000 - startTime)
                )
            }

        //listen for logs
        EventBus.observe(contract, LogEvent::class.java)
            .subscribeOn(Schedulers.io())
            .subscribe { t: LogEvent? ->
                contract.logEvent( "logClassLog:   " + t!!.getTag())
                // Appends each tag and message as a new line to the stored log; reportCrash later
                // sends that whole log as one exception.
                dataManager.local().setLog(dataManager.local().getLog() + "\n" + t.getTag() + ":  " + t.getMessage())
                FirebaseCrashlytics.getInstance().log("${t.getTag()}  message:  ${t.getMessage()}")
            }

        //listen for responses
        val responseRx = EventBus.observe(contract, EventResponse::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        responseRx.subscribe({
            when (it.groupId()) {
                // Only groups 1027 and 5001 are handled; other groups are ignored. A failed 1027
                // response starts burning again.
                1027 -> {
                    if (!it.isSuccess())
                        updateHelper.startBurning(dataManager)
                }
                // On success it waits the ten-second countdown, then reports the version to the
                // server. A failure reapplies defaults while retryAttempts is 0 through 3, which
                // gives four reapplies; the fifth failure shows the steps.
                5001 ->
                    if (it.isSuccess()) {
                        runAfterDelay { requestSoftwareVersion() }
                    } else if (retryAttempts <= 3) {
                        retryAttempts += 1
                        applySwDefaults()
                    } else
                        view.showStep(steps)
            }
        }, {
            contract.logEvent( "~~~~~~~~~~~~~[RESPONSE_ERROR]" + it.message +
                        "~~~~~~~~~~~~~~~~"
            )
        })

        // Saves every status as the stored step, which runStoredStep and validateStoredState read
        // on the next attach; "mid_burning" also sets the burning flag that the progress timer
        // reads.
        EventBus.observe(contract, StatusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                dataManager.local().preferences().setStoredStep(t!!.getStatus())
                if (t.getStatus() == "mid_burning") {
                    dataManager.local().preferences().setBurningInProgress(true)
                }
            }

        EventBus.observe(contract, MessageEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t: MessageEvent? ->
                when (t?.getAction()) {
                    "com.refact.completed" -> {
                        // Clearing the burning flag and the previous version before the reboot
                        // step means the next attach no longer treats burning as running.
                        dataManager.local().preferences().setBurningInProgress(false)
                        dataManager.local().preferences().setPreviousSwVersion(null)
                        steps.startRebootApplyDefaults()
                    }
                    "com.refact.descriptor_write_fail" -> {
                        // Blocks cancelling and restarts the burning step after 20 seconds;
                        // because it is kept in timerDisposable, cancelTimers and detachView can
                        // stop it.
                        view.setCancelable(false)
                        timerDisposable = TimerObservable.timer(20, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe { steps.startBurningStep() }
                    }
                    "com.refact.authentication.failed" -> {
                        // The version is shown as unknown, the progress is hidden and the dialog
                        // can't be cancelled; no step is restarted.
                        dataManager.local().preferences().setBurningInProgress(false)
                        view.showVersion(BleConstants.BleState.UNKNOWN.value)
                        view.hideProgress()
                        view.setCancelable(false)
                    }
                    "com.refact.init.connection.failed" -> {
                        view.showVersion(BleConstants.BleState.UNKNOWN.value)
                        // Passes show = false, so below three "initialized" messages the loading
                        // state is hidden.
                        handleConnectionFailure(false)
                    }
                    "initialized" -> initializedCount++
                    else -> contract.logEvent( "listenedEvent:${t?.getAction()}")
                }
            }

        // Goes through the same initializedCount check as a failure, but with show = true.
        EventBus.observe(contract, ConnectedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { handleConnectionFailure(true) }

        EventBus.observe(contract, ReconnectEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(reconnectHandler(view, contract))

        // Forwards the event's reboot flag, enable flag and text resource to the per-second timer.
        EventBus.observe(contract, ConfigEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                updateProgressTimer(t!!.isReboot(), t.isEnabled(), t.getTextRes())
            }

        EventBus.observe(contract, UpdateRequestEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                runAfterDelay(downloadRetryBody(t!!))
            }

        EventBus.observe(contract, DownloadEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(downloadHandler(view, contract))

        // Stores the start in seconds, matching the seconds used in the progress log above.
        EventBus.observe(contract, CompleteEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                startTime = System.currentTimeMillis() / 1000
                updateHelper.startBurning(dataManager)
            }

        EventBus.observe(contract, PowerEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(powerHandler())

        EventBus.observe(contract, DisconnectEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                disconnectRobot()
            }

        // after 30 seconds without a started update, disconnect and retry up to three times
        EventBus.observe(contract, RetryEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Each RetryEvent restarts the timer, so only the 30 seconds after the latest
                // event count.
                if (retryDisposable != null) if (!retryDisposable!!.isDisposed) retryDisposable?.dispose()
                retryDisposable = TimerObservable.timer(30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        contract.logEvent(
                            "startedSW $softwareStarted" + " rebootRetryCounter $rebootRetryCount"
                        )
                        // Once the defaults step has started, an expiry only disposes the timer.
                        // Otherwise expiries with rebootRetryCount 0, 1 and 2 disconnect and show
                        // the step details, and from 3 on showUpdateStep is called instead.
                        if (softwareStarted) {
                            retryDisposable?.dispose()
                        } else if (rebootRetryCount < 3) {
                            rebootRetryCount += 1
                            disconnectRobot()
                            view.showStepDetails(steps)
                        } else view.showUpdateStep(steps)
                    }, retryErrorHandler())
            }

        EventBus.observe(contract, ResumeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A resume restarts the defaults step from its beginning.
                applySwDefaults()
            }

        EventBus.observe(contract, StartEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reports the version to the server without the ten-second countdown used for 5001
                // responses.
                requestSoftwareVersion()
            }

        //listen to step finished event
        EventBus.observe(contract, StepFinishedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Saves that the current step finished.
                dataManager.local().preferences().setStepFinished(true)
            }

        // A reboot removes all listeners, this one included; they come back only through a new
        // attachView.
        EventBus.observe(contract, RebootEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { unlistenToEvents() }

    }

    /**
     * Removes every type subscribed in listenToEvents plus the BleEvent subscription from
     * attachView; called on RebootEvent and from detachView.
     */
    private fun unlistenToEvents() {
        this.logEvent( "~~~~~~[FUNCTION_STEPS_PRESENTER]~~~~~[unListenToEvents]")
        EventBus.unregister(this, StepChangedEvent::class.java)
        EventBus.unregister(this, ProgressEvent::class.java)
        EventBus.unregister(this, BleEvent::class.java)
        EventBus.unregister(this, LogEvent::class.java)
        EventBus.unregister(this, EventResponse::class.java)
        EventBus.unregister(this, MessageEvent::class.java)
        EventBus.unregister(this, StatusEvent::class.java)
        EventBus.unregister(this, ConnectionEvent::class.java)
        EventBus.unregister(this, ReconnectEvent::class.java)
        EventBus.unregister(this, ConnectedEvent::class.java)
        EventBus.unregister(this, ConfigEvent::class.java)
        EventBus.unregister(this, UpdateRequestEvent::class.java)
        EventBus.unregister(this, DownloadEvent::class.java)
        EventBus.unregister(this, CompleteEvent::class.java)
        EventBus.unregister(this, PowerEvent::class.java)
        EventBus.unregister(this, DisconnectEvent::class.java)
        EventBus.unregister(this, RetryEvent::class.java)
        EventBus.unregister(this, ResumeEvent::class.java)
        EventBus.unregister(this, StartEvent::class.java)
        EventBus.unregister(this, StepFinishedEvent::class.java)
        EventBus.unregister(this, RebootEvent::class.java)
    }

    /**
     * Sends the robot id, release version and test version index as strings with the stored token;
     * a null token throws through !! before any request is made. Code 0 completes the update, and
     * any other code or an error retries after 5 seconds.
     */
    private fun requestSoftwareVersion() {
        val observable = interactor.updateRobotSwVersion(
            dataManager.remote().api(),
            dataManager.local().user().token!!, UpdateRobotSWVersionRequest(
                dataManager.local().robot()
                    .connectionCredentials
                    .robotId,
                dataManager.local().robot().robotConfig
                    .softwareVersionRelease.toString(), dataManager.local().robot()
                    .robotConfig
                    .softwareTestVersionIndex.toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        requestDisposable = observable
            .subscribe(
                { t1: UpdateRobotSwVersionResponse ->
                    if (t1.getCodeId() == 0) {
                        steps.completeUpdateSuccess()
                    } else {
                        // Failures with retryCount 0, 1 and 2 schedule another request, so at most
                        // four requests run before the failure at 3 shows the retry option and
                        // cancels the update.
                        if (retryCount == 3) {
                            this.view?.showRetry()
                            steps.cancelUpdate()
                            return@subscribe
                        }
                        // The timer replaces requestDisposable, so detachView cancels a pending
                        // retry rather than the finished request.
                        requestDisposable = TimerObservable.timer(5000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io()).subscribe {
                                retryCount += 1
                                requestSoftwareVersion()
                            }
                    }
                },
                { error: Throwable? ->
                    if (retryCount == 3) {
                        this.view?.showRetry()
                        steps.cancelUpdate()
                        return@subscribe
                    }
                    requestDisposable = TimerObservable.timer(5000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io()).subscribe {
                            retryCount += 1
                            requestSoftwareVersion()
                        }
                })
    }

    /**
     * Below three "initialized" messages, show sets the loading state; from three on, the view
     * navigates to BrickedRobotFragment with both flags true.
     */
    private fun handleConnectionFailure(show: Boolean) {
        view?.showVersion(BleConstants.BleState.UNKNOWN.value)
        if (initializedCount < 3) this.view?.setLoadingVisible(show) else this.view?.navigateToFragment(
            BrickedRobotFragment::class.java,
            true, true
        )
    }


    private fun validateStoredState() {
        // Only power users have their saved progress checked against the robot being updated.
        if (dataManager.local().user().isPowerUser == true) {
            // Both serials must be non-null, and the robot serial must be at least four characters
            // long, or !! or substring throws.
            if (dataManager.local().robot().robotConfig.serialNumber!!
                    .isNotEmpty() && dataManager.local().preferences().getUpdateSerial()!!.isNotEmpty()
            ) {
                val serialName = dataManager.local().preferences().getUpdateSerial()
                val serial = dataManager.local().robot().robotConfig.serialNumber
                // For example, robot serial "AB123456" gives the suffix "3456". A stored update
                // serial ending in "3456" keeps the saved progress; any other resets it to
                // "not_started".
                if (!serialName!!.endsWith(
                        serial!!.substring(
                            dataManager.local().robot().robotConfig.serialNumber!!.length - 4
                        )
                    )
                ) {
                    dataManager.local().preferences().setUpdateSerial("")
                    dataManager.local().preferences().setBurningInProgress(false)
                    dataManager.local().preferences().setDownloadStarted(false)
                    dataManager.local().preferences().setPreviousSwVersion(null)
                    dataManager.local().preferences().setStoredStep("not_started")
                }
            }
        }

        // Only an unfinished update with no burning underway resumes through runStoredStep. A set
        // burning flag, a stored "mid_burning" or a finished update shows the completion screen
        // instead, after logging the battery level.
        if (!dataManager.local().preferences().isBurningInProgress() && dataManager.local().preferences().getStoredStep() != "mid_burning" && !dataManager.local()
                .preferences().isUpdateFinished()
        ) {
            runStoredStep()
        } else {
            this.logEvent( "BatteryCapacity:  ${dataManager.local()
                    .robot().telemetry.batteryLevel}"
            )
            this.view?.showUpdateComplete()
        }
    }

    /**
     * Saving the step before starting means a later attach resumes in the defaults branch of
     * runStoredStep.
     */
    private fun startSwDefaultsStep() {
        dataManager.local().preferences().setStoredStep("sw_defaults_step")
        updateHelper.startSwDefaults(dataManager)
    }

    /**
     * Looks up the saved address map by robot serial; a missing map or entry throws through !!.
     */
    override fun getRobotAddress(): String {
        this.logEvent(
            "~~~~~~[FUNCTION_STEPS_PRESENTER]~~~~~[getRobotAddress] " + dataManager.local()
                .getRobotAddresses()!![dataManager.local().robot().robotConfig.serialNumber]!!
        )
        return dataManager.local().getRobotAddresses()!![dataManager.local().robot().robotConfig
            .serialNumber]!!
    }


    //interface methods -----------------------------------------------
    override fun detachView() {
        // Disposes the download, the version request, both timers and the countdown, removes the
        // listeners and drops the view, so later view?. calls do nothing.
        steps.getDownloadDisposable()?.dispose()
        requestDisposable?.dispose()
        timerDisposable?.dispose()
        retryDisposable?.dispose()
        bodyDisposable?.dispose()
        unlistenToEvents()
        this.view = null
    }

    /**
     * Throws if the config holds no serial.
     */
    override fun getRobotSerial(): String = dataManager.local().robot().robotConfig.serialNumber!!

    override fun cancelUpdate() = steps.cancelUpdate()

    /**
     * Unlike detachView, this keeps the listeners and any pending version request.
     */
    override fun cancelTimers() {
        timerDisposable?.dispose()
        bodyDisposable?.dispose()
        retryDisposable?.dispose()
    }

    /** The file is coming in: a later start resumes the update instead of offering it anew. */
    override fun onProgressUpdated() = dataManager.local().preferences().setDownloadStarted(true)

    /**
     * Forwards the pause state to the steps.
     */
    override fun setPaused(paused: Boolean) = steps.setProgressPaused(paused)

    override fun getStepCount(): Int {
        // 4 after attachView, 0 before it.
        return stepIndexes.size
    }

    /**
     * Converts the stored hex mainboard serial to bytes; a null serial throws through !!.
     */
    override fun getMainboardSerial(): ByteArray {
        this.logEvent(
            "~~~~~~[FUNCTION_STEPS_PRESENTER]~~~~~[getRobotMainboardSerial]"
        )
        val mainboardSerial = dataManager.local().robot().robotConfig.mainboardSerial
        return mainboardSerial!!.hexToBytes()
    }

    /**
     * Records the current time in milliseconds and the whole accumulated log as one
     * AssertionError, reported to Crashlytics as a non-fatal.
     */
    override fun reportCrash() {
        val crash =
            AssertionError(System.currentTimeMillis().toString() + "  " + dataManager.local().getLog())
        FirebaseCrashlytics.getInstance().recordException(crash)
    }

    override fun retryDownload() {
        // Restarts the burning step, not the download.
        steps.startBurningStep()
    }

    override fun setRebootPending(pending: Boolean) {
        // Set through the interface; it gates the StepChangedEvent handler.
        rebootPending = pending
    }

    /**
     * Connects one second later with the robot serial; if there is no connection object, nothing
     * happens.
     */
    override fun reconnectToRobot() {
        this.logEvent(
            "~~~~~~[FUNCTION_STEPS_PRESENTER]~~~~~[reconnectToRobot]"
        )
        TimerObservable.timer(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val synchro = dataManager.remote().robotNetwork().getRobotConnection()
                synchro?.connect(dataManager.local().robot().robotConfig.serialNumber!!)
            }
    }

    /**
     * Maps the saved step name to view updates and step calls; any other name, including
     * "not_started" or a missing one, starts again from the download.
     */
    override fun runStoredStep() {
        this.logEvent( "RUN_STORED_STEP---" + dataManager.local().preferences().getStoredStep())
        when (dataManager.local().preferences().getStoredStep()) {
            "restore_settings_step" -> {
                this.view?.setProgressText(R.string.update_step_restore_settings)
                this.view?.updateBottomDisplay(R.string.update_keep_close, R.color.update_message, R.drawable.ic_update_defaults)
                // The restore step uses the reboot icon position, 2.
                this.view?.showStatusIcon(stepIndexes["rebootApplyDefaultsStep"]!!, firstStep)
                this.view?.setDownloadProgress(0f)
                this.view?.setInstallEnabled(false)
                this.view?.showTitle(View.GONE)
                steps.setCurrentStep("restoreSettingsStep")
                steps.restoreSettings()
                firstStep = false
            }
            "mid_burning" -> {
                this.view?.setProgressText(R.string.update_step_burning)
                this.view?.setDownloadProgress(0f)
                this.view?.updateBottomDisplay(R.string.update_keep_close, R.color.update_message, R.drawable.ic_update_burning)
                steps.setCurrentStep("burningStep")
                this.view?.showStatusIcon(stepIndexes[steps.getCurrentStep()]!!, firstStep)
                // A stored "mid_burning" restarts the burning step through retryDownload.
                retryDownload()
                firstStep = false
            }
            "burning_completed", "rebooting_step", "sw_defaults_step" -> {
                this.view?.setInstallEnabled(false)
                this.view?.showTitle(View.GONE)
                // With a known mainboard version, defaults are applied at once. Otherwise the
                // reboot step runs first, and rebootPending keeps the StepChangedEvent handler
                // from starting the defaults. firstStep stays set on that path.
                if (hasMainboardVersion) {
                    steps.setCurrentStep("rebootApplyDefaultsStep")
                    applySwDefaults()
                    firstStep = false
                } else {
                    rebootPending = true
                    this.view?.setProgressText(R.string.update_step_reboot)
                    this.view?.updateBottomDisplay(R.string.update_keep_close, R.color.update_message, R.drawable.ic_update_reboot)
                    steps.startRebootApplyDefaults()
                }
            }
            else -> {
                this.logEvent( "DOWNLOAD STEPS PRESENTER")
                steps.setCurrentStep("downloadStep")
                // Saves the robot type so getRobotType can fall back to it when the config reports
                // -1.
                dataManager.local().preferences().setRobotType(dataManager.local().robot().robotConfig.type)
                startDownloadStep()
            }
        }
    }

    override fun getRobotType(): Byte {
        val robotType = dataManager.local().robot().robotConfig.type
        // -1 in the config means no type is known, so the saved type is returned.
        return if (robotType.toInt() == -1) dataManager.local().preferences().getRobotType() else robotType
    }

    override fun startDownloadStep(): Boolean {
        // Always returns true.
        steps.startDownloadStep()
        return true
    }

    /**
     * Keeps the epoch seconds of the latest connect for each robot serial, creating the map the
     * first time; writing it back saves the change.
     */
    override fun recordConnectTime() {
        if (dataManager.local().preferences().getConnectTimes() == null)
            dataManager.local().preferences().setConnectTimes(HashMap())
        val data = dataManager.local().preferences().getConnectTimes()
        data?.put(
            dataManager.local().robot().robotConfig.serialNumber!!,
            System.currentTimeMillis() / 1000
        )
        dataManager.local().preferences().setConnectTimes(data)
    }

    override fun applySwDefaults() {
        // Shows the defaults step and starts the per-second timer with reboot true, so the advice
        // texts don't cycle. It then marks tracker step 2 and saves and starts the defaults step.
        // Also runs on ResumeEvent and after failed 5001 responses.
        view?.showErrorCode(R.string.update_step_sw_defaults)
        this.logEvent(
            "~~~~~~[FUNCTION_STEPS_PRESENTER]~~~~~[applySWDefaults]"
        )
        view?.setDownloadProgress(0f)
        view?.updateBottomDisplay(R.string.update_keep_close, R.color.update_message, R.drawable.ic_update_defaults)
        view?.setProgressText(R.string.update_step_sw_defaults)
        updateProgressTimer(true, true, R.string.update_step_sw_defaults)
        view?.showStatusIcon(stepIndexes["applySWDefaults"]!!, firstStep)
        UpdateStepTracker.update(2)
        startSwDefaultsStep()
    }

    override fun resumeSteps() {
        // Same effect as setPaused(false).
        steps.setProgressPaused(false)
    }

    override fun attachView(view: SoftwareUpdateView) {
        // Resets the retry expiry count for each attach; retryCount and retryAttempts are kept.
        this.view = view
        rebootRetryCount = 0
        if (dataManager.local().robot().robotConfig.mainboardVersion != -1) hasMainboardVersion =
            true
        // The version is saved only while no burning is underway, so an interrupted burn keeps the
        // version from before it started.
        if (!dataManager.local().preferences().isBurningInProgress() && dataManager.local().robot().robotConfig
                .softwareVersionRelease != null
        )
            dataManager.local().preferences()
                .setPreviousSwVersion(
                    dataManager.local().robot().robotConfig
                        .softwareVersionRelease
                )

        // Must run before the factory call, which takes getStepCount.
        initStepIndexes()
        steps = SoftwareUpdateStepsFactory(
            getStepCount(),
            getRobotType(),
            dataManager,
            interactor,
            this.view!!
        ).create()
        view.showLoadingDialog(false)
        // Sets the tracker to 0 before validateStoredState, which may move it to 2 through
        // applySwDefaults.
        UpdateStepTracker.update(0)
        // Runs before the listeners below are registered.
        validateStoredState()
        EventBus.observe(this, BleEvent::class.java)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(bleHandler(view))

        listenToEvents(this, view)
    }

    /**
     * Does nothing when there is no connection object.
     */
    override fun disconnectRobot() {
        val synch = dataManager.remote().robotNetwork().getRobotConnection()
        synch?.disconnect()
    }
}

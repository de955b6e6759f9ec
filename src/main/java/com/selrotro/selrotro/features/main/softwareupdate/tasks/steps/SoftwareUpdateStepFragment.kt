/*
 * Runs the screen for a multi-step robot software update. It shows step progress, download
 * percentage, stage text and error dialogs when the injected presenter asks, because the fragment
 * is the presenter's SoftwareUpdateView. User choices in those dialogs call back into the
 * presenter or into the SoftwareUpdateStepsPresenter step they were shown for. saveUpdateFile
 * writes the downloaded bytes to disk. setCancelable starts and binds, or unbinds and stops, one
 * of two burning services chosen by robot type, and serviceConnection stores the bound service in
 * the matching field. The presenter is attached in onViewCreated and detached again on teardown.
 */
package com.selrotro.selrotro.features.main.softwareupdate.tasks.steps

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.log
import com.selrotro.selrotro.extensions.logError
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.dashboard.DashboardFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.softwareupdate.tasks.BurningFileService
import com.selrotro.selrotro.features.main.softwareupdate.tasks.MowEvent
import com.selrotro.selrotro.features.main.softwareupdate.tasks.RkBurningFileService
import databinding.LocaleUtils
import app.ui.connectionicons.DialogConfig
import events.ConnectionEvent
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.ui.theme.Logger
import reactive.TimerObservable
import okhttp3.ResponseBody
import welnovan.BrickedRobotFragment
import softwareupdate.SoftwareUpdateCompletionFragment
import app.softwareupdate.SoftwareUpdatePresenter
import app.softwareupdate.SoftwareUpdateView

/**
 * The CheckResult lint is suppressed because the Rx subscribe calls in updateBottomDisplay and
 * saveUpdateFile drop the Disposable they return.
 */
@SuppressLint("CheckResult")
class SoftwareUpdateStepFragment : BaseFragment(), SoftwareUpdateView {

    /**
     * Must be injected before onViewCreated, which attaches this view to it. serviceConnection
     * also reads the robot type from it when a service connects.
     */
    @Inject
    lateinit var mPresenter: SoftwareUpdatePresenter
    /**
     * Set only when a type-5 robot's service connects. It is cleared on disconnect.
     */
    var burningService: BurningFileService? = null
    /**
     * Set only when a type-4 robot's service connects. It is cleared on disconnect.
     */
    var rkBurningService: RkBurningFileService? = null
    /**
     * Becomes true on every onServiceConnected call, even when the binder cast failed or the robot
     * type matched neither branch.
     */
    var isServiceConnected = false
    /**
     * Guards setCancelable and onDestroyView, so the service is bound once and unbound only while
     * bound.
     */
    private var isServiceBound = false
    /**
     * Kept so that setCancelable(false) stops the same service it started. It stays at its
     * previous value when the robot type is neither 4 nor 5.
     */
    private var serviceIntent: Intent? = null


    /**
     * onDestroyView posts ConnectionEvent(false) only while this is true.
     */
    private var finishOnStop = false
    lateinit var binding : LocaleUtils

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The robot type is read at connect time. It decides which LocalBinder the IBinder is
            // cast to.
            val type= mPresenter.getRobotType()
            if (type== 5.toByte()) {
                    // We've bound to LocalService, cast the IBinder and get LocalService instance
                    try {
                        // A binder of another class throws ClassCastException here. The catch logs
                        // it and leaves burningService null.
                        val binder = service as BurningFileService.LocalBinder
                        burningService = binder.getService()
                    } catch (e: Exception) {
                        logError(getLoggerTag(), "onServiceConnected: ", e)
                    }

             }
            else if (type==4.toByte()) {
                try {
                    // The same cast-and-log pattern as the type-5 branch, but it fills
                    // rkBurningService.
                    val binder = service as RkBurningFileService.LocalBinder
                    rkBurningService = binder.getService()
                } catch (e: Exception) {
                    logError(getLoggerTag(), "onServiceConnected: ", e)
                }
                logEvent("~~~~~~~~~~~~~[SERVICE_CONNECTION]~~~~~~~~~~~~~~~~[CONNECTED]")

            }


            // Set after either branch, whether or not a service field was filled.
            isServiceConnected = true

        }

        // Both service fields are cleared, because neither binder is valid once the connection
        // drops.
        override fun onServiceDisconnected(arg0: ComponentName) {
            isServiceConnected = false
            logEvent("~~~~~~~~~~~~~[SERVICE_CONNECTION]~~~~~~~~~~~~~~~~[DISCONNECTED]")
            burningService=null
            rkBurningService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logEvent("FRAGMENT_LIFECYCLE  onCreate")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every later binding access assumes onCreateView has already run.
        binding = LocaleUtils.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logEvent("FRAGMENT_LIFECYCLE  onViewCreated")

        // Keeps the display awake for the update. onDestroyView clears the flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The view is attached before setupViews, so presenter calls made from here can reach this
        // fragment.
        mPresenter.attachView(this)
        setupViews()

        binding.sendMessageButton.setOnClickListener(::onSendMessageClicked)
    }

    /**
     * Replaces any open dialog with one that shows the obn_failed_error text. Its button only
     * records an analytics event.
     */
    override fun hideProgress() {
        alertDialog?.dismiss()
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.obn_failed_error) },
            getString(R.string.ok)
        )
        // Stays null when the fragment has no activity, so later dismiss calls do nothing.
        alertDialog = activity?.let {
            showOptionDialogDefault(it, config, {
                firebaseAnalytics.trackEvent("stepsRebootError_OkClicked",
                    getLoggerTag(),
                    getString(R.string.steps_reboot_error_ok)
                )
            })
        }
    }
    private fun setupViews() {
        // The step indicator takes its step count from the presenter.
        binding.stepsView.setStepsNumber(mPresenter.getStepCount())
        binding.progressBar.setup(
            true,
            ContextCompat.getColor(requireContext(), R.color.selrotro_color),
            ContextCompat.getColor(requireContext(), R.color.robo_pessed)
        )


       // Initial percentage, before setDownloadProgress runs for the first time.
       binding.percentageText.text = "0.0% "
        binding.cancelButton.setOnClickListener(::onCancelClicked)

    }


    /**
     * Records the tap, asks the presenter to cancel the update, then opens the dashboard. The cast
     * requires the host to be MainActivity.
     */
    private fun onCancelClicked(v: View) {
        firebaseAnalytics.trackEvent("steps_CancelClicked", getLoggerTag(), getString(R.string.steps_cancel))
        mPresenter.cancelUpdate()
        (activity as MainActivity).openFragment(
            DashboardFragment::class.java,
            true
        )
    }

    /**
     * Asks the presenter to send a crash report, then confirms with a short toast.
     */
    private fun onSendMessageClicked(v: View) {
        mPresenter.reportCrash()
        Toast.makeText(requireContext(),"message sent",Toast.LENGTH_SHORT).show()
    }

    /**
     * Applies the given View visibility constant to the cancel button.
     */
    override fun showTitle(visibility: Int) {
        binding.cancelButton.visibility = visibility
    }

    /**
     * Passes the value as "status" in a Bundle and opens SoftwareUpdateCompletionFragment with it.
     */
    override fun setProgress(progress: Int) {
        val b = Bundle()
        b.putInt("status", progress)
        (activity as MainActivity).openFragment(
            SoftwareUpdateCompletionFragment::class.java,
            args = b
        )
    }

    /**
     * Shows the lower_version text in a snackbar and also announces it for accessibility through
     * showErrorCode.
     */
    override fun release() {
        activity?.let {
            showShortSnackbarDefault(
                it,
                R.string.lower_version
            )
        }

        showErrorCode(R.string.lower_version)
    }

    /**
     * Callers must pass a non-null showOpenDialog. The !! throws NullPointerException otherwise.
     */
    override fun navigateToFragment(destination: Class<*>, finish: Boolean, showOpenDialog: Boolean?) {
        (activity as MainActivity).openFragment(destination, finish, showOpenDialog!!)
    }

    override fun showRetry() {
        activity?.let { showShortSnackbarDefault(it, R.string.couldnt_connect) }
    }

    /**
     * Enables or disables the cancel button.
     */
    override fun setInstallEnabled(enable: Boolean) {
        binding.cancelButton.isEnabled = enable
    }

    override fun dismissDialog() {
        alertDialog?.dismiss()
    }

    /**
     * Runs in this order: detach the presenter, let the screen sleep, unbind the service if bound,
     * optionally post the connection event, then call super.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Android's unbindService throws for a connection that is not registered, so it is only
        // called while isServiceBound is true.
        if (isServiceBound) {
            isServiceBound = false
            activity?.unbindService(serviceConnection)
        }
        if (finishOnStop) EventBus.post(ConnectionEvent(false))
        super.onDestroyView()
    }

    /**
     * Runs after onDestroyView has already detached the view, so detachView is called twice during
     * a normal teardown.
     */
    override fun onDetach() {
        mPresenter.detachView()
        super.onDetach()
    }

    /**
     * Notifies the presenter before updating the views. The text truncates, so 45.9 shows as "45%
     * ", while the bar gets the exact float.
     */
    override fun setDownloadProgress(progress: Float) {
        mPresenter.onProgressUpdated()

        binding.percentageText.text = "${progress.toInt()}% "
        logEvent("~~~~~~~~~~~~~[UPDATE PERCENTAGE]~~~~~~~~~~~~~~~~[" + progress + "]"
        )

        binding.progressBar.setProgress(progress)
    }

    /**
     * Shows the download_attempt dialog. Retry restarts the download step through the presenter;
     * exit returns to the dashboard.
     */
    override fun showInstallPrompt() {
        alertDialog?.dismiss()
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.download_attempt) },
            activity?.let { StringResolver.resolve(it, R.string.exit) },
            activity?.let { StringResolver.resolve(it, R.string.retry) }
        )
        alertDialog = activity?.let {
            it.showOptionDialog(
                config,
                {
                    firebaseAnalytics.trackEvent("stepsFileDownloadError_TryAgainClicked",
                        getLoggerTag(),
                        getString(R.string.steps_file_download_error_try_again)
                    )
                    alertDialog?.dismiss()
                    mPresenter.startDownloadStep()
                },
                {
                    firebaseAnalytics.trackEvent("stepsFileDownloadError_CancelClicked",
                        getLoggerTag(),
                        getString(R.string.steps_file_download_error_cancel)
                    )
                    alertDialog?.dismiss()
                    (activity as MainActivity).openFragment(
                        DashboardFragment::class.java,
                        true
                    )

                }
            )
        }
    }

    /**
     * The error is only announced through accessibility and nothing is shown on screen. A null
     * view makes this a no-op.
     */
    override fun showErrorCode(errorId: Int) {


        view?.announceForAccessibility(activity?.let { StringResolver.resolve(it, errorId) })
    }

    /**
     * Shows the connection error dialog for a step. Try again cancels the presenter's timers and
     * restarts the step through showStepDetails; finish anyway marks the step as a success.
     */
    override fun showUpdateStep(step: SoftwareUpdateStepsPresenter) {
        alertDialog?.dismiss()
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.connectionErrorMessage) },
            activity?.let { StringResolver.resolve(it, R.string.exit) },
            getString(R.string.try_again)
        )
        alertDialog = activity?.let {
            it.showOptionDialog(config, {
                firebaseAnalytics.trackEvent("stepsRebootError_TryAgainClicked",
                    getLoggerTag(),
                    getString(R.string.steps_reboot_error_try_again)
                )

                // Timers are cancelled before showStepDetails resumes the steps, so the old timers
                // do not keep running alongside the restarted step.
                mPresenter.cancelTimers()
                showStepDetails(step)
            }, {
                firebaseAnalytics.trackEvent("stepsRebootError_FinishAnywayClicked",
                    getLoggerTag(),
                    getString(R.string.steps_reboot_error_finish)
                )
                alertDialog?.dismiss()
                step.completeUpdateSuccess()
            })
        }
    }

    /**
     * Shows the basic_settings_error dialog. Try again asks the presenter to apply the software
     * defaults again; finish anyway marks the step as a success.
     */
    override fun showStep(step: SoftwareUpdateStepsPresenter) {
        alertDialog?.dismiss()
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.basic_settings_error) },
            activity?.let { StringResolver.resolve(it, R.string.exit) },
            getString(R.string.try_again)
        )
        alertDialog =
            activity?.let {
                it.showOptionDialog(config, {
                    firebaseAnalytics.trackEvent("stepsApplyDefaultsError_TryAgainClicked",
                        getLoggerTag(),
                        getString(R.string.steps_apply_defaults_error_try_again)
                    )
                    mPresenter.applySwDefaults()
                    alertDialog?.dismiss()
                }, {
                    firebaseAnalytics.trackEvent("stepsApplyDefaultsError_FinishAnywayClicked",
                        getLoggerTag(),
                        getString(R.string.steps_apply_defaults_error_finish)
                    )
                    alertDialog?.dismiss()
                    step.completeUpdateSuccess()
                })
            }
    }

    /**
     * Unpauses the presenter and resumes its steps before the step restarts its
     * reboot/apply-defaults phase.
     */
    override fun showStepDetails(step: SoftwareUpdateStepsPresenter) {
        alertDialog?.dismiss()
        mPresenter.setPaused(false)

        mPresenter.resumeSteps()
        step.startRebootApplyDefaults()
    }

    override fun setProgressText(stageLabelResource: Int) {
        binding.stageText.text = activity?.let { StringResolver.resolve(it, stageLabelResource) }
    }

    /**
     * Only the icon argument is used. It selects that step in stepsView, with the second
     * selectStep argument fixed at false.
     */
    override fun showStatusIcon(icon: Int, showProgress: Boolean) {

        binding.stepsView.selectStep(icon, false)

    }

    override fun updateBottomDisplay(textRes: Int, textColor: Int, iconRes: Int?) {

        // The zero-delay timer only serves to hop onto the main thread through observeOn before
        // the views are touched, so this method can be called from a background thread.
        TimerObservable.timer(0, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                binding.bottomText.text = activity?.let { StringResolver.resolve(it, textRes) }
                // A null iconRes hides the icon with INVISIBLE, which keeps its layout space.
                if (iconRes != null) {
                    binding.bottomIcon.visibility = View.VISIBLE
                    binding.bottomIcon.setImageDrawable(context?.let { getDrawableCompat(it, iconRes) })
                } else {
                    binding.bottomIcon.visibility = View.INVISIBLE
                }
            }
    }

    override fun setButtonState(visible: Boolean, animationStep: Int, textId: Int) {
        // The visible flag controls the percentage text, not a button.
        binding.percentageText.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        val end: String
        // Cycles the dots by animationStep: 0 gives "...", 1 gives "." and 2 gives "..". Any other
        // value falls back to "...", so with step 1 a label "Burning" becomes "Burning.".
        end = when (animationStep) {
            0 -> "..."
            1 -> "."
            2 -> ".."
            else -> "..."
        }
        binding.stageText.text =
            activity?.let { StringResolver.resolve(it, textId) } + end
    }

    /**
     * Reads the whole response body into memory, then copies it in 4096-byte chunks to FILE.bin in
     * the app's external files directory. The method returns -1 only when that file cannot be
     * created. A write error calls step.onDownloadFailed() and still returns 0, so callers learn of write
     * failures through the step, not the return value. An empty body gives a totalSize of 0: the
     * loop reads -1 at once, so an empty file is written and no progress is posted.
     */
    override fun saveUpdateFile(
        step: SoftwareUpdateStepsPresenter,
        responseBody: ResponseBody, isRealProgress: Boolean
    ): Int {
        val totalSize: Float
        var outputStream: FileOutputStream? = null
        var inStream: InputStream?
        val `is` = responseBody.bytes()
        // The size comes from the byte array already in memory, so it is exact even when the
        // response gave no length.
        totalSize = `is`.size.toFloat()
        try {

            val outFile: File
            try {
                // The file is always named FILE.bin, so each download replaces the previous one.
                outFile =
                    File(requireContext().getExternalFilesDir(null), File.separator + "FILE.bin")
                // An existing file is kept here. FileOutputStream truncates it when it is opened
                // below.
                if (!outFile.exists()) {
                    outFile.createNewFile()
                }

            } catch (e: IOException) {
                step.onDownloadFailed()
                return -1
            }
            try {
                outputStream = null
                val totalByteArray = ByteArray(4096)
                var downloadByteArray: Int
                var total: Long = 0
                inStream = ByteArrayInputStream(`is`)
                outputStream = FileOutputStream(outFile)
                while (true) {
                    downloadByteArray = inStream.read(totalByteArray)
                    if (downloadByteArray != -1) {
                        outputStream.write(totalByteArray, 0, downloadByteArray)
                        total += downloadByteArray
                        // total is a Long divided by a Float, so this is float division. For a
                        // 10000-byte body the 4096-byte chunks give 40, 81 and then 100 percent.
                        val perc = (total / totalSize * 100).toInt()
                        log(
                            "Download progress",
                            "Download progress ${total / totalSize * 100}"
                        )
                        // Progress is posted to the main thread once per chunk, and only when
                        // isRealProgress is true.
                        if (isRealProgress)
                            TimerObservable.timer(0, TimeUnit.MILLISECONDS)

                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    setDownloadProgress(perc.toFloat())

                                }
                    } else break
                }
                // Flushes before the finally block closes the stream.
                outputStream.flush()
            } catch (e: IOException) {
                step.onDownloadFailed()
            } finally {
                 // An IOException thrown by close() escapes the inner catch and reaches the outer
                 // one, which calls onDownloadFailed and returns -1.
                 outputStream?.close()

            }
            return 0
        } catch (e: IOException) {
            step.onDownloadFailed()
            return -1
        }
    }

    /**
     * Despite the name, this binds (true) or unbinds (false) the burning service. The presenter's
     * timers are cancelled first in both cases.
     */
    override fun setCancelable(bind: Boolean) {
        mPresenter.cancelTimers()

        Logger.LoggerInstance.log("BurningFileServiceBindBurningService", "bind: $bind isBound: $isServiceBound")
        if ((bind && !isServiceBound)) {
                // The MowEvent status is set to 1 before the service is started.
                MowEvent.setStatus(1)

                // Robot type 5 selects BurningFileService and type 4 selects RkBurningFileService.
                // Both intents carry the robot's address, serial and type as extras.
                when (mPresenter.getRobotType()) {
                    5.toByte() -> {

                        serviceIntent =
                            Intent(
                                activity,
                                BurningFileService::class.java
                            ).putExtra(CONFIG_ROBOT_ADDRESS, mPresenter.getRobotAddress())
                                .putExtra(CONFIG_ROBOT_SERIAL, mPresenter.getRobotSerial())
                                .putExtra(CONFIG_ROBOT_TYPE, mPresenter.getRobotType())
                    }
                    4.toByte() -> {
                        serviceIntent =
                            Intent(
                                activity,
                                RkBurningFileService::class.java
                            ).putExtra(CONFIG_ROBOT_ADDRESS, mPresenter.getRobotAddress())
                                .putExtra(CONFIG_ROBOT_SERIAL, mPresenter.getRobotSerial())
                                .putExtra(CONFIG_ROBOT_TYPE, mPresenter.getRobotType())
                    }
                }

                // Under Android's rules, a service that is started as well as bound keeps running
                // after unbind until stopService is called.
                serviceIntent?.let { activity?.startService(it) }
                serviceIntent?.apply { activity?.bindService(this, serviceConnection, Context.BIND_AUTO_CREATE) }

                // Set even when neither robot type matched and no intent was built.
                isServiceBound = true


        } else if (!bind && isServiceBound) {


            // The flag is cleared before unbinding, so a repeated call cannot unbind twice.
            isServiceBound = false
                activity?.unbindService(serviceConnection)
                // Stops the service with the same intent that started it.
                activity?.stopService(serviceIntent)

        }
    }

    override fun showStatusMessage(msgId: Int, progress: String) {

        // Announces the progress and the message together; for example, a progress of "42" is read
        // as "42% " followed by the message.
        view?. announceForAccessibility(""+progress+"% ${activity?.let { StringResolver.resolve(it,msgId) }}")

    }
    /**
     * Shows the burn_error dialog after first unbinding and stopping the service through
     * setCancelable(false).
     */
    override fun setLoadingVisible(scanFail: Boolean) {

        alertDialog?.dismiss()
        setCancelable(false)
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.burn_error) },
            activity?.let { StringResolver.resolve(it, R.string.exit) },
            getString(R.string.ok)
        )
        alertDialog = activity?.let {
            it.showOptionDialog(
                config,
                {
                    firebaseAnalytics.trackEvent("stepsBurningError_TryAgainClicked",
                        getLoggerTag(),
                        getString(R.string.steps_burning_error_try_again)
                    )
                    alertDialog?.dismiss()
                    // When scanFail is true, Try again asks the user to turn on Bluetooth and
                    // onActivityResult handles request 1112. Otherwise the download is retried at
                    // once.
                    if (scanFail)
                        startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1112)
                    else
                        mPresenter.retryDownload()
                },{alertDialog?.dismiss()
                    // Exit opens BrickedRobotFragment through the interface's default-argument
                    // helper.
                    SoftwareUpdateView.ViewDefaults.navigateToFragment(this, BrickedRobotFragment::class.java, true, null, 4, null)
                })
        }

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1112 is handled. RESULT_OK retries the download; any other result returns
        // to the dashboard.
        when (requestCode) {
            1112 -> if (resultCode == Activity.RESULT_OK) mPresenter.retryDownload() else
            {
                (activity as MainActivity).openFragment(
                    DashboardFragment::class.java,
                    true
                )
            }
        }
    }

    /**
     * Resets the bottom display through the interface's default helper, then offers to continue.
     * Continue runs the presenter's stored step, and the second button does nothing.
     */
    override fun showUpdateComplete() {
        alertDialog?.dismiss()
        SoftwareUpdateView.ViewDefaults.updateBottomDisplay(this, R.string.ok, 0, null, 6, null)
        val config = DialogConfig(
            getString(R.string.ok),
            activity?.let { StringResolver.resolve(it, R.string.updated_firmware) },
            activity?.let { StringResolver.resolve(it, R.string.close) },
            getString(R.string.ok)
        )
        alertDialog = activity?.let {
            it.showOptionDialog(
                config,
                {
                    firebaseAnalytics.trackEvent("stepsMiddleProcess_ContinueClicked",
                        getLoggerTag(),
                        getString(R.string.steps_middle_process_continue)
                    )
                    alertDialog?.dismiss()
                    mPresenter.runStoredStep()
                },
                {}
            )
        }
    }

    /**
     * Both ids are string resources, used as the dialog title and message, with a single OK
     * button.
     */
    override fun showDialog(title: Int, message: Int) {
        alertDialog?.dismiss()
        alertDialog = activity?.let { showOptionDialogDefault(it, DialogConfig(getString(title), getString(message), getString(R.string.ok)), {}) }
    }

    /**
     * Unlike updateBottomDisplay, this writes the raw text without switching threads, so it must
     * be called on the main thread.
     */
    override fun setStepSpeedText(text: String) {
        binding.bottomText.text = text
    }

    /**
     * Forwards the state to MainActivity, which requires the host to be that activity.
     */
    override fun showVersion(state: Int) {

        (activity as MainActivity).updateSystemState(state)

    }
    /**
     * These keys name the Intent extras that setCancelable passes to both burning services.
     */
    companion object {
        private const val CONFIG_ROBOT_ADDRESS = "robot_address"
        private const val CONFIG_ROBOT_SERIAL = "robot_serial"
        private const val CONFIG_ROBOT_TYPE = "robot_type"

    }
}

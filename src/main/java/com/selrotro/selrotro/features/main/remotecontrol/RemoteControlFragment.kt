/*
 * Runs a remote-control screen. A joystick view and the lock and blade buttons pass touches to the
 * injected presenter. The presenter calls back through the ConnectionView overrides to set icons,
 * backgrounds, the home button state and dialogs. Joystick moves go into a PublishSubject and
 * reach presenter.onJoystickMoved only as the first move in each 80 ms, while a release sends a
 * zero move to the presenter directly. The flags inactive and paused decide which touches and
 * moves count, and onResume and onPause inject synthetic releases. onCreateView must run first,
 * because the binding and the four ConstraintSets it builds are used by every later method.
 */
package com.selrotro.selrotro.features.main.remotecontrol

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import analytics.AnalyticsEventLogger
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.dpToPx
import com.selrotro.selrotro.extensions.getCenterX
import com.selrotro.selrotro.extensions.getCenterY
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.getDrawableCompat
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.setDebouncedClickListener
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import databinding.RemoteControlBinding
import app.ui.connectionicons.DialogConfig
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import app.ui.connection.ConnectionView
import app.ui.connection.RemoteControlView
import remoteevents.RemoteControlEvents
import app.ui.theme.ProductThemeResolver
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Acts as the fragment, the ConnectionView and the switch-side click listener. The lint
 * suppression covers the touch listeners set on the joystick and buttons, which never call
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class RemoteControlFragment : BaseFragment(), ConnectionView, View.OnClickListener {

    /**
     * Receives every control input and drives this view back through the ConnectionView overrides.
     * It must be injected before onCreateView, which already calls refreshControls on it.
     */
    @Inject
    internal lateinit var presenter: RemoteControlView

    @Inject
    internal lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Assigned inside createThrottledMoveStream before the move listener can fire, and fed only by
     * that listener.
     */
    private lateinit var publisher: PublishSubject<MoveObject>
    private lateinit var disposable: Disposable
    /**
     * These four sets are built in initLayoutSets and stay null before onCreateView, so every
     * applyTo on them is a null-safe call.
     */
    private var landscapeRightLayout: ConstraintSet? = null
    private var landscapeLeftLayout: ConstraintSet? = null
    private var portraitRightLayout: ConstraintSet? = null
    private var portraitLeftLayout: ConstraintSet? = null
    private var rootView: View? = null
    lateinit var binding: RemoteControlBinding
    /**
     * Holds the 2000 ms timer started on release. A new press disposes it, so a quick re-press
     * keeps the home button disabled and telemetry paused.
     */
    private var delayDisposable: Disposable? = null
    /**
     * Each orientation keeps its own side, so after rotating away and back the side last chosen
     * for that orientation is applied again.
     */
    private var landscapeRightMode: Boolean = false
    private var portraitRightMode: Boolean = false
    /**
     * Starts true and changes only inside the delayed blocks posted by onConfigurationChanged.
     */
    private var isPortrait: Boolean = true
    /**
     * Stays false until the first ACTION_UP reaches the joystick listener. That first release
     * sends no stop.
     */
    private var hasTouched: Boolean = false
    /**
     * Zero means no press is being timed. The release branch compares against zero to decide
     * whether to log a hold length.
     */
    private var touchDownTime = 0L
    /**
     * True until onResume and again after onStop. While it is set, joystick presses are ignored
     * and moves are not published.
     */
    private var inactive: Boolean = true
    /**
     * Set only by release and never cleared in this class. Once set, moves stop being published
     * and releases no longer send a zero move for the rest of this fragment's life.
     */
    private var paused: Boolean = false
    /**
     * Run by the home button after any open dialog is dismissed.
     */
    private var onBackAction: () -> Unit = {
        presenter.onGoHomeClick()
        analyticsEventLogger.log(RemoteControlEvents.Stopped)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Lets the screen rotate while it is shown; onDestroyView locks it back to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        binding = RemoteControlBinding.inflate(inflater)
        rootView = binding.root
        // rootView must already hold the inflated layout here, because initLayoutSets clones the
        // portrait-right set from it.
        initLayoutSets()
        presenter.refreshControls()
        return rootView
    }

    /**
     * The two landscape sets and portraitLeftLayout load their constraints from layout resources.
     * portraitRightLayout copies the constraints of the layout that was just inflated, so it
     * matches the screen as first shown.
     */
    private fun initLayoutSets() {
        portraitLeftLayout = ConstraintSet()
        portraitRightLayout = ConstraintSet()
        landscapeLeftLayout = ConstraintSet()
        landscapeRightLayout = ConstraintSet()
        landscapeRightLayout?.load(requireContext(), R.layout.remote_control_landscape)
        portraitRightLayout?.clone(rootView?.findViewById<ConstraintLayout>(R.id.fragment_joystick_layout))
        landscapeLeftLayout?.load(activity, R.layout.remote_control_landscape_right)
        portraitLeftLayout?.load(activity, R.layout.remote_control_portrait_right)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as BaseActivity).setBarsVisible(true)
        presenter.onViewReady(this)
        // Reports the starting orientation, which is portrait until onConfigurationChanged runs
        // its delayed block.
        presenter.onSpeedLevelChanged(isPortrait)
        // The 2500 ms debounce turns repeated taps within that time into a single go-home request.
        binding.fragmentJoystickHome.setDebouncedClickListener({
            alertDialog?.dismiss()
            onBackAction()
        }, 2500)
        binding.fragmentJoystickHome.contentDescription = activity?.let { StringResolver.getString(it, R.string.back_desc) }
        presenter.refreshControls()
        activity?.let {
            binding.fragmentJoystickJoystickView.setButtonColor(it.getColorCompat(R.color.joystick_red))
            binding.fragmentJoystickJoystickView.contentDescription = StringResolver.getString(it, R.string.joystick_view_desc)
        }
        // Moves are passed on in the thread that reports them, so they stay in order with the
        // release stop. disposable is lateinit, so onDestroyView relies on
        // this assignment having run.
        disposable = createThrottledMoveStream()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.trampoline())
            .subscribe(
                { presenter.onJoystickMoved(it.angle, it.strength) },
                { it.printStackTrace() }
            )
        binding.fragmentJoystickSwitchSide.setOnClickListener(this)
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs after the presenter has seen it.
        binding.fragmentJoystickButtonLock.setOnTouchListener { _, motionEvent ->
            presenter.onRemoteTouch(motionEvent);
            false
        }
        binding.fragmentJoystickButtonBlade.setOnTouchListener { _, motionEvent ->
            presenter.onDriveTouch(motionEvent);
            false
        }
    }

    /**
     * Creates the subject and stores it in publisher, then wires the joystick's touch and move
     * listeners as a side effect before returning the throttled stream. A second call would
     * replace both listeners and point publisher at the new subject.
     */
    private fun createThrottledMoveStream() = PublishSubject.create<MoveObject>().also { publisher = it }
        .also {
            binding.fragmentJoystickJoystickView.setOnTouchListener { _, motionEvent ->
                when (motionEvent.action) {
                    // A press while inactive, before onResume or after onStop, returns false and
                    // changes nothing.
                    MotionEvent.ACTION_DOWN -> when (inactive) {
                        true -> false
                        else -> {
                            // This holds the press time until release, which logs the hold length
                            // and clears it: down at 10000 and up at 12500 logs 2500.
                            touchDownTime = System.currentTimeMillis()
                            // Cancels the re-enable timer left by the previous release, so it
                            // cannot turn the home button back on during this press.
                            delayDisposable?.dispose()
                            showReconnecting()
                            presenter.setTelemetryPaused(true)
                            analyticsEventLogger.log(RemoteControlEvents.Pressed)
                            (activity as MainActivity).presenter.onJoystickPressed()
                            // Returning false lets the joystick view's own touch handling run, and
                            // that handling produces the move callbacks below.
                            false
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The first release is only recorded; later ones stop the mower and report the hold time
                        val pressed = touchDownTime != 0L
                        // Trace: the synthetic release from onResume has hasTouched false and
                        // touchDownTime 0, so it only sets hasTouched and starts no timer. A later
                        // press at 10000 released at 12500 gives stop true, sends the zero move,
                        // logs 2500 and starts the timer.
                        val stop = hasTouched && !paused
                        if (stop) {
                            // The zero move goes straight to the presenter, outside the 80 ms
                            // throttle, so a recent move cannot cause the stop to be dropped.
                            presenter.onJoystickMoved(0, 0)
                            if (pressed) {
                                analyticsEventLogger.log(RemoteControlEvents.Released(System.currentTimeMillis() - touchDownTime))
                            }
                        } else {
                            hasTouched = true
                        }
                        touchDownTime = 0L
                        // A timer starts only if this release stopped the joystick or ended a
                        // timed press. A bare first release leaves the home button as it is.
                        if (stop || pressed) {
                            // Two seconds after the release, the home button is re-enabled and
                            // telemetry resumes. Both run on the main thread because they touch
                            // views.
                            delayDisposable = Single.timer(2000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe { _ ->
                                    showConnected()
                                    presenter.setTelemetryPaused(false)
                                }
                        }
                        (activity as MainActivity).presenter.onJoystickReleased()
                        (activity as MainActivity).presenter.onJoystickEnded()
                        false
                    }
                    else -> false
                }
            }
            // The progress bar follows every accepted move, while the presenter only sees the
            // throttled ones.
            binding.fragmentJoystickJoystickView.setOnMoveListener { angle, strength ->
                if (!inactive && !paused) {
                    publisher.onNext(MoveObject(angle, strength))
                    binding.fragmentJoystickProgressBar.progress = strength
                }
            }
        }
        .throttleFirst(80, TimeUnit.MILLISECONDS)

    override fun onResume() {
        super.onResume()
        inactive = false
        // When telemetry is not active, a synthetic ACTION_UP at the joystick's centre runs the
        // release branch. On the first resume it only sets hasTouched; on later resumes it sends
        // the zero move.
        if (!presenter.isTelemetryActive()) {
            binding.fragmentJoystickJoystickView.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    binding.fragmentJoystickJoystickView.getCenterX(),
                    binding.fragmentJoystickJoystickView.getCenterY(),
                    0
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Release every held control so nothing keeps running in the background
        if (!presenter.isTelemetryActive()) {
            // Each event is an ACTION_UP at the view's centre. The joystick takes its release
            // branch, and the lock and blade buttons pass the release to onRemoteTouch and
            // onDriveTouch. Nothing is sent while telemetry is active.
            binding.fragmentJoystickJoystickView.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    binding.fragmentJoystickJoystickView.getCenterX(),
                    binding.fragmentJoystickJoystickView.getCenterY(),
                    0
                )
            )
            binding.fragmentJoystickButtonLock.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    binding.fragmentJoystickButtonLock.getCenterX(),
                    binding.fragmentJoystickButtonLock.getCenterY(),
                    0
                )
            )
            binding.fragmentJoystickButtonBlade.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    binding.fragmentJoystickButtonBlade.getCenterX(),
                    binding.fragmentJoystickButtonBlade.getCenterY(),
                    0
                )
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // From here on, joystick presses and moves are ignored until onResume clears the flag.
        inactive = true
        binding.fragmentJoystickJoystickView.stopTracking()
    }

    /**
     * The home button is disabled and half transparent while the joystick is held, and for 2000 ms
     * after each counted release.
     */
    override fun showReconnecting() = binding.fragmentJoystickHome.run {
        isEnabled = false
        alpha = 0.5f
    }

    override fun showConnected() = binding.fragmentJoystickHome.run {
        isEnabled = true
        alpha = 1f
    }

    /**
     * Returns without a dialog when detached. The dialog is stored in alertDialog so the home
     * button can also close it. The right button asks the presenter to release all controls; the
     * left button leaves through the activity's back handling.
     */
    override fun showDisconnected() {
        val ctx = activity ?: return
        alertDialog = ctx.showOptionDialog(
            DialogConfig(
                title = StringResolver.getString(ctx, ProductThemeResolver.resolveBrandResource(R.string.reconnection_title)),
                message = StringResolver.getString(ctx, R.string.connection_lost_desc),
                positiveButton = StringResolver.getString(ctx, R.string.reconnect_string),
                negativeButton = StringResolver.getString(ctx, R.string.go_back)
            ),
            onRight = {
                presenter.onReleaseAll()
                alertDialog?.dismiss()
            },
            onLeft = {
                alertDialog?.dismiss()
                (ctx as MainActivity).onBackPressed()
            }
        )
    }

    override fun onConnect() {
        (activity as? MainActivity)?.onConnected()
    }

    override fun release() {
        // See paused: this setting is permanent for this instance.
        paused = true
    }

    override fun onDestroyView() {
        // The stream and any pending timer are disposed before the presenter is stopped, so
        // neither fires against the torn-down view. The method then restores the portrait
        // container height and locks portrait orientation.
        disposable.dispose()
        delayDisposable?.dispose()
        presenter.onStop()
        (activity as MainActivity).setContainerHeight(resources.getDimension(R.dimen.progress_view_bottom_margin).toInt())
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onDestroyView()
    }

    /**
     * robotType 5 selects the joystick_remote images, 4 selects the joystick_rwd images, and any
     * other value the generic ones. bladeOn true picks the blade-only image, so type 4 with the
     * blade off shows joystick_rwd_fullmode.
     */
    override fun setRetryPolicy(bladeOn: Boolean, robotType: Byte) {
        when (robotType.toInt()) {
            5 -> binding.fragmentJoystickJoystickView.background = when (bladeOn) {
                true -> activity?.getDrawableCompat(R.drawable.joystick_remote_bladeonly)
                else -> activity?.getDrawableCompat(R.drawable.joystick_remote_fullmode)
            }
            4 -> binding.fragmentJoystickJoystickView.background = when (bladeOn) {
                true -> activity?.getDrawableCompat(R.drawable.joystick_rwd_bladeonly)
                else -> activity?.getDrawableCompat(R.drawable.joystick_rwd_fullmode)
            }
            else -> binding.fragmentJoystickJoystickView.background = when (bladeOn) {
                true -> activity?.getDrawableCompat(R.drawable.bladeonly)
                else -> activity?.getDrawableCompat(R.drawable.fullmode)
            }
        }
    }

    /**
     * Uses the same robotType mapping but always the full-mode image, then hides the bars that
     * onViewCreated showed.
     */
    override fun setSecurityLevel(robotType: Byte) {
        when (robotType.toInt()) {
            5 -> binding.fragmentJoystickJoystickView.background = activity?.getDrawableCompat(R.drawable.joystick_remote_fullmode)
            4 -> binding.fragmentJoystickJoystickView.background = activity?.getDrawableCompat(R.drawable.joystick_rwd_fullmode)
            else -> binding.fragmentJoystickJoystickView.background = activity?.getDrawableCompat(R.drawable.fullmode)
        }
        (activity as BaseActivity).setBarsVisible(false)
    }

    /**
     * Shows the blade-up icon when bladeOn is true and blade-down otherwise.
     */
    override fun setKeepAlive(bladeOn: Boolean) {
        binding.fragmentJoystickButtonBlade.setImageDrawable(
            when (bladeOn) {
                true -> activity?.getDrawableCompat(R.drawable.blade_up)
                else -> activity?.getDrawableCompat(R.drawable.blade_down)
            }
        )
    }

    /**
     * Shows the pressed freeze icon when lockOn is true and the unpressed one otherwise.
     */
    override fun setCompression(lockOn: Boolean) {
        binding.fragmentJoystickButtonLock.setImageDrawable(
            when (lockOn) {
                true -> activity?.getDrawableCompat(R.drawable.freeze_pressed)
                else -> activity?.getDrawableCompat(R.drawable.freeze_not_pressed)
            }
        )
    }

    /**
     * Forwards timeBetween as a TimeSpentInRemoteControl event through logEvent.
     */
    override fun setHost(timeBetween: String) =
        logEvent(firebaseAnalytics, "TimeSpentInRemoteControl", tag2, timeBetween)

    /**
     * The flag is ignored; every call leaves the screen through the activity's back dispatcher.
     */
    override fun setSecure(isGoingHome: Boolean) {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Only the switch-side button is handled here. beginDelayedTransition is called before applyTo
     * so the constraint change animates. In portrait with portraitRightMode false,
     * portraitRightLayout is applied, the flag becomes true, and the presenter gets (true, true).
     */
    override fun onClick(view: View) =
        when (view.id) {
            R.id.fragment_joystick_switch_side -> {
                analyticsEventLogger.log(RemoteControlEvents.Toggled)
                when {
                    isPortrait -> when (portraitRightMode) {
                        true -> {
                            TransitionManager.beginDelayedTransition(binding.fragmentJoystickLayout)
                            portraitLeftLayout?.applyTo(binding.fragmentJoystickLayout)
                            portraitRightMode = false
                            presenter.setSpeedAdjust(isPortrait, portraitRightMode)
                        }
                        else -> {
                            TransitionManager.beginDelayedTransition(binding.fragmentJoystickLayout)
                            portraitRightLayout?.applyTo(binding.fragmentJoystickLayout)
                            portraitRightMode = true
                            presenter.setSpeedAdjust(isPortrait, portraitRightMode)
                        }
                    }
                    else -> when (landscapeRightMode) {
                        true -> {
                            TransitionManager.beginDelayedTransition(binding.fragmentJoystickLayout)
                            landscapeLeftLayout?.applyTo(binding.fragmentJoystickLayout)
                            landscapeRightMode = false
                            presenter.setSpeedAdjust(isPortrait, landscapeRightMode)
                        }
                        else -> {
                            TransitionManager.beginDelayedTransition(binding.fragmentJoystickLayout)
                            landscapeRightLayout?.applyTo(binding.fragmentJoystickLayout)
                            landscapeRightMode = true
                            presenter.setSpeedAdjust(isPortrait, landscapeRightMode)
                        }
                    }
                }
            }
            else -> Unit
        }

    /**
     * Sets the side only for the current orientation and applies it without animation. The other
     * orientation's flag keeps its value.
     */
    override fun setAutoConnect(isRightMode: Boolean) {
        when {
            isPortrait -> portraitRightMode = isRightMode
            else -> landscapeRightMode = isRightMode
        }
        applyLayout()
    }

    /**
     * Applies the set that matches isPortrait and that orientation's side flag. Before
     * onCreateView the sets are null, so nothing is applied.
     */
    private fun applyLayout() =
        when {
            isPortrait -> when (portraitRightMode) {
                true -> portraitRightLayout?.applyTo(binding.fragmentJoystickLayout)
                else -> portraitLeftLayout?.applyTo(binding.fragmentJoystickLayout)
            }
            else -> when (landscapeRightMode) {
                true -> landscapeRightLayout?.applyTo(binding.fragmentJoystickLayout)
                else -> landscapeLeftLayout?.applyTo(binding.fragmentJoystickLayout)
            }
        }

    /**
     * Reads the orientation from resources, not newConfig, and posts its work 200 ms later. Until
     * then isPortrait holds the old value, so a side switch in that window uses the old
     * orientation's sets. Landscape shrinks the container to 30 dp; portrait restores the
     * dimension and refreshes the controls.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val handler = Handler(Looper.getMainLooper())
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                handler.postDelayed({
                    (activity as? MainActivity)?.setContainerHeight(30.dpToPx())
                    isPortrait = false
                    presenter.onSpeedLevelChanged(false)
                }, 200)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                handler.postDelayed({
                    (activity as? MainActivity)?.setContainerHeight(resources.getDimension(R.dimen.progress_view_bottom_margin).toInt())
                    isPortrait = true
                    presenter.onSpeedLevelChanged(true)
                    presenter.refreshControls()
                }, 200)
            }
        }
    }

    /**
     * One joystick sample as the move listener reports it. The strength also drives the progress
     * bar.
     */
    data class MoveObject(
        val angle: Int,
        val strength: Int
    )

    companion object
}

/*
 * Implements a mowing control as a RelativeLayout: a central mow button with rings of buttons that
 * fly out along arcs, plus a progress arc and a timer label. The integer buttonStage drives it.
 * The mow button action, onClick, navigateBack and resetArcMenu all branch on it, and the animate,
 * collapse and reset helpers move it between idle (0), choosing (1 and 2), a running mow (3), the
 * resume ring (4) and a countdown (5). Choices made on the rings build up in mowDuration, zone,
 * turbo and edge, which startMowingNow hands to the AnimationView listener before the collapse
 * helpers clear them. One shared Rx subscription, timerDisposable, feeds the bar and label for
 * both the countdown and a restored run, and each path that starts one disposes the previous
 * first.
 */
package com.selrotro.selrotro.widgets

import analytics.AnalyticsEventLogger
import analytics.ZoneType
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.view.animation.OvershootInterpolator
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.ui.animation.AnimationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.MowingState
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel
import com.selrotro.selrotro.extensions.animateAlpha
import com.selrotro.selrotro.extensions.applyTextStyle
import com.selrotro.selrotro.extensions.cancelAnimations
import com.selrotro.selrotro.extensions.centerX
import com.selrotro.selrotro.extensions.centerY
import com.selrotro.selrotro.extensions.dp
import com.selrotro.selrotro.extensions.fadeIn
import com.selrotro.selrotro.extensions.getColorCompat
import com.selrotro.selrotro.extensions.isLongText
import com.selrotro.selrotro.extensions.loadDrawable
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.logWarning
import com.selrotro.selrotro.extensions.setDelayedClick
import com.selrotro.selrotro.extensions.toRadius
import com.selrotro.selrotro.features.App
import data.DataManager
import databinding.ArcMenuBinding
import databinding.ArcMenuButtonBinding
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import logging.AppLogger
import app.ui.connectionicons.Zone
import events.AnalyticsEvents as AnalyticsEvent
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.cos
import kotlin.math.sin

/**
 * Lint's CheckResult warning is silenced because the Single.timer subscriptions in
 * scheduleClickableReenable and showMainItems drop their Disposable, so those delayed actions
 * cannot be cancelled from this class.
 */
@SuppressLint("CheckResult")
class ArcMenu(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), View.OnClickListener {
    /**
     * Chooses which sub ring animateSubItemsEntry builds. False hides the separator and the zone
     * buttons tagged 9 to 11 through configureSubItems(4); true shows them through
     * configureSubItems(5). It only has an effect in duration mode, because configureSubItems does
     * nothing while useMinutes is false.
     */
    var startingPointEnabled = false
    /**
     * Seconds elapsed in the stage-5 countdown, rewritten on every tick of startCountdown. It
     * equals the tick count because increment stays 1.
     */
    private var progress: Float = 0f
    /**
     * Stored by restoreMowingState and read only by getMowingDuration. While it is null,
     * getMowingDuration returns 0.
     */
    private var schedule: RobotScheduleModel? = null

    private var running = false
    /**
     * Elapsed time shown by the timer label. updateTimerLabel advances seconds by one and rolls 60
     * into minutes, restoreMowingState seeds both from the mowing state, and resetToStage zeroes
     * them. Both are public, so a caller that edits them changes the next label.
     */
    var minutes = 0
    var seconds = 0

    /**
     * The single subscription behind both the countdown (startCountdown) and a restored run
     * (restoreMowingState). restoreMowingState only starts while this is null or disposed, so an
     * active countdown or run blocks a restore until stopTimer, resetToStage or
     * stopTimerAndResetProgress disposes it.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Set in initViews; onClick logs back-press, info and turbo events through it. It stays unset
     * in edit mode, where initViews returns early.
     */
    lateinit var fireBaseAnalytics: FirebaseAnalytics

    /**
     * Injected in initViews; getSeparatedDuration and rebuildSubItems read the robot's feature
     * count and configured separated-zone duration from it.
     */
    @Inject
    lateinit var dataManager: DataManager

    /**
     * Set to -1 in initViews. When no configured separated duration applies, rebuildSubItems
     * treats 2 or more as choosing the 60-minute separated option (tag 19), and null or anything
     * lower as choosing the 45-minute one (tag 23).
     */
    var rkRobotModelId: Int? = null

    /**
     * Receives the duration, zone and edge events that onClick tracks.
     */
    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Inflated in initViews and attached to this view. Every method reaches the mow button,
     * labels, progress bar, circle background and the anchor view menu through it.
     */
    lateinit var binding: ArcMenuBinding

    /**
     * Four buttons built in initViews but not attached until showMainItems adds them.
     * animateMainItemsIn pushes them outward and dims them; animateMainItemsOut brings them back.
     * Their tags are drawable ids not listed in onClick, so their clicks reach
     * listener.onMenuItemSelected.
     */
    lateinit var mainItems: ArrayList<View>

    /**
     * Second ring. In duration mode it holds, by index: a blank, duration buttons tagged 1 to 3,
     * an invisible placeholder, the separator, and zone buttons tagged 9 to 11. rebuildSubItems
     * replaces it with zone buttons tagged 12 to 17 and the edge, turbo and info buttons. Many
     * methods address it by index, so inserting or removing items shifts what those indices mean.
     */
    private lateinit var subItems: ArrayList<View>

    /**
     * Third ring, built only by rebuildSubItems for mowerType 4 when the zone at index 5 is
     * available. It is read only on the separated path, and separated becomes true only from the
     * tag-17 click under mowerType 4, so reads follow its creation. Index 1 is a duration option
     * (tag 19 or 23) and index 2 the max option (tag 20); index 0 is never attached.
     */
    private lateinit var thirdItems: ArrayList<View>

    /**
     * Two buttons that the stage-3 mow press fans out as a resume ring; stage 4 pushes them far
     * out again and navigateBack or resetArcMenu collapses them.
     */
    lateinit var subResumeItems: ArrayList<View>

    /**
     * turbo and edge are 0 or 1 flags passed to listener.startMowNow. collapseSubItems resets both
     * to 0; collapseThirdItems resets edge.
     */
    private var turbo = 0
    private var edge = 0
    /**
     * True while the mowerType 4 separated ring is open; set by the tag-17 click and cleared by
     * resetSubItemSelection. The back, reset and start paths check it to decide whether thirdItems
     * must be collapsed.
     */
    private var separated = false

    /**
     * Optional AnimationView that receives start, stop, looping and direction hints, the chosen
     * mowing parameters and main-item clicks. Every call on it is null-safe, so the menu runs
     * without one.
     */
    private var listener: AnimationView? = null

    /**
     * Stage code read by the mow button, onClick, navigateBack and resetArcMenu: 0 idle, 1 sub
     * ring open, 2 sub ring open with the next mow press forwarded to the listener, 3 mowing with
     * a run timer, 4 resume ring open, 5 countdown. It is public, so callers can set it directly,
     * which skips the animations the transitions normally run.
     */
    var buttonStage = 0
    /**
     * Minutes for the next run or for the restored run. Duration clicks set it,
     * getSeparatedDuration may substitute a configured value, and 0 means nothing chosen or the
     * max option. Many entry and reset paths zero it.
     */
    private var mowDuration = 0
    /**
     * Zone code sent to startMowNow. selectTag maps tags 10 and 17 to 1, tags 11 and 18 to 2, tags
     * 13 to 16 to 3 to 6, and any other tag to 0.
     */
    private var zone = 0

    /**
     * Rotation in degrees applied to the progress bar once in initViews.
     */
    private val progressRotation = -132f
    /**
     * Progress value for a complete run. Both timers map elapsed over total onto 0 to 73, so half
     * of a 30-minute run shows 36.5.
     */
    private val progressScale = 73.0f
    /**
     * Ring geometry in degrees, turning clockwise on screen because y grows downward. Values above
     * 360 wrap, so the main ring from 335 to 450 runs from 25 degrees above the right horizontal
     * to straight down. initViews overwrites every radius from the screen size.
     */
    private var radius1 = 180f
    private var startAngle = 335f
    private val endAngle = 450f
    /**
     * Length of every ring animation in ms; scheduleClickableReenable and showMainItems also wait
     * this long.
     */
    private val animDuration: Long = 400
    /**
     * Factor that pushes a ring farther out when a deeper ring opens over it, used by
     * animateMainItemsIn, animateSubItemsIn and animateSubResumeIn.
     */
    private val radiusMultiplier = 1.8
    /**
     * Alpha a ring is dimmed to when pushed outward, and the alpha entry animations start from.
     */
    private val minAlpha = 0.3f
    /**
     * Sub ring geometry. configureSubItems and rebuildSubItems rewrite startAngle2 and endAngle2,
     * which is why they are vars.
     */
    private var radius2 = 180f
    private var startAngle2 = 285f
    private var endAngle2 = 432f
    /**
     * The third ring spreads from startAngle3 in fixed 22.5-degree steps, so it has no end angle.
     */
    private var radius3 = 180f
    private var startAngle3 = 320f
    /**
     * Resume ring geometry. With two items the step is 420 - 385 = 35, placing them at 385 and
     * 420, that is 25 and 60 degrees below the right horizontal.
     */
    private var radius4 = 180f
    private val startAngle4 = 385f
    private val endAngle4 = 420f

    /**
     * True while the sub ring offers durations. rebuildSubItems switches to zone mode by setting
     * it false, and restoreMowingState copies it from rxrt. It also picks the timer label format
     * and the index where selectTag starts clearing zone selections.
     */
    private var useMinutes = true

    /**
     * Defaults to -1. The value 4 gets its own layout: no turbo button, a separated third ring and
     * special edge-button handling.
     */
    var mowerType: Byte = -1

    // Runs after the fields above are initialized.
    init {
        initViews()
    }

    /**
     * Each call inflates another copy of the layout and another set of sub and resume items into
     * this view; init already makes the one call.
     */
    fun initViews() {
        // Layout previews skip injection, analytics and inflation, so every lateinit field stays
        // unset there.
        if (isInEditMode) {
            return
        }
        App.appComponent.inject(this)
        rkRobotModelId = -1
        fireBaseAnalytics = FirebaseAnalytics.getInstance(context!!)

        binding = ArcMenuBinding.inflate(LayoutInflater.from(context), this, true)

        binding.progressBar.setProgressColor(getColorCompat(context, R.color.update_progress))
        binding.mowButton.setTextColor(getColorCompat(context, R.color.update_button_text))

        binding.progressBar.rotation = progressRotation

        binding.progressBar.setColors(
            true,
            ContextCompat.getColor(context, R.color.arc_progress_start),
            ContextCompat.getColor(context, R.color.arc_progress_end)
        )

        // Sizing uses the whole display, not this view's bounds. The main circle is 75% of the
        // shorter side and is shifted toward the start edge by 20% of its own size. For a 1080 x
        // 2340 display: mainSize 1080, mainCircleSize 810, marginStart -162.
        val screenInfo: DisplayMetrics = Resources.getSystem().displayMetrics
        val screenWidth = screenInfo.widthPixels
        val screenHeight = screenInfo.heightPixels
        val mainSize = if (screenWidth > screenHeight) screenHeight else screenWidth
        val mainCircleSize: Int = (mainSize * 0.75).toInt()
        val rl = RelativeLayout.LayoutParams(mainCircleSize, mainCircleSize)
        rl.addRule(RelativeLayout.CENTER_VERTICAL)
        rl.marginStart = (mainCircleSize * -1 * 0.2).toInt()
        binding.menu.layoutParams = rl

        // All four ring radii start equal, derived from half the circle (405 in the example above)
        // through toRadius and a factor of 1.3.
        radius1 = ((mainCircleSize / 2).toRadius() * 1.3).toFloat()
        radius2 = radius1
        radius3 = radius1
        radius4 = radius1

        val rl2 = binding.arcLayout.layoutParams as RelativeLayout.LayoutParams
        binding.arcLayout.layoutParams = rl2

        // Main items are only created here; showMainItems attaches them as views.
        mainItems = ArrayList()
        mainItems.add(createMenuButton(R.drawable.menu_schedule, StringResolver.lookup(context, R.string.arc_schedule)))
        mainItems.add(createMenuButton(R.drawable.arc_item_model, StringResolver.lookup(context, R.string.arc_model)))
        mainItems.add(createMenuButton(R.drawable.arc_item_drive, StringResolver.lookup(context, R.string.arc_drive)))
        mainItems.add(createMenuButton(R.drawable.arc_item_extra, StringResolver.lookup(context, R.string.arc_extra)))

        // Build order fixes the indices that configureSubItems, setRTButtons and selectTag rely
        // on: 0 blank, 1 to 3 durations, 4 placeholder, 5 separator, 6 to 8 zone buttons.
        subItems = ArrayList()
        subItems.add(createMenuButton(R.drawable.arc_item_blank, ""))
        // The trailing numbers match the tag values that onClick, selectTag and findSubItem test;
        // in onClick 1, 2 and 3 select 30, 60 and 90 minutes.
        subItems.add(
            configureCircleButton(
                true,
                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_30_min) }, 1)
            )
        )
        subItems.add(
            configureCircleButton(
                true,
                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_60_min) }, 2)
            )
        )
        subItems.add(
            configureCircleButton(
                true,
                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_90_min) }, 3)
            )
        )
        // The placeholder title makes createMenuButton leave this view untagged, without a click
        // listener and INVISIBLE.
        subItems.add(createMenuButton(R.drawable.arc_item_placeholder, "placeholder"))
        subItems.add(createMenuButton(R.drawable.arc_item_separator, ""))
        subItems.add(
            configureCircleButton(
                true,
                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_zones) }, 9)
            )
        )
        // Spaces become line breaks so multi-word zone labels stack inside their circle.
        val strMainZone = context?.let { StringResolver.lookup(it, R.string.arc_main_zone) }?.replace(" ", "\n")
        subItems.add(configureCircleButton(true, CustomCircleBackground(context, strMainZone, 10)))
        val strSub1Zone = context?.let { StringResolver.lookup(it, R.string.arc_sub_zone) }?.replace(" ", "\n")
        subItems.add(configureCircleButton(true, CustomCircleBackground(context, strSub1Zone, 11)))

        subResumeItems = ArrayList()
        subResumeItems.add(createMenuButton(R.drawable.arc_item_home, StringResolver.lookup(context, R.string.arc_home)))
        subResumeItems.add(createMenuButton(R.drawable.arc_item_drive, StringResolver.lookup(context, R.string.arc_drive)))

        // Sub and resume items are attached at once but stay INVISIBLE until an entry animation
        // shows them.
        for (i in subItems.indices) {
            addView(subItems[i])
            subItems[i].visibility = INVISIBLE
        }
        for (i in subResumeItems.indices) {
            addView(subResumeItems[i])
            subResumeItems[i].visibility = INVISIBLE
        }

        // Advances the menu depending on the current button stage
        val mowButtonAction = {
            binding.circleBackground.cancelAnimations()
            when (buttonStage) {
                // Opening from idle. Stage 1 is set before updateStatusText, which may move to
                // stage 2 in zone mode. animateSubItemsEntry runs last because it applies
                // configureSubItems and then lays out only the items left visible.
                0 -> {
                    mowDuration = 0
                    buttonStage = 1
                    animateMainItemsIn()
                    updateStatusText()
                    selectTag(9)
                    animateSubItemsEntry()
                }
                // Stage 2 only forwards the press to listener.startAnimation; no mowing state
                // changes here.
                2 -> listener?.startAnimation()
                // Stopping a run. onStopRequested ends in resetToStage, which sets stage 0, so
                // stage 4 must be assigned after it or it would be overwritten.
                3 -> {
                    onStopRequested()
                    animateSubResumeEntry()
                    animateMainItemsIn()
                    buttonStage = 4
                }
                // Reopening from the resume ring. animateSubItemsEntry zeroes mowDuration before
                // animateSubResumeIn runs, so animateSubResumeIn takes its updateStatusText branch
                // here.
                4 -> {
                    buttonStage = 1
                    animateSubItemsEntry()
                    animateSubResumeIn()
                }
                // Stopping a countdown; resetToStage inside onStopRequested sets stage 0 again.
                5 -> {
                    buttonStage = 0
                    onStopRequested()
                }
            }
        }
        binding.mowButton.setDelayedClick { mowButtonAction() }
        binding.backButton.setOnClickListener(this)
    }

    /**
     * Counts up once per second on the main thread, from 0 with no upper bound, until
     * timerDisposable is disposed. Progress restarts at 0 on every call. Tick 300 gives the label
     * "5:0", because seconds are not zero-padded here, and a bar value of 300 * 73 / 600 = 36.5.
     * The bar reaches its full 73 at tick 600.
     */
    private fun startCountdown() {
        showRunningStyle()
        buttonStage = 5

        // The label stays hidden until the first tick, which arrives at once because the interval
        // has no initial delay.
        binding.timerText.visibility = GONE
        progress = 0f
        var increment = 1
        val totalSeconds = 600
        // Any earlier countdown or run timer is disposed so only one subscription writes the label
        // and bar.
        timerDisposable?.dispose()
        timerDisposable = Observable.interval(
            0,
            1000,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tick ->
                progress = (tick * increment).toFloat()

                val elapsedMinutes = progress.toInt() / 60
                val elapsedSeconds = progress.toInt() % 60

                binding.progressBar.setProgress(progress * progressScale / totalSeconds)
                binding.timerText.text = "$elapsedMinutes:$elapsedSeconds"
                if (binding.timerText.visibility != VISIBLE) {
                    binding.timerText.visibility = VISIBLE
                }
            }, {
            })
    }

    /**
     * Returns to idle after a ring closes: stage 0, main items back on their resting ring, and the
     * centre label back to its normal size and mow-now text. Unlike resetToStage it leaves the
     * timer and colours alone.
     */
    private fun resetAfterBackPress() {
        buttonStage = 0
        animateMainItemsOut()
        binding.dashboardStartButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.arc_start_text_size))
        println("mowNow animateBackPress() btn text: " + StringResolver.lookup(context, R.string.arc_mow_now) + " ")
        binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_mow_now)
        binding.dashboardStartButtonText.maxLines = 3
    }

    /**
     * Used when backing out of the separated third ring. resetSubItemSelection clears the
     * separated choice and restores the main and sub rings, while stage 1 and the choose label
     * keep the sub ring open.
     */
    private fun showStartingState() {
        resetSubItemSelection()
        buttonStage = 1
        binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_choose)
        binding.dashboardStartButtonText.maxLines = 3
    }

    /**
     * The timer is disposed and the bar zeroed, the listener stops, then resetToStage restores
     * idle visuals and stage 0. Callers that want another stage must set it afterwards.
     */
    private fun onStopRequested() {
        stopTimerAndResetProgress()
        listener?.stopAnimation()
        resetToStage()
    }

    /**
     * Only tags 12 and 17 allow the button tagged R.drawable.arc_item_edge. Tags 13–16 turn it off if selected,
     * dim it and block clicks.
     */
    private fun highlightZoneButton(zoneButtonId: Int) {
        // findViewWithTag searches this view's whole subtree. The edge button exists only after
        // rebuildSubItems; before that nothing happens.
        val zonesBtn = findViewByTagOrNull(R.drawable.arc_item_edge)
        if (zonesBtn != null) {
            when (zoneButtonId) {
                12, 17 -> showEdgeButton(zonesBtn)
                13, 14, 15, 16 -> handleEdgeButton(zonesBtn)
            }
        }
    }

    /**
     * Shrinks each visible resume item to 10% and fades it to 0 while moving it toward the menu's
     * vertical centre. Only items with alpha above 0 animate, so calling it while the ring is
     * hidden does nothing.
     */
    private fun animateSubResumeOut() {
        for (i in subResumeItems.indices) {
            if (subResumeItems[i].alpha > 0) {
                val targetX: Float = (subResumeItems[i].width / 2).toFloat()
                val targetY: Float =
                    binding.menu.centerY() - (subResumeItems[i].height * 0.75f) / 2
                val firstDoX: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    SCALE_X, 1.0f, 0.1f
                )
                val firstDoY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    SCALE_Y, 1.0f, 0.1f
                )
                val propertyAlpha: PropertyValuesHolder
                // A disabled item fades from 0.5, the alpha disabled items are shown at, instead
                // of from 1.
                if (subResumeItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, 0.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, 0.0f)
                }
                val firstDoTransitionX: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX)
                val firstDoTransitionY: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY)
                val firstDo: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    subResumeItems[i], propertyAlpha, firstDoTransitionX,
                    firstDoTransitionY, firstDoX, firstDoY
                )
                firstDo.duration = animDuration
                firstDo.start()
            }
        }
    }

    /**
     * Radio choice in the third ring between index 1 (duration) and index 2 (max).
     * resetStatusLabel then sets stage 2 and the choose-zone label.
     */
    private fun selectOption(enableIndex: Int, disableIndex: Int) {
        binding.circleBackground.cancelAnimations()
        thirdItems[enableIndex].isSelected = true
        thirdItems[disableIndex].isSelected = false
        resetStatusLabel()
    }

    /**
     * Fades and shrinks every visible sub item and clears its selection at once. The end listeners
     * fire about 400 ms later and clear selections again by list index. At index 5 they also
     * cancel the circle background animation, and at index 9 they reset zone and edge.
     */
    private fun collapseSubItems() {
        listener?.onRefresh()
        for (i in subItems.indices) {
            if (subItems[i].alpha > 0) {
                subItems[i].isSelected = false
                val targetX: Int = subItems[i].width / 2
                val targetY: Float = binding.menu.centerY() -
                        (subItems[i].height * 0.75f) / 2
                val firstDoX: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    SCALE_X, 1.0f, 0.1f
                )
                val firstDoY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    SCALE_Y, 1.0f, 0.1f
                )
                val propertyAlpha: PropertyValuesHolder
                if (subItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, 0.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, 0.0f)
                }
                val firstDoTransitionX: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
                val firstDoTransitionY: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY)
                val firstDo: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    subItems[i], propertyAlpha, firstDoTransitionX,
                    firstDoTransitionY, firstDoX, firstDoY
                )
                firstDo.duration = animDuration
                firstDo.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    // The callback reads subItems[i] when it fires, so if the list changes during
                    // the animation it acts on whatever item then sits at that index.
                    override fun onAnimationEnd(animation: Animator) {
                        when (i) {
                            5 -> {
                                binding.circleBackground.cancelAnimations()
                                subItems[5].isSelected = false
                            }
                            9 -> {
                                subItems[9].isSelected = false
                                zone = 0
                                edge = 0
                            }
                            10 -> subItems[10].isSelected = false
                            11 -> subItems[11].isSelected = false
                            12 -> subItems[12].isSelected = false
                            13 -> subItems[13].isSelected = false
                            14 -> subItems[14].isSelected = false
                            15 -> subItems[15].isSelected = false
                            16 -> subItems[16].isSelected = false
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                firstDo.start()
            }
        }
        // These flags are zeroed here, before the animations end, so startMowingNow must call
        // startMowing before collapseSubItems to send the chosen values.
        turbo = 0
        edge = 0
    }

    /**
     * Advances the shared minutes and seconds by one second and redraws the label; the caller
     * supplies the one-second rhythm. From 04:59 the next call shows 05:00. Formats: "05:00 \ 30
     * min" in duration mode, "05:00 \ Manual" when manualOperation is true, and "05:00 " in zone
     * mode.
     */
    fun updateTimerLabel(manualOperation: Boolean = false) {
        seconds++
        if (seconds > 59) {
            seconds = 0
            minutes++
        }

        var seconds2 = seconds.toString()
        if (seconds < 10) {
            seconds2 = "0$seconds2"
        }
        var minutes2 = minutes.toString()
        if (minutes < 10) {
            minutes2 = "0$minutes2"
        }

        var timerValue: String
        if (useMinutes) {
            timerValue = String.format("%s:%s \\ %s min", minutes2, seconds2, mowDuration)
            if (manualOperation) {
                // mowDuration is still passed, but this pattern has no third placeholder;
                // String.format ignores surplus arguments.
                timerValue = String.format("%s:%s \\ Manual", minutes2, seconds2, mowDuration)
            }
        } else {
            timerValue = String.format("%s:%s ", minutes2, seconds2)
        }

        binding.timerText.text = timerValue
        if (binding.timerText.visibility != VISIBLE) {
            binding.timerText.visibility = VISIBLE
        }
    }

    /**
     * Same fade-and-shrink as collapseSubItems for the third ring, without end callbacks; only
     * edge is reset.
     */
    private fun collapseThirdItems() {
        for (i in thirdItems.indices) {
            if (thirdItems[i].alpha > 0) {
                thirdItems[i].isSelected = false
                val targetX: Int = thirdItems[i].width / 2
                val targetY: Float =
                    binding.menu.centerY() - (thirdItems[i].height * 0.75f) / 2
                val firstDoX = PropertyValuesHolder.ofFloat(
                    SCALE_X, 1.0f, 0.1f
                )
                val firstDoY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    SCALE_Y, 1.0f, 0.1f
                )
                val propertyAlpha: PropertyValuesHolder
                if (thirdItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, 0.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, 0.0f)
                }
                val firstDoTransitionX: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
                val firstDoTransitionY: PropertyValuesHolder =
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY)
                val firstDo: ObjectAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        thirdItems[i], propertyAlpha, firstDoTransitionX,
                        firstDoTransitionY, firstDoX, firstDoY
                    )
                firstDo.duration = animDuration
                firstDo.start()
            }
        }
        edge = 0
    }

    /**
     * Rebuilds a running-mow display from outside state, then ticks it locally. It is skipped
     * while a timer runs or when mowingState is null. The duration comes from the state, or from
     * today's schedule slot when the state has 0; if both are 0 nothing changes except useMinutes.
     * The interval disposes itself once passedSeconds reaches mowDuration * 60.
     */
    fun restoreMowingState(
        now: Long, mowingState: MowingState?, schedule: RobotScheduleModel, rxrt: Boolean,
        startTime: Long
    ) {
        // rxrt picks the label format for the restored run and for every later updateTimerLabel
        // call.
        useMinutes = rxrt
        println("Init mowing state ")
        if ((timerDisposable == null || timerDisposable?.isDisposed == true) && mowingState != null) {
            this.schedule = schedule
            mowDuration = mowingState.mowDuration
            if (mowDuration == 0) {
                mowDuration = getMowingDuration()
            }
            if (mowDuration != 0) {
                buttonStage = 3
                showRunningStyle()
                // Holds elapsed time, not remaining: total minus time left. For 30 minutes ending
                // 10 minutes from now: 1,800,000 - 600,000 = 1,200,000 ms, which is 20:00 elapsed.
                // A positive startTime replaces it with now - startTime.
                var millisRemaining = mowDuration * 60000 - (mowingState.mowingEndTime - now)
                if (startTime > 0) {
                    millisRemaining = now - startTime
                }
                val elapsedMinutes = millisRemaining / 60000
                val elapsedSeconds = millisRemaining % 60000 / 1000
                // Same scale as the ticks: 1,200,000 / (30 * 600) * 73 / 100 = 48.67, which is
                // 20/30 of 73.
                var currentProgress = millisRemaining / (mowDuration.toFloat() * 600) * progressScale / 100
                minutes = elapsedMinutes.toInt()
                seconds = elapsedSeconds.toInt()
                var minutes2 = minutes.toString()
                if (minutes < 10) {
                    minutes2 = "0$minutes"
                }
                var seconds2 = seconds.toString()
                if (seconds < 10) {
                    seconds2 = "0$seconds"
                }
                var timerValue = String.format("%s:%s \\ %s min", minutes2, seconds2, mowDuration)
                if (!useMinutes) {
                    timerValue = String.format("%s:%s", minutes2, seconds2)
                }
                binding.timerText.text = timerValue
                binding.progressBar.setProgress(currentProgress)
                binding.timerText.visibility = VISIBLE
                // passedSeconds drives the bar and the stop check, while updateTimerLabel advances
                // minutes and seconds for the label. Both move one step per tick.
                var passedSeconds = minutes * 60 + seconds
                val finalSeconds = mowDuration * 60
                timerDisposable?.dispose()
                timerDisposable = Observable.interval(
                    0,
                    1000,
                    TimeUnit.MILLISECONDS
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The first tick comes at once, so the display advances one second right
                        // after restoring.
                        passedSeconds++
                        currentProgress = passedSeconds.toFloat() / finalSeconds * progressScale
                        binding.progressBar.setProgress(currentProgress)
                        updateTimerLabel()
                        // Disposing ends the ticking only; stage stays 3 and the last label and
                        // bar remain.
                        if (passedSeconds >= finalSeconds) {
                            timerDisposable?.dispose()
                        }
                    }, {
                    })
            }
        }
    }

    /**
     * Returns today's scheduled duration in minutes if the current moment lies inside an enabled
     * program, else 0.
     */
    private fun getMowingDuration(): Int {
        val rightNow = Calendar.getInstance()
        val dayOfWeek =
            rightNow.get(Calendar.DAY_OF_WEEK)
        // programsByDay is read with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
        val isEnabled: Boolean? = schedule?.programsByDay?.get(dayOfWeek)?.isEnabled
        val startTime = schedule?.programsByDay?.get(dayOfWeek)?.startTime
        val durationMinutes = schedule?.programsByDay?.get(dayOfWeek)?.durationMinutes

        if (isEnabled != null && startTime != null && durationMinutes != null) {
            val endScheduleCal = startTime.clone() as Calendar
            endScheduleCal.add(Calendar.MINUTE, durationMinutes)

            // Both comparisons are strict and compare full instants, so startTime must carry
            // today's date. A 10:00 start with 60 minutes matches at 10:30 but not at exactly
            // 10:00 or 11:00.
            if (isEnabled && rightNow.after(startTime) && rightNow.before(endScheduleCal)) {
                return durationMinutes
            }
        }

        return 0
    }

    /**
     * Turns edge mowing off for zones 13 to 16. A selected edge button is toggled off through
     * selectTag and edge is reset; then the button is dimmed to 0.5 and made unclickable until
     * showEdgeButton restores it.
     */
    private fun handleEdgeButton(edgeButton: View) {
        if (edgeButton.isSelected) {
            val value = edgeButton.tag as Int
            selectTag(value)
            edge = 0
        }
        edgeButton.animateAlpha(0.5f)
        edgeButton.isClickable = false
    }

    /**
     * Blocks the back button for one animation length, so a back press cannot reverse a ring while
     * it is still flying out.
     */
    private fun scheduleClickableReenable() {
        binding.backButton.isClickable = false
        Single.timer(animDuration, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                binding.backButton.isClickable = true
            }, {
            })
    }

    /**
     * Undoes handleEdgeButton: full visibility and clickable again.
     */
    private fun showEdgeButton(edgeButton: View) {
        edgeButton.fadeIn()
        edgeButton.isClickable = true
    }

    /**
     * Pushes the main ring out to radiusMultiplier (1.8) times radius1 and dims it to minAlpha
     * while the sub ring takes the inner position. Four items give a step of (450 - 335) / 3 =
     * 38.3 degrees: 335, 373.3, 411.7 and 450. Items become unclickable here and clickable again
     * in animateMainItemsOut.
     */
    private fun animateMainItemsIn() {
        scheduleClickableReenable()
        // The listener gets looping off and forward direction; animateMainItemsOut sends the
        // opposite pair.
        listener?.setLooping(false)
        listener?.setReversed(false)
        val step = (endAngle - startAngle) / (mainItems.size - 1)
        for (i in mainItems.indices) {
            mainItems[i].isClickable = false
            val targetX =
                (mainItems[i].width / 2).toDouble() + cos(
                    Math.toRadians((startAngle + i * step).toDouble())
                ) * radius1.dp() * radiusMultiplier

            val targetY =
                binding.menu.centerY() - (mainItems[i].height * 0.75f) / 2 + sin(
                    Math.toRadians((startAngle + i * step).toDouble())
                ) * radius1.dp() * radiusMultiplier

            val propertyAlpha: PropertyValuesHolder
            if (mainItems[i].isEnabled) {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, minAlpha)
            } else {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, minAlpha)
            }

            logDebug(this@ArcMenu, "POSITION:  $i  ALPHA:  $propertyAlpha")

            val propertyTranslationX =
                PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
            val propertyTranslationY =
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())
            val animator =
                ObjectAnimator.ofPropertyValuesHolder(
                    mainItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY
                )
            animator.duration = animDuration
            animator.interpolator = OvershootInterpolator()
            animator.start()
        }
        // Mower type 4 fades the button tagged R.drawable.arc_item_edge back in and makes it clickable.
        if (mowerType == 4.toByte()) {
            val zonesBtn = findViewByTagOrNull(R.drawable.arc_item_edge)
            if (zonesBtn != null) showEdgeButton(zonesBtn)
        }
    }

    /**
     * Moves the resume ring far out, with radius4 * 1.8 scaled by factor 4 on both axes, and dims
     * it; stage 4 uses this when it reopens the sub ring. It then sets the centre label:
     * updateStatusText when no duration is chosen, otherwise the choose-zone text and stage 2.
     */
    private fun animateSubResumeIn() {
        val step = (endAngle4 - startAngle4) / (subResumeItems.size - 1)
        for (i in subResumeItems.indices) {
            val offsetX: Double = (subResumeItems[i].width / 2).toDouble()
            val targetX: Double =
                cos(Math.toRadians((startAngle4 + i * step).toDouble())) * radius4.dp() * radiusMultiplier
            val factor = 4.0
            val targetY: Double = binding.menu.centerY() -
                    (subResumeItems[i].height * 0.75f) / 2 +
                    sin(Math.toRadians((startAngle4 + i * step).toDouble())) * radius4.dp() * radiusMultiplier * factor

            val propertyAlpha: PropertyValuesHolder
            if (subResumeItems[i].isEnabled) {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, minAlpha)
            } else {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, minAlpha)
            }
            val propertyTranslationX: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat(
                    TRANSLATION_X, (offsetX + targetX * factor).toFloat()
                )
            val propertyTranslationY: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())

            val animator: ObjectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                    subResumeItems[i], propertyAlpha, propertyTranslationX,
                    propertyTranslationY
                )
            animator.duration = animDuration
            animator.start()
        }
        if (mowDuration == 0) {
            updateStatusText()
        } else {
            binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_choose_zone)
            binding.dashboardStartButtonText.maxLines = 3
            buttonStage = 2
        }
    }

    /**
     * Pushes the sub ring outward and dims it when the third ring opens (tag 17 under mowerType
     * 4). The step divides by every item, GONE ones included, while animateSubItemsEntry divides
     * by visible items only.
     */
    private fun animateSubItemsIn() {
        val angleInterval = endAngle2 - startAngle2
        val step = angleInterval / (subItems.size - 1)

        for (i in subItems.indices) {
            subItems[i].isClickable = false

            val targetX: Double = (subItems[i].width / 2).toDouble() +
                    cos(Math.toRadians((startAngle2 + i * step).toDouble())) *
                    radius2.dp() * radiusMultiplier

            val targetY: Double = binding.menu.centerY() -
                    (subItems[i].height * 0.75f) / 2 +
                    sin(Math.toRadians((startAngle2 + i * step).toDouble())) * radius2.dp() * radiusMultiplier

            val propertyAlpha: PropertyValuesHolder
            if (subItems[i].isEnabled) {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 1.0f, minAlpha)
            } else {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, 0.5f, minAlpha)
            }

            logDebug(this, "POSITION:  $i  ALPHA:  $propertyAlpha")
            val propertyTranslationX: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())

            val propertyTranslationY: PropertyValuesHolder =
                PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())

            val animator: ObjectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(
                    subItems[i], propertyAlpha, propertyTranslationX,
                    propertyTranslationY
                )

            animator.duration = animDuration
            animator.interpolator = OvershootInterpolator()
            animator.start()
        }
    }

    /**
     * Searches only subItems. Tags are compared with ==, so an Int tag matches by value and
     * untagged views never match.
     */
    private fun findSubItem(res: Int): View? {
        for (view in subItems) {
            if (view.tag == res) {
                return view
            }
        }
        return null
    }

    /**
     * Searches this view and all its descendants, including third and resume items and views from
     * the inflated layout.
     */
    private fun findViewByTagOrNull(tag: Int): View? {
        return findViewWithTag(tag)
    }

    /**
     * Returns the robot's configured separated-zone duration when featureCount() is above 0 and
     * the value is positive, otherwise defaultDuration. A configured 50 gives 50; a configured 0
     * gives the default 45 or 60.
     */
    private fun getSeparatedDuration(defaultDuration: Int): Int {
        val hasSepFeatureInSpecs =
            dataManager.currentRobotState().robotInfo.supportedFeatures.featureCount() > 0
        val separatedZoneOptionalDuration: Int =
            dataManager.currentRobotState().robotInfo.robotConfig.separatedZoneOptionalDuration

        return if (hasSepFeatureInSpecs && separatedZoneOptionalDuration > 0)
            separatedZoneOptionalDuration else defaultDuration
    }

    /**
     * Sends the collected choices to the listener. It must run before any collapse or reset, since
     * those zero turbo, edge and mowDuration.
     */
    private fun startMowing() {
        listener?.startMowNow(mowDuration, zone, turbo, edge)
        logDebug(this, "Starting to mow with duration: $mowDuration and zone: $zone and turbo: $turbo and edge: $edge")
    }

    /**
     * Fans the two resume items out from the menu centre onto radius4, growing from 10% and fading
     * in from minAlpha. Each item is first placed at the centre with alpha 0 so the flight starts
     * there.
     */
    private fun animateSubResumeEntry() {
        val step = (endAngle4 - startAngle4) / (subResumeItems.size - 1)

        for (i in subResumeItems.indices) {
            subResumeItems[i].visibility = VISIBLE
            subResumeItems[i].alpha = 0f
            subResumeItems[i].x =
                binding.menu.centerX() - subResumeItems[i].width / 2
            subResumeItems[i].y =
                binding.menu.centerY() - (subResumeItems[i].height * 0.75f) / 2
            val targetX =
                binding.menu.centerX() - subResumeItems[i].width / 2 +
                        cos(
                            Math.toRadians((startAngle4 + i * step).toDouble())
                        ) * radius4.dp()
            val targetY =
                binding.menu.centerY() - (subResumeItems[i].height * 0.75f) / 2 +
                        sin(
                            Math.toRadians((startAngle4 + i * step).toDouble())
                        ) * radius4.dp()

            val targetScaleX =
                PropertyValuesHolder.ofFloat(SCALE_X, 0.1f, 1.0f)
            val targetScaleY =
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.1f, 1.0f)

            val propertyAlpha: PropertyValuesHolder
            if (subResumeItems[i].isEnabled) {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
            } else {
                propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
            }
            val propertyTranslationX = PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
            val propertyTranslationY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())
            val animator =
                ObjectAnimator.ofPropertyValuesHolder(
                    subResumeItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY,
                    targetScaleX, targetScaleY
                )
            animator.interpolator = OvershootInterpolator()
            animator.duration = animDuration
            animator.start()
        }
    }

    /**
     * Case 4 hides the R.drawable.arc_item_separator button and tags 9–11; case 5 shows them, depending on
     * startingPointEnabled.
     */
    private fun animateSubItemsEntry() {
        if (!startingPointEnabled) {
            configureSubItems(4)
        } else {
            configureSubItems(5)
        }

        // Zeroed on every opening, so a duration picked earlier never survives a reopen.
        mowDuration = 0
        // Only items not GONE share the arc, so the step divides by their count. In duration mode
        // with startingPointEnabled false, 5 of 9 remain: (410 - 320) / 4 = 22.5. With it true all
        // 9 remain: (432 - 285) / 8 = 18.375.
        var visibleItemsCount = subItems.size
        for (i in subItems) {
            if (i.visibility == GONE) visibleItemsCount--
        }

        val step = (endAngle2 - startAngle2) / (visibleItemsCount - 1)

        for (i in subItems.indices) {
            // The angle uses the list index i, so a GONE item leaves its slot unused. In duration
            // mode the hidden items are the last four, so the five visible ones land at 320,
            // 342.5, 365, 387.5 and 410.
            if (subItems[i].visibility != GONE) {
                subItems[i].visibility = VISIBLE
                subItems[i].alpha = 0f
                subItems[i].x =
                    binding.menu.centerX() - subItems[i].width / 2
                subItems[i].y =
                    binding.menu.centerY() - (subItems[i].height * 0.75f) / 2
                val targetX =
                    binding.menu.centerX() - subItems[i].width / 2 +
                            cos(
                                Math.toRadians((startAngle2 + i * step).toDouble())
                            ) * radius2.dp()
                val targetY =
                    binding.menu.centerY() - (subItems[i].height * 0.75f) / 2 +
                            sin(
                                Math.toRadians((startAngle2 + i * step).toDouble())
                            ) * radius2.dp()

                val targetScaleX =
                    PropertyValuesHolder.ofFloat(SCALE_X, 0.1f, 1.0f)
                val targetScaleY =
                    PropertyValuesHolder.ofFloat(SCALE_Y, 0.1f, 1.0f)

                val propertyAlpha: PropertyValuesHolder
                if (subItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
                }
                val propertyTranslationX =
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
                val propertyTranslationY =
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())
                val animator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        subItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY,
                        targetScaleX, targetScaleY
                    )
                animator.interpolator = OvershootInterpolator()
                animator.duration = animDuration
                animator.start()
            }
        }
    }

    /**
     * Fans the third ring out from the centre on radius3 in fixed 22.5-degree steps from 320:
     * index 1 at 342.5 and index 2 at 365. mowDuration is zeroed, so the separated duration must
     * be picked again after each opening.
     */
    private fun animateThirdItemsEntry() {
        mowDuration = 0
        for (i in thirdItems.indices) {
            if (thirdItems[i].visibility != GONE) {
                thirdItems[i].visibility = VISIBLE
                thirdItems[i].alpha = 0f
                thirdItems[i].x =
                    binding.menu.centerX() - thirdItems[i].width / 2
                thirdItems[i].y =
                    binding.menu.centerY() - (thirdItems[i].height * 0.75f) / 2
                val step = 22.5f * i
                val targetX =
                    binding.menu.centerX() - thirdItems[i].width / 2 +
                            cos(
                                Math.toRadians((startAngle3 + step).toDouble())
                            ) * radius3.dp()
                val targetY =
                    binding.menu.centerY() - (thirdItems[i].height * 0.75f) / 2 +
                            sin(
                                Math.toRadians((startAngle3 + step).toDouble())
                            ) * radius3.dp()

                val targetScaleX =
                    PropertyValuesHolder.ofFloat(SCALE_X, 0.1f, 1.0f)
                val targetScaleY =
                    PropertyValuesHolder.ofFloat(SCALE_Y, 0.1f, 1.0f)

                val propertyAlpha: PropertyValuesHolder
                if (thirdItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
                }
                val propertyTranslationX =
                    PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
                val propertyTranslationY =
                    PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())
                val animator =
                    ObjectAnimator.ofPropertyValuesHolder(
                        thirdItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY,
                        targetScaleX, targetScaleY
                    )
                animator.interpolator = OvershootInterpolator()
                animator.duration = animDuration
                animator.start()
            }
        }
    }

    /**
     * Leaves the label, colours and stage untouched; resetToStage also hides the label.
     */
    private fun stopTimerAndResetProgress() {
        timerDisposable?.dispose()
        binding.progressBar.setProgress(0f)
    }

    /**
     * Undo for the separated choice. It clears separated and mowDuration, deselects the first
     * tag-17 item after index 0, shows the main items that the tag-17 click hid, and moves the sub
     * ring back from its pushed-out position.
     */
    private fun resetSubItemSelection() {
        separated = false
        mowDuration = 0
        for (i in 1 until subItems.size) {
            if (subItems[i].tag == 17) {
                subItems[i].isSelected = false
                break
            }
        }
        for (i in mainItems) {
            i.visibility = VISIBLE
        }
        updateSubItemsOutStep()
    }

    /**
     * Returns the main ring to radius1 at full alpha (0.5 when disabled) and makes it clickable.
     * The work is posted so each item's width and height are measured first. The listener is told
     * to hide its overlay, loop and reverse.
     */
    private fun animateMainItemsOut() {
        listener?.hideOverlay()
        listener?.setLooping(true)
        listener?.setReversed(true)
        val step = (endAngle - startAngle) / (mainItems.size - 1)
        for (i in mainItems.indices) {
            mainItems[i].post {
                mainItems[i].isClickable = true
                val targetX =
                    binding.menu.centerX() - mainItems[i].width / 2 + cos(
                        Math.toRadians((startAngle + step * i).toDouble())
                    ) * radius1.dp()
                val targetY =
                    binding.menu.centerY() - (mainItems[i].height * 0.75f) / 2 + sin(
                        Math.toRadians((startAngle + step * i).toDouble())
                    ) * radius1.dp()
                val propertyAlpha: PropertyValuesHolder
                if (mainItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
                }
                val propertyTranslationX: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    TRANSLATION_X, targetX.toFloat()
                )
                val propertyTranslationY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    TRANSLATION_Y, targetY.toFloat()
                )
                val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    mainItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY
                )

                animator.duration = animDuration
                animator.start()
            }
        }
    }

    /**
     * Counterpart of animateSubItemsIn: posts a move of every sub item back onto radius2 at full
     * alpha and makes it clickable.
     */
    private fun updateSubItemsOutStep() {
        val angleInterval = endAngle2 - startAngle2
        val step = angleInterval / (subItems.size - 1)
        for (i in subItems.indices) {
            subItems[i].post {
                subItems[i].isClickable = true
                val targetX = binding.menu.centerX() - subItems[i].width / 2 + cos(
                    Math.toRadians((startAngle2 + i * step).toDouble())
                ) * radius2.dp()
                val targetY = binding.menu.centerY() - (
                        subItems[i].height * 0.75f) / 2 + sin(
                    Math.toRadians((startAngle2 + i * step).toDouble())
                ) * radius2.dp()
                val propertyAlpha: PropertyValuesHolder
                if (subItems[i].isEnabled) {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
                } else {
                    propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
                }
                val propertyTranslationX: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    TRANSLATION_X, targetX.toFloat()
                )
                val propertyTranslationY: PropertyValuesHolder = PropertyValuesHolder.ofFloat(
                    TRANSLATION_Y, targetY.toFloat()
                )
                val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    subItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY
                )

                animator.duration = animDuration
                animator.start()
            }
        }
    }

    /**
     * Sets the centre label for a freshly opened sub ring. Duration mode shows the start label.
     * Zone mode checks whether any sub item carries a tag in 13 to 18 (present, not necessarily
     * selected). If so it shows the choose label, otherwise the choose-zone label and stage 2. The
     * closing selectTag(9) resets zone to 0 and clears zone selections.
     */
    private fun updateStatusText() {
        binding.dashboardStartButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.arc_start_text_size_small))
        if (useMinutes) {
            binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_start)
            binding.dashboardStartButtonText.maxLines = 3
        } else {
            var zoneWasSelected = false
            for (item in subItems) {
                if (item.tag is Int && (item.tag as Int in 13..18)) {
                    zoneWasSelected = true
                    break
                }
            }
            if (zoneWasSelected) {
                binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_choose)
                binding.dashboardStartButtonText.maxLines = 3
            } else {
                binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_choose_zone)
                binding.dashboardStartButtonText.maxLines = 3
                buttonStage = 2
            }
        }
        selectTag(9)
    }

    /**
     * Central selection logic. With a duration it acts as a radio group over subItems 0 to 3,
     * records mowDuration and moves to stage 2. Without one it toggles the edge or turbo button,
     * or radio-selects a zone among the other items and maps the tag to zone: 14 gives 4, 17 gives
     * 1, and 9 or 12 give 0.
     */
    private fun selectTag(tag: Int, duration: Int = 0) {
        binding.circleBackground.cancelAnimations()
        if (duration != 0) {
            resetStatusLabel()
            mowDuration = duration
            // Only the first four slots hold duration buttons, so subItems needs at least four
            // items here.
            for (i in 0 until 4) {
                subItems[i].isSelected = subItems[i].tag == tag
            }
        } else {
            // Edge and turbo buttons toggle
            if (tag == R.drawable.arc_item_edge || tag == R.drawable.arc_item_turbo) {
                for (i in subItems.indices) {
                    if (subItems[i].tag == tag) {
                        subItems[i].isSelected = !subItems[i].isSelected
                    }
                }
            }
            when (tag) {
                R.drawable.arc_item_edge -> AppLogger.log("", "")
                R.drawable.arc_item_turbo -> {
                    // turbo becomes 1 here only when the last sub item is selected. onClick then
                    // sets turbo from the turbo button's own selection state.
                    if (subItems[subItems.size - 1].isSelected)
                        turbo = 1
                }
                else -> {
                    // In duration mode the scan starts at 6, so duration buttons at 1 to 3 keep
                    // their selection. In zone mode it starts at 0 and clears every item except
                    // edge and turbo.
                    zone = 0
                    for (i in (if (useMinutes) 6 else 0) until subItems.size) {
                        if (subItems[i].tag != R.drawable.arc_item_edge && subItems[i].tag != R.drawable.arc_item_turbo)
                            subItems[i].isSelected = subItems[i].tag == tag
                    }
                    zone = when (tag) {
                        10, 17 -> 1
                        11, 18 -> 2
                        13 -> 3
                        14 -> 4
                        15 -> 5
                        16 -> 6
                        else -> 0
                    }
                }
            }
        }
    }

    /**
     * Switches the centre to running visuals and the stop label, limited to one line when the text
     * is long. buttonStage is left alone; callers set 3 or 5.
     */
    fun showRunningStyle() {
        binding.circleBackground.setImageDrawable(loadDrawable(context, R.drawable.arc_circle_running))
        binding.dashboardStartButtonText.setTextColor(ContextCompat.getColor(context, R.color.update_message))
        binding.timerText.setTextColor(ContextCompat.getColor(context, R.color.update_message))

        val stopName = StringResolver.lookup(context, R.string.arc_stop)
        binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_stop)
        binding.dashboardStartButtonText.applyTextStyle(52, 12, 1, 2)
        if (stopName.isLongText()) {
            binding.dashboardStartButtonText.maxLines = 1
        }
    }

    /**
     * Same back logic as the back button in onClick, without analytics; stages 0, 3 and 5 ignore
     * it.
     */
    fun navigateBack() {
        when (buttonStage) {
            1, 2 -> {
                if (mowerType == 4.toByte() && separated) {
                    collapseThirdItems()
                    showStartingState()
                } else {
                    collapseSubItems()
                    resetAfterBackPress()
                }
            }
            4 -> {
                animateSubResumeOut()
                resetAfterBackPress()
            }
        }
    }

    /**
     * Full reset to idle: idle circle, normal colours, timer disposed and hidden, progress,
     * counters and duration zeroed, and the mow-now label. Only buttonStage takes the argument.
     */
    fun resetToStage(stage: Int = 0) {
        binding.circleBackground.setImageDrawable(loadDrawable(context, R.drawable.arc_circle_idle))
        binding.dashboardStartButtonText.setTextColor(ContextCompat.getColor(context, R.color.update_button_text))
        binding.timerText.setTextColor(ContextCompat.getColor(context, R.color.update_button_text))
        timerDisposable?.dispose()
        buttonStage = stage
        minutes = 0
        seconds = 0
        mowDuration = 0
        running = false
        println("mowNow stopTimer() btn text: " + StringResolver.lookup(context, R.string.arc_mow_now) + " ")
        binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_mow_now)
        binding.dashboardStartButtonText.maxLines = 3
        // The listener is told to reverse unless a mowerType 4 menu is being reset into stage 1 or
        // 2.
        if (mowerType != 4.toByte() || !arrayOf(2, 1).contains(buttonStage)) {
            listener?.setReversed(true)
        }
        binding.timerText.visibility = GONE
        binding.progressBar.setProgress(0f)
    }

    /**
     * Adjusts the duration-mode sub ring; in zone mode it does nothing. 1 removes index 8 (tag 11)
     * from layout and list. 2 removes index 7 only while nine items remain. 0 drops the separator
     * and tags 9 to 11 from the list alone, leaving their views attached. 4 narrows the arc and
     * hides those four; 5 shows them on the full 285 to 432 arc. An exception, such as a list that
     * is too short, is printed and later steps are skipped.
     */
    fun configureSubItems(points: Byte) {
        try {
            if (useMinutes) {
                startAngle2 = 285f
                endAngle2 = 432f
                zone = 0
                when (points.toInt()) {
                    1 -> {
                        val ts: ViewManager = subItems[8].parent as ViewManager
                        ts.removeView(subItems[8])
                        subItems.removeAt(8)
                    }
                    2 -> {
                        if (subItems.size == 9) {
                            val ts: ViewManager = subItems[7].parent as ViewManager
                            ts.removeView(subItems[7])
                            subItems.removeAt(7)
                        }
                    }
                    0 -> {
                        startAngle2 = 320f
                        endAngle2 = 410f
                        zone = 0
                        try {
                            // List.remove(null) returns false, so an item findSubItem cannot find
                            // is simply skipped.
                            subItems.remove(findSubItem(R.drawable.arc_item_separator))
                            subItems.remove(findSubItem(9))
                            subItems.remove(findSubItem(10))
                            subItems.remove(findSubItem(11))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    4 -> {
                        startAngle2 = 320f
                        endAngle2 = 410f
                        zone = 0
                        findSubItem(R.drawable.arc_item_separator)?.visibility = GONE
                        findSubItem(9)?.visibility = GONE
                        findSubItem(10)?.visibility = GONE
                        findSubItem(11)?.visibility = GONE
                    }
                    5 -> {
                        findSubItem(R.drawable.arc_item_separator)?.visibility = VISIBLE
                        findSubItem(9)?.visibility = VISIBLE
                        findSubItem(10)?.visibility = VISIBLE
                        findSubItem(11)?.visibility = VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Detaches the main item views but keeps them in mainItems, so showMainItems can attach them
     * again.
     */
    fun removeMainItems() {
        for (stage in mainItems.indices) {
            removeView(mainItems[stage])
        }
    }

    /**
     * Reveals the idle menu. An enabled mow button goes to full alpha and fades in again after 450
     * ms; otherwise the button and circle are dimmed to 0.5. After animDuration each main item is
     * removed and re-added, so addView never receives a view that already has a parent. After
     * layout, each item is placed at the menu centre and flown onto radius1 while growing from
     * 10%.
     */
    fun showMainItems() {
        if (binding.mowButton.isEnabled) {
            binding.mowButton.animateAlpha(1.0f)
            Single.timer(450, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    binding.mowButton.fadeIn()
                }, {
                })
        } else {
            binding.mowButton.animateAlpha(0.5f)
            binding.circleBackground.animateAlpha(0.5f)
        }
        Single.timer(animDuration, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                for (i in mainItems.indices) {
                    mainItems[i].visibility = INVISIBLE
                    removeView(mainItems[i])
                    addView(mainItems[i])
                    mainItems[i].post {
                        mainItems[i].alpha = 0f
                        mainItems[i].x = binding.menu.centerX() - mainItems[i].width / 2
                        mainItems[i].y = binding.menu.centerY() - (mainItems[i].height * 0.75f) / 2
                        val step = (endAngle - startAngle) / (mainItems.size - 1)
                        val targetX =
                            binding.menu.centerX() - mainItems[i].width / 2 + cos(
                                Math.toRadians((startAngle + step * i).toDouble())
                            ) * radius1.dp()
                        val targetY =
                            binding.menu.centerY() - (mainItems[i].height * 0.75f) / 2 + sin(
                                Math.toRadians((startAngle + step * i).toDouble())
                            ) * radius1.dp()
                        mainItems[i].visibility = VISIBLE
                        val targetScaleX = PropertyValuesHolder.ofFloat(SCALE_X, 0.1f, 1.0f)
                        val targetScaleY = PropertyValuesHolder.ofFloat(SCALE_Y, 0.1f, 1.0f)
                        val propertyAlpha: PropertyValuesHolder
                        if (mainItems[i].isEnabled) {
                            propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 1.0f)
                        } else {
                            propertyAlpha = PropertyValuesHolder.ofFloat(ALPHA, minAlpha, 0.5f)
                        }
                        val propertyTranslationX = PropertyValuesHolder.ofFloat(TRANSLATION_X, targetX.toFloat())
                        val propertyTranslationY = PropertyValuesHolder.ofFloat(TRANSLATION_Y, targetY.toFloat())
                        val animator = ObjectAnimator.ofPropertyValuesHolder(
                            mainItems[i], propertyAlpha, propertyTranslationX, propertyTranslationY,
                            targetScaleX, targetScaleY
                        )
                        animator.interpolator = OvershootInterpolator()
                        animator.duration = animDuration
                        animator.start()
                    }
                }
            }, {
            })
    }

    /**
     * Switches the sub ring to zone mode and rebuilds it from availiableZones, which is read at
     * indices 0 to 5, so it needs at least six entries. A state of 0 leaves that zone out. The
     * resulting order is: zone spacer, zone buttons tagged 12 to 17, separator or removals,
     * spacer, edge, turbo (not for mowerType 4) and info. Old sub item views are detached first.
     */
    fun rebuildSubItems(availiableZones: List<Zone>?, turboEnabled: Boolean) {
        useMinutes = false
        startAngle2 = 220f
        endAngle2 = 465f
        val subItSize = subItems.size
        // Removing index 0 subItSize times empties the list; the count is taken before the loop
        // starts shrinking it.
        for (sub in 0 until subItSize) {
            val ts: ViewManager = subItems[0].parent as ViewManager
            ts.removeView(subItems[0])
            subItems.removeAt(0)
        }
        var availableSubZonesCount = 0
        if (availiableZones != null) {
            subItems.add(createMenuButton(R.drawable.arc_item_zone_spacer, ""))
            // A zone with a state of 0 is not available
            if (availiableZones[0].state != 0) {
                availableSubZonesCount++
                subItems.add(
                    configureCircleButton(
                        true,
                        CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_zone_main) }, 12)
                    )
                )
            }
            if (availiableZones[1].state != 0) {
                availableSubZonesCount++
                subItems.add(configureCircleButton(true, CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_sub_zone_1) }, 13)))
            }
            if (availiableZones[2].state != 0) {
                availableSubZonesCount++
                subItems.add(configureCircleButton(true, CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.download_finished_message) }, 14)))
            }
            if (availiableZones[3].state != 0) {
                availableSubZonesCount++
                subItems.add(configureCircleButton(true, CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_sub_zone_3) }, 15)))
            }
            if (availiableZones[4].state != 0) {
                availableSubZonesCount++
                subItems.add(configureCircleButton(true, CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_sub_zone_4) }, 16)))
            }
            if (availiableZones[5].state != 0) {
                availableSubZonesCount++
                var separated = R.string.arc_separated_a

                if (mowerType == 4.toByte()) {
                    separated = R.string.arc_separated_b
                    thirdItems = ArrayList()
                    thirdItems.add(createMenuButton(R.drawable.arc_item_blank, ""))
                    // Duration option for the separated ring. A configured duration is labelled
                    // with its number (tag 19); otherwise model id 2 and up gets 60 minutes (tag
                    // 19) and lower ids get 45 (tag 23). onClick computes the minutes again with
                    // getSeparatedDuration.
                    val hasSepFeatureInSpecs =
                        dataManager.currentRobotState().robotInfo.supportedFeatures.featureCount() > 0
                    val separatedDuration = dataManager.currentRobotState().robotInfo.robotConfig.separatedZoneOptionalDuration
                    if (hasSepFeatureInSpecs && separatedDuration > 0) {
                        val mowSeparated = StringResolver.lookup(context, R.string.arc_mow_separated)
                        val label = "$separatedDuration" + "\n" + mowSeparated
                        thirdItems.add(configureCircleButton(true, CustomCircleBackground(context, label, 19)))
                    } else if ((rkRobotModelId ?: -1) >= 2) {
                        thirdItems.add(
                            configureCircleButton(
                                true,
                                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_60_min) }, 19)
                            )
                        )
                    } else {
                        thirdItems.add(
                            configureCircleButton(
                                true,
                                CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_45_min) }, 23)
                            )
                        )
                    }
                    thirdItems.add(
                        configureCircleButton(
                            true,
                            CustomCircleBackground(context, context?.let { StringResolver.lookup(it, R.string.arc_max) }, 20)
                        )
                    )

                    // Index 0, the blank, is never attached; the two options are attached hidden.
                    for (i in 1 until thirdItems.size) {
                        addView(thirdItems[i])
                        thirdItems[i].visibility = INVISIBLE
                    }
                }

                subItems.add(
                    configureCircleButton(
                        true,
                        CustomCircleBackground(context, context?.let { StringResolver.lookup(it, separated) }, 17)
                    )
                )
            }
        }
        // With at most one zone, the spacer and that single zone button are dropped. With zones
        // null or none available the list holds fewer than two items; the
        // IndexOutOfBoundsException is only logged, and a lone spacer is still removed by the
        // first call.
        if (availableSubZonesCount <= 1) {
            try {
                subItems.removeAt(0)
                subItems.removeAt(0)
            } catch (e: IndexOutOfBoundsException) {
                logWarning(this, "no subzone to remove ")
            }
        } else {
            // Created with the placeholder title, so this separator stays invisible, untagged and
            // without a click listener.
            subItems.add(createMenuButton(R.drawable.arc_item_separator, "placeholder"))
        }
        subItems.add(createMenuButton(R.drawable.arc_item_spacer, ""))
        subItems.add(createMenuButton(R.drawable.arc_item_edge, StringResolver.lookup(context, R.string.arc_edge)))
        if (mowerType != 4.toByte()) {
            subItems.add(createMenuButton(R.drawable.arc_item_turbo, StringResolver.lookup(context, R.string.arc_turbo)))
        }
        subItems.add(createMenuButton(R.drawable.arc_item_info, ""))
        // subItems.size - 2 is the turbo button, or the edge button under mowerType 4 where turbo
        // is absent; turbo is set to 1 in both cases.
        if (turboEnabled) {
            subItems[subItems.size - 2].isSelected = true
            turbo = 1
        } else {
            turbo = 0
        }
        for (index in 0 until subItems.size) {
            addView(subItems[index])
            subItems[index].visibility = INVISIBLE
        }
        // startAngle2 moves with the item count while endAngle2 stays 465. Nine items: 450 - 153 =
        // 297, with a step of (465 - 297) / 8 = 21 degrees.
        startAngle2 = 450f - subItems.size * 17
    }

    /**
     * Starts a run from the current choices. startMowing must come before the collapses, because
     * collapseSubItems and resetSubItemSelection zero turbo, edge and mowDuration. Stage 3 is set
     * first, but no run timer starts here.
     */
    fun startMowingNow() {
        buttonStage = 3

        animateMainItemsOut()
        startMowing()
        if (mowerType == 4.toByte() && separated) {
            collapseThirdItems()
            resetSubItemSelection()
        }
        collapseSubItems()
        binding.dashboardStartButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.arc_start_text_size))
    }

    /**
     * Closes whatever the current stage has open, then sets buttonStage. From 0 it only records
     * the new value. From 1, 2, 3 and 5 it closes the main, third and sub rings and restores the
     * mow-now label. From 4 it closes the main and resume rings and maps any non-zero target to 3.
     * Timer and running visuals are left to resetToStage.
     */
    fun resetArcMenu(stage: Int) {
        when (buttonStage) {
            0 -> {
                buttonStage = stage
                binding.dashboardStartButtonText.maxLines = 3
            }
            1, 2, 3 -> {
                animateMainItemsOut()
                if (mowerType == 4.toByte() && separated) {
                    collapseThirdItems()
                    resetSubItemSelection()
                }
                collapseSubItems()
                println(
                    "mowNow resetArcMenu() btn text: " + StringResolver.lookup(context, R.string.arc_mow_now) + " "
                )

                binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_mow_now)
                binding.dashboardStartButtonText.maxLines = 3
                buttonStage = stage
            }
            4 -> {
                animateMainItemsOut()
                animateSubResumeOut()
                buttonStage = if (stage == 0) 0 else 3
            }
            5 -> {
                animateMainItemsOut()
                if (mowerType == 4.toByte() && separated) {
                    collapseThirdItems()
                    resetSubItemSelection()
                }
                collapseSubItems()
                println(
                    "mowNow resetArcMenu() btn text: " + StringResolver.lookup(context, R.string.arc_mow_now) + " "
                )

                binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_mow_now)
                binding.dashboardStartButtonText.maxLines = 3
                buttonStage = stage
            }
        }
    }

    /**
     * Dispatches the back button by id, then everything else by tag, checking small tag numbers
     * before drawable ids.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.arc_back_button) {
            when (buttonStage) {
                // Back in stage 1 or 2 either closes the separated third ring and stays in stage
                // 1, or closes the sub ring and returns to idle. Only stage 1 logs the back event.
                1 -> {
                    if (mowerType == 4.toByte() && separated) {
                        collapseThirdItems()
                        showStartingState()
                    } else {
                        collapseSubItems()
                        resetAfterBackPress()
                    }
                    logEvent(fireBaseAnalytics, "dashboardMowClickedThenWentBack", "ArcMenu", "")
                }
                2 -> {
                    if (mowerType == 4.toByte() && separated) {
                        collapseThirdItems()
                        showStartingState()
                    } else {
                        collapseSubItems()
                        resetAfterBackPress()
                    }
                }
                4 -> {
                    animateSubResumeOut()
                    resetAfterBackPress()
                }
            }
        } else if (v.tag == 1) {
            // Duration tags: 1 gives 30 minutes, 2 and 5 give 60, 3 gives 90, 22 gives 80, 21
            // gives 75, 4 and 6 give 120, 8 gives 180 and 7 gives 210. Each also tracks the
            // duration.
            selectTag(v.tag as Int, 30)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "30"))
        } else if (v.tag == 2 || v.tag == 5) {
            selectTag(v.tag as Int, 60)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "60"))
        } else if (v.tag == 3) {
            selectTag(v.tag as Int, 90)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "90"))
        } else if (v.tag == 22) {
            selectTag(v.tag as Int, 80)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "80"))
        } else if (v.tag == 21) {
            selectTag(v.tag as Int, 75)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "75"))
        } else if (v.tag == 6 || v.tag == 4) {
            selectTag(v.tag as Int, 120)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "120"))
        } else if (v.tag == 8) {
            selectTag(v.tag as Int, 180)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "180"))
        } else if (v.tag == 7) {
            selectTag(v.tag as Int, 210)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "210"))
        } else if (v.tag == 9) {
            selectTag(v.tag as Int)
        } else if (v.tag == 10) {
            selectTag(v.tag as Int)
        } else if (v.tag == 11) {
            selectTag(v.tag as Int)
        } else if (v.tag == 12) {
            // Zone buttons 12 to 16 move to stage 2 with the choose-zone label, select the zone,
            // then show or lock the edge button.
            resetStatusLabel()
            selectTag(v.tag as Int)
            highlightZoneButton(12)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.MAIN.string))
        } else if (v.tag == 13) {
            resetStatusLabel()
            selectTag(v.tag as Int)
            highlightZoneButton(13)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SUB_ZONE1.string))
        } else if (v.tag == 14) {
            resetStatusLabel()
            selectTag(v.tag as Int)
            highlightZoneButton(14)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SUB_ZONE2.string))
        } else if (v.tag == 15) {
            resetStatusLabel()
            selectTag(v.tag as Int)
            highlightZoneButton(15)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SUB_ZONE3.string))
        } else if (v.tag == 16) {
            resetStatusLabel()
            selectTag(v.tag as Int)
            highlightZoneButton(16)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SUB_ZONE4.string))
        } else if (v.tag == 17) {
            selectTag(v.tag as Int)
            if (mowerType == 4.toByte()) {
                separated = true
                for (i in mainItems) {
                    i.visibility = INVISIBLE
                }
                animateThirdItemsEntry()
                animateSubItemsIn()
                binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_start)
                binding.dashboardStartButtonText.maxLines = 3
                buttonStage = 1
            } else {
                resetStatusLabel()
            }
            highlightZoneButton(17)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SEPARATED.string))
        } else if (v.tag == 18) {
            resetStatusLabel()
            selectTag(v.tag as Int)
            analyticsEventLogger.track(AnalyticsEvent.Zone(zone = ZoneType.SEPARATED.string + "2"))
        } else if (v.tag == 23) {
            // Third-ring options: 23 and 19 record the separated duration, 20 (max) records 0
            // minutes.
            mowDuration = getSeparatedDuration(45)
            selectOption(1, 2)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "45"))
        } else if (v.tag == 19) {
            mowDuration = getSeparatedDuration(60)
            selectOption(1, 2)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "60"))
        } else if (v.tag == 20) {
            mowDuration = 0
            selectOption(2, 1)
            analyticsEventLogger.track(AnalyticsEvent.Duration(duration = "Max"))
        } else if (v.tag == R.drawable.arc_item_edge) {
            // selectTag toggles the edge button first, so isSelected already holds the new state
            // when edge is set.
            selectTag(v.tag as Int)
            if (v.isSelected) {
                edge = 1
                analyticsEventLogger.track(AnalyticsEvent.Edge(edge = "On"))
            } else {
                edge = 0
                analyticsEventLogger.track(AnalyticsEvent.Edge(edge = "Off"))
            }
        } else if (v.tag == R.drawable.arc_item_info) {
            logEvent(fireBaseAnalytics, "dashboard_arc_menu_ic_info_selected$animDuration", "ArcMenu", "")
            // Both lookups throw if the tagged button is missing. The R.drawable.arc_item_turbo button exists
            // only when mowerType is not 4, matching rebuildSubItems.
            val edgingBtn = (findViewWithTag<View>(R.drawable.arc_item_edge) as View).findViewById<CustomImageView>(R.id.arc_button_icon)
            var turboBtn: CustomImageView? = null
            if (mowerType != 4.toByte()) {
                turboBtn = (findViewWithTag<View>(R.drawable.arc_item_turbo) as View).findViewById<CustomImageView>(R.id.arc_button_icon)
            }
            listener?.setTargets(v, edgingBtn, turboBtn)
        } else if (v.tag == R.drawable.arc_item_turbo) {
            selectTag(v.tag as Int)
            if (v.isSelected) {
                turbo = 1
                logEvent(fireBaseAnalytics, "dashboard_arc_menu_turbo_selected$animDuration", "ArcMenu", "")
            } else {
                turbo = 0
                logEvent(fireBaseAnalytics, "dashboard_arc_menu_turbo_not_selected$animDuration", "ArcMenu", "")
            }
        } else if (v.tag != null) {
            // Any other tagged view, including the main items, goes to the listener; the cast
            // throws if the tag is not an Int.
            listener?.onMenuItemSelected(v.tag as Int)
        }
    }

    /** Resumes the stage-5 countdown that [stopTimer] paused; a run's timer comes back with the next mowing state. */
    fun startTimer() {
        if (buttonStage == 5) startCountdown()
    }

    /**
     * Only disposes the shared timer. Stage, label and progress stay, so startTimer can start a
     * countdown while stage 5 remains, counting again from 0.
     */
    fun stopTimer() {
        timerDisposable?.dispose()
    }

    fun setListener(listener: AnimationView) {
        this.listener = listener
    }

    /**
     * Inflates one ring button without a parent; the caller attaches it. Non-placeholder buttons
     * get icon, label, a tag equal to res and this as click listener. isClickable = false comes
     * after setOnClickListener because setting a listener makes a view clickable, so blank,
     * separator and spacer stay inert. The id is also res.
     */
    private fun createMenuButton(res: Int, title: String): View {
        val arcMenuBinding = ArcMenuButtonBinding.inflate(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        )

        val view = arcMenuBinding.root
        if (title != "placeholder") {
            val resultTextView = view.findViewById<LabelView>(R.id.arc_button_label)
            val resultImage = view.findViewById<CustomImageView>(R.id.arc_button_icon)
            resultImage!!.setImageDrawable(loadDrawable(context, res))
            resultTextView!!.text = title
            view.tag = res

            view.setOnClickListener(this)
        } else {
            view.visibility = INVISIBLE
        }

        if (res == R.drawable.arc_item_blank || res == R.drawable.arc_item_separator || res == R.drawable.arc_item_spacer) {
            view.isClickable = false
        }
        view.id = res

        return view
    }

    /**
     * Replaces duration buttons 1 to 3 only while subItems[0] is not VISIBLE, that is before
     * animateSubItemsEntry first shows the ring; collapsing only fades alpha, so after that this
     * does nothing. durations needs at least three entries, and only 75, 80 or 90 at index 2
     * insert a third button (tags 21, 22 and 3).
     */
    fun setRTButtons(durations: IntArray) {
        val button: View = subItems[0]
        if (button.visibility != VISIBLE) {
            val ts1: ViewManager = subItems[1].parent as ViewManager
            ts1.removeView(subItems[1])

            val ts2: ViewManager = subItems[2].parent as ViewManager
            ts2.removeView(subItems[2])

            val ts3: ViewManager = subItems[3].parent as ViewManager
            ts3.removeView(subItems[3])

            // Removing index 1 three times drops the items formerly at 1, 2 and 3.
            subItems.removeAt(1)
            subItems.removeAt(1)
            subItems.removeAt(1)

            subItems.add(
                1,
                configureCircleButton(
                    true,
                    CustomCircleBackground(context, context?.let {
                        StringResolver.lookup(it, R.string.arc_30_min)
                    }, 1)
                )
            )
            subItems.add(
                2,
                configureCircleButton(
                    true,
                    CustomCircleBackground(context, context?.let {
                        StringResolver.lookup(it, R.string.arc_60_min)
                    }, 2)
                )
            )

            when (durations[2]) {
                75 -> {
                    subItems.add(
                        3,
                        configureCircleButton(
                            true,
                            CustomCircleBackground(context, context?.let {
                                StringResolver.lookup(it, R.string.arc_minutes)
                            }, 21)
                        )
                    )
                }
                80 -> {
                    subItems.add(
                        3,
                        configureCircleButton(
                            true,
                            CustomCircleBackground(context, context?.let {
                                StringResolver.lookup(it, R.string.arc_hours)
                            }, 22)
                        )
                    )
                }
                90 -> {
                    subItems.add(
                        3,
                        configureCircleButton(
                            true,
                            CustomCircleBackground(context, context?.let {
                                StringResolver.lookup(it, R.string.arc_90_min)
                            }, 3)
                        )
                    )
                }
            }
            for (i in 1 until 4) {
                this.addView(subItems[i])
                subItems[i].visibility = INVISIBLE
            }
        }
    }

    /**
     * givenView must be a CustomCircleBackground or the cast throws. isVisible picks VISIBLE or
     * INVISIBLE for setViewVisibility, and this becomes the click listener.
     */
    private fun configureCircleButton(isVisible: Boolean, givenView: View): View {
        val v = (givenView as CustomCircleBackground)
        v.setViewVisibility(if (isVisible) VISIBLE else INVISIBLE)
        v.setOnClickListener(this)
        return v
    }

    /**
     * Shows the choose-zone label at full alpha and sets stage 2, so the next mow press calls
     * listener.startAnimation.
     */
    fun resetStatusLabel() {
        binding.dashboardStartButtonText.alpha = 1.0f
        binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_choose_zone)
        binding.dashboardStartButtonText.maxLines = 3
        buttonStage = 2
    }

    /**
     * Starts a countdown unless one is already in stage 5. resetArcMenu(5) closes the rings, then
     * resetToStage() restores idle visuals and stage 0, then startCountdown sets running visuals
     * and stage 5. resetToStage must precede startCountdown because it disposes the timer. The
     * stop label is then applied again, as in showRunningStyle.
     */
    fun onStartRequested() {
        if (buttonStage != 5) {
            resetArcMenu(5)
            resetToStage()
            startCountdown()
            val startName = StringResolver.lookup(context, R.string.arc_stop)
            binding.dashboardStartButtonText.text = StringResolver.lookup(context, R.string.arc_stop)
            binding.dashboardStartButtonText.applyTextStyle(52, 12, 1, 2)
            if (startName.isLongText()) {
                binding.dashboardStartButtonText.maxLines = 1
            }
        }
    }

    companion object
}

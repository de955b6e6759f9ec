/*
 * Drives a screen where the user raises or lowers a weekly extra-time percentage in steps of 10,
 * between -30 and maxIntensity, and switches between intensive mowing and the normal mowing plan.
 * The fragment acts as the view for RkWeeklyAdvancedPresenter. It builds a horizontal zone list
 * from presenter.zones, attaches itself, and then receives callbacks carrying zone values,
 * extra-time updates and mode changes. Taps go through one onClick dispatcher, which updates the
 * local intensity, the label and the adapter before passing the value to onExtraTimeChanged. The
 * expanded flag is shared by the click handler, the presenter callbacks and onExtraTimeChanged,
 * and decides whether a change targets every zone or only the selected one.
 */
package com.selrotro.selrotro.features.main.weekly.rkWeekly.advanced

import presenters.RkWeeklyAdvancedPresenter
import presenters.RkWeeklyAdvancedView
import adapters.RkWeeklyAdvancedAdapter
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.RkWeeklyAdvancedBinding
import app.ui.connectionicons.DialogConfig
import app.ui.connectionicons.Zone
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.fade
import com.selrotro.selrotro.extensions.show
import com.selrotro.selrotro.extensions.showOptionDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import reactive.TimerObservable

/**
 * Implements View.OnClickListener so one onClick serves every view bound in bindClickListeners,
 * the adapter Listener for row callbacks, and RkWeeklyAdvancedView for the presenter's callbacks.
 */
@SuppressLint("SetTextI18n")
class RkWeeklyAdvancedFragment : BaseFragment(), View.OnClickListener,
    RkWeeklyAdvancedAdapter.Listener, RkWeeklyAdvancedView {
    /**
     * Set in onCreateView; every other method reads views through it, so none of them may run
     * before the view exists.
     */
    lateinit var binding: RkWeeklyAdvancedBinding

    /**
     * True while details mode is on, so onExtraTimeChanged sends one value to all zones with the
     * rows locked; reset and onExtraTimeUpdated clear it.
     */
    private var expanded = false

    /**
     * Percentage shown in tvIntensityValue. The buttons change it in steps of 10 and keep it
     * between -30 and maxIntensity, and those two bounds decide which adjust buttons are shown.
     */
    private var intensity = 0
    /**
     * Rows handed to the adapter: the entries of presenter.zones that are not SEPERATEDZONE and
     * whose extraTime is null or non-zero.
     */
    private var zones: MutableList<Zone> = mutableListOf()

    private lateinit var adapter: RkWeeklyAdvancedAdapter

    /**
     * Upper bound for intensity; it is 120 until onStart replaces it with presenter.maxExtraTime.
     */
    private var maxIntensity = 120


    @Inject
    lateinit var presenter: RkWeeklyAdvancedPresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RkWeeklyAdvancedBinding.inflate(inflater)
        return binding.root
    }


    override fun onMainActivityAction() {
        (activity as? MainActivity)?.refreshMowingState()
    }

    override fun onMowingStopped() {
        updateAdjustButtons(false)
    }

    override fun onDestroyView() {
        // Pairs with attachView in onViewCreated and runs before super tears down the view.
        presenter.release()
        super.onDestroyView()

    }

    override fun onStart() {
        // Read on every start, so a changed presenter.maxExtraTime takes effect each time the
        // screen comes back.
        maxIntensity = presenter.maxExtraTime
        super.onStart()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading dialog stays up until onZoneIntensitiesReceived hides it.
        showLoadingDialog(true)
        // setupViews must run before attachView because it creates the lateinit adapter that the
        // presenter callbacks use.
        setupViews()
        bindClickListeners()
        presenter.attachView(this)
    }

    @SuppressLint("SetTextI18n")
    override fun onZoneIntensitiesReceived(
        zoneIntensityPairs: Map<AppConstants.OperatingZone, AppConstants.TemperatureRange>,
    ) {
        // Adapter row 0 holds the main zone, so rows for the other zones start at 1 and advance
        // only for zones that pass the filter.
        var adapterIndex = 1

        // Reads presenter.zones[0] through [4], so the presenter must hold at least five zones.
        // Index 0 is the main zone, and index i from 1 to 4 maps to OperatingZone id i + 2, e.g.
        // index 1 gives id 3.
        for (zoneIdx in 0..4) {
            if (zoneIdx == 0) {
                val mainZoneIntensity =
                    zoneIntensityPairs[AppConstants.OperatingZone.MAIN]?.numericValue ?: 0

                adapter.setItemIntensity(0, mainZoneIntensity)
                binding.tvIntensityValue.text = "$mainZoneIntensity%"
                intensity = mainZoneIntensity
                // Updates the adjust buttons for the main zone's value after a short delay.
                scheduleButtonUpdate()
            } else {
                // Uses the same filter as setupViews (a null extraTime also counts as != 0), so
                // adapterIndex lines up with the zones list. For example, if only indices 2 and 4
                // pass, they fill rows 1 and 2 with ids 4 and 6.
                if (presenter.zones[zoneIdx].type != Zone.ZoneType.SEPERATEDZONE && presenter.zones[zoneIdx].extraTime != 0) {
                    val zoneType = AppConstants.OperatingZone.findById((zoneIdx + 2).toByte())
                    // A zone missing from the map is shown as 0.
                    val intensity = zoneIntensityPairs[zoneType]?.numericValue ?: 0
                    adapter.setItemIntensity(adapterIndex, intensity)
                    adapterIndex++
                }
            }
        }
        // One full refresh after every row has been set.
        adapter.notifyDataSetChanged()
        showLoadingDialog(false)
    }


    override fun onExtraTimeChanged(extraTime: Int) {
        // When expanded, the value goes to every zone through setExtraTime and the rows are
        // locked. When collapsed, it goes only to the selected zone, to every zone if none is
        // selected, and nothing is sent if the selection is UNDEFINED.
        if (expanded) {
            adapter.lockItems()
            presenter.setExtraTime(extraTime)
            // Only the expanded path stores extraTime in intensity; the collapsed path leaves
            // intensity unchanged.
            intensity = extraTime
        } else {
            adapter.unlockItems()
            val zoneType = adapter.getSelectedZone()
            if (zoneType != null && zoneType != AppConstants.OperatingZone.UNDEFINED) {
                // A selected zone gets the value converted through
                // TemperatureRange.fromNumericValue.
                presenter.setZoneIntensity(zoneType, AppConstants.TemperatureRange.fromNumericValue(extraTime))
            } else if (zoneType == null) {
                presenter.setExtraTime(extraTime)
            }
        }
    }

    /**
     * Waits 100 ms on a timer delivered on the main thread, then shows or fades btnIncrease and
     * btnDecrease by comparing intensity with maxIntensity and -30. It does nothing while
     * intensive mowing is on, and the error callback ignores failures.
     */
    private fun scheduleButtonUpdate() {
        if (!presenter.isIntensiveMowingOn)
            TimerObservable.timer(
                100, TimeUnit.MILLISECONDS
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
                .subscribe({ timer ->
                    if (intensity >= maxIntensity) {
                        animateButtonVisibility(
                            binding.btnIncrease, false
                        )
                    } else {
                        animateButtonVisibility(
                            binding.btnIncrease, true
                        )
                    }
                    if (intensity <= -30) {
                        animateButtonVisibility(
                            binding.btnDecrease, false
                        )
                    } else {
                        animateButtonVisibility(
                            binding.btnDecrease, true
                        )
                    }
                }, { })
    }

    /**
     * The presenter-confirmed value replaces the label and intensity and shows the adjust buttons.
     * It also leaves expanded mode, so the next change targets a single zone again.
     */
    override fun onExtraTimeUpdated(currentExtraTime: Int) {
        binding.tvIntensityValue.text = "$currentExtraTime%"
        intensity = currentExtraTime
        updateAdjustButtons(true)
        if (expanded) {
            binding.tvShowDetails.text = activity?.let { StringResolver.getString(it, R.string.show_details) }
            expanded = false
            adapter.setExpanded(false)
        }
    }

    /**
     * Each branch compares v with one view from the binding; exactly one branch runs per tap.
     */
    override fun onClick(v: View?) {
        if (v == binding.btnIncrease) {
            // At or above the cap no step is taken: the button fades, and only when intensity is
            // over the cap is it pulled back to maxIntensity and resent.
            if (intensity >= maxIntensity) {
                animateButtonVisibility(
                    binding.btnIncrease, false
                )
                if (intensity > maxIntensity) {
                    intensity = maxIntensity
                    binding.tvIntensityValue.text = "$intensity%"
                    updateAdapterExtraTime(intensity)
                    onExtraTimeChanged(intensity)
                }
                return
            } else {
                // Fades the button in advance when this step lands exactly on the cap, e.g. 110
                // goes to 120 with maxIntensity 120.
                val value = intensity + 10
                if (value == maxIntensity) {
                    animateButtonVisibility(
                        binding.btnIncrease, false
                    )
                }
            }
            // Leaving the -30 floor brings btnDecrease back.
            if (intensity <= -30) {
                animateButtonVisibility(
                    binding.btnDecrease, true
                )
            }
            intensity += 10
            binding.tvIntensityValue.text = "$intensity%"
            // The adapter is updated before the value is sent, so the rows and the label agree.
            updateAdapterExtraTime(intensity)
            onExtraTimeChanged(intensity)
            // The confirmation appears only when the step lands exactly on 100 and the presenter
            // asks for it.
            if (intensity == 100 && presenter.shouldConfirmFullIntensity()) {
                showConfirmDialog()
            }
        } else if (v == binding.btnDecrease) {

            // Mirrors the increase branch with a floor of -30. For example, -20 steps to -30 and
            // fades btnDecrease, while a value below -30 is clamped to -30 and resent.
            if (intensity > -30) {
                val value = intensity - 10
                if (value <= -30) {
                    animateButtonVisibility(
                        binding.btnDecrease, false
                    )
                }
                // Stepping down from the cap shows btnIncrease again.
                if (intensity >= maxIntensity) {
                    animateButtonVisibility(
                        binding.btnIncrease, true
                    )
                }
                intensity -= 10
                binding.tvIntensityValue.text = "$intensity%"
                updateAdapterExtraTime(intensity)
                onExtraTimeChanged(intensity)
            } else {
                animateButtonVisibility(
                    binding.btnDecrease, false
                )
                if (intensity < -30) {
                    intensity = -30
                    binding.tvIntensityValue.text = "$intensity%"
                    updateAdapterExtraTime(intensity)
                    onExtraTimeChanged(intensity)
                }
                return
            }
        } else if (v == binding.btnBack) {
            (activity as MainActivity).onBackPressed()
        } else if (v == binding.tvShowDetails) {
            // Turning details on shows the adjust buttons and turning it off fades them; the
            // adapter is told either way.
            expanded = !expanded
            adapter.setExpanded(expanded)
            if (expanded) {
                binding.tvShowDetails.text = activity?.let { StringResolver.getString(it, R.string.hide_details) }
                updateAdjustButtons(true)
            } else {
                binding.tvShowDetails.text = activity?.let { StringResolver.getString(it, R.string.show_details) }
                updateAdjustButtons(false)
            }
        } else if (v == binding.btnReset) {
            // Sends 0 for all zones, clears the row selection and returns the screen to collapsed
            // mode with the adjust buttons faded.
            presenter.setExtraTime(0)
            adapter.resetSelection()
            intensity = 0
            binding.tvIntensityValue.text = "0%"
            expanded = false
            adapter.setExpanded(false)
            binding.tvShowDetails.text = activity?.let { StringResolver.getString(it, R.string.show_details) }
            updateAdjustButtons(false)
        } else if (v == binding.layoutDetailsHeader) {
            // The arrow turns 180 degrees each way, so it stays in step with the panel only while
            // every toggle goes through here.
            if (binding.expandableDetails.isExpanded()) {
                collapseDetails()
                binding.ivDetailsArrow.animate()?.rotationBy(-180f)?.start()
            } else if (!binding.expandableDetails.isExpanded()) {
                expandDetails()
                binding.ivDetailsArrow.animate().rotationBy(180f).start()
            }
        } else if (v == binding.layoutIntensiveMowing.tvIntensiveMowing) {
            // Each mode tab acts only when switching away from the other mode; a tap on the tab
            // that is already active does nothing.
            if (!presenter.isIntensiveMowingOn) {
                showIntensiveMowing()
                presenter.setIntensiveMowing(true)
            }
        } else if (v == binding.layoutIntensiveMowing.tvMowingPlan) {
            if (presenter.isIntensiveMowingOn) {
                showIdleState()
                presenter.setIntensiveMowing(false)
            }
        }
    }

    /**
     * isScreenEntry lets showIdleState skip showing the extra-time controls again when the state
     * comes from opening the screen.
     */
    override fun onIntensiveStateChanged(
        intensiveMowingOn: Boolean,
        intensiveMowingRemainingDays: Int,
        isScreenEntry: Boolean
    ) {
        if (intensiveMowingOn) {
            showIntensiveMowing(intensiveMowingRemainingDays)
        } else {
            showIdleState(isScreenEntry)
        }
    }

    private fun bindClickListeners() {
        // Every view bound here routes its taps to onClick.
        binding.btnBack.setOnClickListener(this)
        binding.btnIncrease.setOnClickListener(this)
        binding.btnDecrease.setOnClickListener(this)
        binding.tvShowDetails.setOnClickListener(this)
        binding.btnReset.setOnClickListener(this)

        binding.layoutDetailsHeader.setOnClickListener(this)
        binding.layoutIntensiveMowing.tvIntensiveMowing.setOnClickListener(this)
        binding.layoutIntensiveMowing.tvMowingPlan.setOnClickListener(this)
    }

    /**
     * Marks intensive mode as active. It fades the extra-time controls, colors the intensive tab
     * with the accent and the plan tab with the hint color, and shows the remaining days, e.g. 7
     * becomes "7 " followed by the days_left string. A tap on the tab uses the default of 7.
     */
    @SuppressLint("SetTextI18n")
    private fun showIntensiveMowing(remainingDays: Int = 7) {

        animateButtonVisibility(
            binding.layoutExtraTime, false
        )
        binding.tvMowingMode.text = activity?.let { StringResolver.getString(it, R.string.intensive_mowing) }
        activity?.let { binding.tvMowingMode.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
        activity?.let { binding.layoutIntensiveMowing.tvIntensiveMowing.setTextColor(ContextCompat.getColor(it, R.color.colorAccent)) }
        activity?.let { binding.layoutIntensiveMowing.tvMowingPlan.setTextColor(ContextCompat.getColor(it, R.color.colorHint)) }

        val text = "${remainingDays} " + activity?.let { StringResolver.getString(it, R.string.days_left) }

        binding.tvRemainingDays.text = text
        binding.tvRemainingDays.visibility = View.VISIBLE
    }

    /**
     * Restores the plan display. Except on screen entry, it also shows the extra-time controls
     * again and fades the adjust buttons when the selected row is UNDEFINED.
     */
    private fun showIdleState(isScreenEntry: Boolean = false) {

        if (!isScreenEntry) {
            animateButtonVisibility(
                binding.layoutExtraTime, true
            )

            adapter.getSelectedZone()?.let {

                if (it == AppConstants.OperatingZone.UNDEFINED) {
                    updateAdjustButtons(false)
                }
            }
        }
        binding.tvRemainingDays.visibility = View.GONE
        binding.tvMowingMode.text = activity?.let { StringResolver.getString(it, R.string.mowing_plan) }
        activity?.let { binding.tvMowingMode.setTextColor(ContextCompat.getColor(it, R.color.textColor)) }
        activity?.let { binding.layoutIntensiveMowing.tvIntensiveMowing.setTextColor(ContextCompat.getColor(it, R.color.colorHint)) }
        activity?.let { binding.layoutIntensiveMowing.tvMowingPlan.setTextColor(ContextCompat.getColor(it, R.color.textColor)) }

    }

    /**
     * Defers the change through view.post and then calls show() when aniIn is true, or the fade
     * extension with 0.5f otherwise; a null view is ignored.
     */
    private fun animateButtonVisibility(view: View?, aniIn: Boolean) {
        view?.let {
            it.post {
                if (aniIn) {
                    it.show()
                } else {
                    it.fade(0.5f)
                }
            }
        }

    }

    private fun expandDetails() {
        // The guard makes repeated calls a no-op, and collapseDetails below works the same way.
        if (!binding.expandableDetails.isExpanded()) {
            binding.expandableDetails.expand()
        }
    }

    private fun collapseDetails() {
        if (binding.expandableDetails.isExpanded()) {
            binding.expandableDetails.collapse()
        }
    }

    /**
     * Runs once for each view creation, before attachView.
     */
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Show the first word of the info text in bold
        var remaining = binding.lvRkWeeklyAdvancedInfo.text.split(" ").toMutableList()
        // Drops the first word from the list. With a one-word text the list ends up empty, and
        // only the bold word followed by two spaces remains.
        remaining.removeAt(0)

        val b = SpannableStringBuilder()
        val boldStyle = StyleSpan(Typeface.BOLD)
        val start = b.length
        b.append(binding.lvRkWeeklyAdvancedInfo.text.split(" ")[0])
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the text appended afterwards out of the bold span.
        b.setSpan(boldStyle, start, b.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        b.append("  ").append(remaining.joinToString(" "))
        binding.lvRkWeeklyAdvancedInfo.setText(b)

        // Rebuilt from presenter.zones each time; the filter must match the one in
        // onZoneIntensitiesReceived so the row indices line up.
        zones.clear()
        presenter.zones.forEach {
            if (it.type != Zone.ZoneType.SEPERATEDZONE) {
                if (it.extraTime == null || it.extraTime != 0) {
                    zones.add(it)
                }
            }
        }

        // With fewer than two zones, the details toggle is hidden.
        if (zones.size < 2) {
            binding.tvShowDetails.visibility = View.GONE
        }

        val layoutManager2 = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding.rvZones.layoutManager = layoutManager2
        // The adapter receives the zones list and this fragment as its Listener.
        adapter = RkWeeklyAdvancedAdapter(requireContext(), zones, this)
        binding.rvZones.adapter = adapter
        binding.layoutIntensiveMowing.tvIntensiveMowing.text = activity?.let { StringResolver.getString(it, R.string.intensive_mowing) }
        binding.layoutIntensiveMowing.tvMowingPlan.text = activity?.let { StringResolver.getString(it, R.string.mowing_plan) }
        binding.layoutIntensiveMowing.tvIntensiveDescription.text = activity?.let { StringResolver.getString(it, R.string.till_media_consumption) }
        binding.layoutIntensiveMowing.tvSwitchDescription.text = activity?.let { StringResolver.getString(it, R.string.days_left_until_switch) }

        // Both step buttons start faded until values arrive.
        animateButtonVisibility(
            binding.btnDecrease, false
        )
        animateButtonVisibility(
            binding.btnIncrease, false
        )
    }

    /**
     * Stores the dialog in alertDialog so either callback can dismiss it, and the second callback
     * also stops intensive mowing through the presenter. Nothing is shown when the fragment has no
     * activity.
     */
    private fun showConfirmDialog(
    ) {
        activity?.let {
            alertDialog = it.showOptionDialog(DialogConfig(
                StringResolver.getString(it, R.string.ok_intensive),
                StringResolver.getString(it, R.string.warning_intensive),
                StringResolver.getString(it, R.string.yes),
                StringResolver.getString(it, R.string.cancel)
            ), {
                alertDialog?.dismiss()
            }, {
                alertDialog?.dismiss()
                presenter.stopIntensiveMowing()
            })
        }
    }


    /**
     * false fades the whole adjust layout. true shows it and then fades the button at a reached
     * bound, e.g. intensity 120 with a cap of 120 fades only btnIncrease; at a bound the opposite
     * button is not shown again here.
     */
    private fun updateAdjustButtons(isEnabled: Boolean) {
        if (!isEnabled) {
            animateButtonVisibility(
                binding.layoutAdjustButtons, false
            )
        } else {
            animateButtonVisibility(
                binding.layoutAdjustButtons, true
            )
            if (intensity >= maxIntensity) {
                animateButtonVisibility(
                    binding.btnIncrease, false
                )
            } else if (intensity <= -30) {
                animateButtonVisibility(
                    binding.btnDecrease, false
                )
            } else {
                animateButtonVisibility(
                    binding.btnIncrease, true
                )
                animateButtonVisibility(
                    binding.btnDecrease, true
                )
            }
        }
    }

    /**
     * Used by onClick, and through the view interface by the presenter, to push one extra-time
     * value into the rows.
     */
    override fun updateAdapterExtraTime(extraTime: Int) {
        adapter.setExtraTime(extraTime)
    }

    companion object
}

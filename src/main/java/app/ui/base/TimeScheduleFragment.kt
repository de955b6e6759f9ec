/*
 * Connects a circular time-range picker, a row of weekday cells and several toggle buttons to a
 * shared schedule view model. The view model's LiveData drives the picker's times and split or
 * merge state, the time convention, the mode colours, the day backgrounds and the summary text.
 * Picker callbacks and clicks send changes back through applyTimeRange, commitTimeRange, toggleDay
 * and the other view model calls. onViewCreated tags the day cells before anything reads those
 * tags, then registers the observers and the listeners.
 */
package app.ui.base

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.forEach
import app.databinding.OtsScheduleBinding
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.RobotScheduleModel
import com.selrotro.selrotro.extensions.dim
import com.selrotro.selrotro.extensions.enable
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.toVisibility
import com.selrotro.selrotro.features.main.ots.BaseOtsFragment
import com.selrotro.selrotro.features.main.ots.model.OtsScheduleDayModel
import com.selrotro.selrotro.features.main.ots.utils.OtsScheduleViewModel
import com.selrotro.selrotro.widgets.CustomTimeRangePicker
import com.selrotro.selrotro.widgets.CustomTimeRangePicker.RangeMode as RangeState
import java.util.Calendar

class TimeScheduleFragment : BaseOtsFragment<OtsScheduleBinding>(),
    CustomTimeRangePicker.OnTimeChangeListener,
    CustomTimeRangePicker.OnPressListener {

    companion object {
        /**
         * squareDayCells reads measuredWidth, which is zero until the cells are measured, so the
         * sizing is posted to the main looper instead of running inline in onViewCreated.
         */
        private const val GET_LAYOUT_DELAY_MS = 1L
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): OtsScheduleBinding = OtsScheduleBinding.inflate(inflater, container, false)

    override fun onLimitReached() {
        // The picker reports the limit and this callback only hands the reset back to the picker.
        binding.timePicker.resetLimit()
    }

    /**
     * Sends the picker's current values down the same path that drag updates use. It is called
     * after a time-convention change and after a day toggle, so the view model receives the range
     * again for the new convention or day set.
     */
    private fun pushPickerToSchedule(picker: CustomTimeRangePicker) {
        applyTimeRange(picker.getStart1(), picker.getEnd1(), picker.getStart2(), picker.getEnd2(), picker.getState())
    }

    private fun applyTimeRange(
        start1: Calendar,
        end1: Calendar,
        start2: Calendar,
        end2: Calendar,
        state: RangeState
    ) {
        val isSplit = state == RangeState.SPLIT
        viewModel.scheduleViewModel.updateTimeRange(start1, end1, start2, end2, isSplit)
        // endValueTv is visible only in SPLIT state. The robotName observer also sets this
        // visibility, so whichever of the two runs last decides it.
        binding.endValueTv.visibility = isSplit.toVisibility(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.title.text = StringResolver.resolve(requireContext(), R.string.settings)

        binding.mergeTv.paintFlags = binding.mergeTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        // A null or false isSplitMode value starts the picker in MERGE. The isSplitMode observer
        // later sets the state again with setState.
        binding.timePicker.setStateSilently(
            if (viewModel.scheduleViewModel.isSplitMode().value == true) RangeState.SPLIT else RangeState.MERGE
        )

        // The tags must exist before updateDayBackgrounds and the click listeners read them. The
        // listeners cast each tag to OtsScheduleDayModel.
        tagDayViews()
        postDayCellSizing()
        updateDayBackgrounds()

        observeViewModel()
        setupListeners()
    }

    private fun postDayCellSizing() {
        Handler(Looper.getMainLooper()).postDelayed({ squareDayCells() }, GET_LAYOUT_DELAY_MS)
    }

    // Makes every day cell as tall as it is wide.
    private fun squareDayCells() = with(binding) {
        daysContainer.forEach { child ->
            if (child is TextView) {
                // The cast requires every TextView child of daysContainer to carry LinearLayout
                // params. Children that are not TextViews are skipped.
                val params = child.layoutParams as LinearLayout.LayoutParams
                // For example, a cell measured 120 px wide gets a height of 120 px.
                params.height = child.measuredWidth
                child.layoutParams = params
            }
        }
    }

    private fun tagDayViews() = with(binding) {
        mondayTv.tag = OtsScheduleDayModel.Monday
        tuesdayTv.tag = OtsScheduleDayModel.Tuesday
        wednesdayTv.tag = OtsScheduleDayModel.Wednesday
        thursdayTv.tag = OtsScheduleDayModel.Thursday
        fridayTv.tag = OtsScheduleDayModel.Friday
        saturdayTv.tag = OtsScheduleDayModel.Saturday
        sundayTv.tag = OtsScheduleDayModel.Sunday
    }

    private fun updateDayBackgrounds() {
        binding.daysContainer.forEach { child ->
            if (child is TextView) {
                // A day whose tag is in selectedDays gets the red circle. Every other day gets the
                // grey background colour.
                if (viewModel.scheduleViewModel.selectedDays().contains(child.tag)) {
                    child.setBackgroundResource(R.drawable.red_circle_shape)
                } else {
                    child.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btnGreyPathBg))
                }
            }
        }
    }

    private fun setPickerTimes(schedule: RobotScheduleModel?) {
        // A null schedule leaves the picker as it is.
        schedule?.let {
            // Each value is minutes since midnight. For example, 510 becomes hour 8 and minute 30,
            // so 8:30.
            val startHour1 = it.startMinutes1() / 60
            val startMinute1 = it.startMinutes1() % 60
            val endHour1 = it.endMinutes1() / 60
            val endMinute1 = it.endMinutes1() % 60
            val startHour2 = it.startMinutes2() / 60
            val startMinute2 = it.startMinutes2() % 60
            val endHour2 = it.endMinutes2() / 60
            val endMinute2 = it.endMinutes2() % 60
            binding.timePicker.setStart1(startHour1, startMinute1, false)
            binding.timePicker.setEnd1(endHour1, endMinute1, false)
            binding.timePicker.setStart2(startHour2, startMinute2, false)
            // Only the final setter passes true, once all four times are set.
            binding.timePicker.setEnd2(endHour2, endMinute2, true)
            logDebug(
                TAG,
                "initTimePickerTimes: $startHour1:$startMinute1-$endHour1:$endMinute1, " +
                    "$startHour2:$startMinute2-$endHour2:$endMinute2"
            )
        }
    }

    private fun observeViewModel() = with(binding) {
        viewModel.scheduleViewModel.let { vm ->
            vm.robotName().observe(viewLifecycleOwner) { name ->
                titleTv.text = StringResolver.getFormattedString(
                    requireContext(), R.string.other_robot_settings_for_robot, name
                )
                // An empty name hides the summary, range label and end value. It also shows
                // emptyView, disables the picker and dims the three buttons to 0.3.
                val horizon = name.isNotEmpty()
                val visibility = horizon.toVisibility(true)
                summaryTv.visibility = visibility
                rangeLabelTv.visibility = visibility
                endValueTv.visibility = visibility
                emptyView.visibility = (!horizon).toVisibility(true)
                timePicker.setPickerEnabled(horizon)

                if (horizon) {
                    hour12Tv.enable()
                    hour24Tv.enable()
                    splitMergeTv.enable()
                } else {
                    hour12Tv.dim(0.3f)
                    hour24Tv.dim(0.3f)
                    splitMergeTv.dim(0.3f)
                }
            }
            vm.summary.observe(viewLifecycleOwner) { showSummary(it) }
            vm.startTimeText().observe(viewLifecycleOwner) { startValueTv.text = it }
            vm.endTimeText().observe(viewLifecycleOwner) { endValueTv.text = it }
            // Clicks the 24-hour button programmatically, so its listener runs and calls
            // setTimeConvention(24).
            vm.selectHour24Event().observe(viewLifecycleOwner) { hour24Tv.performClick() }
        }
        viewModel.closeEvent.observe(viewLifecycleOwner) {
            removeSelf()
        }
        // A new schedule also repaints the day backgrounds from selectedDays.
        viewModel.scheduleViewModel.pickerTimes().observe(viewLifecycleOwner) {
            setPickerTimes(it)
            updateDayBackgrounds()
        }
        viewModel.scheduleViewModel.timeConvention().observe(viewLifecycleOwner) { hour ->
            if (hour == null || hour != 12) {
                hour12Tv.setBackgroundResource(R.drawable.switch_not_selected)
                hour24Tv.setBackgroundResource(R.drawable.switch_selected)
            } else {
                hour12Tv.setBackgroundResource(R.drawable.switch_selected)
                hour24Tv.setBackgroundResource(R.drawable.switch_not_selected)
            }
            // The current range is sent to the view model before the picker switches to the new
            // convention.
            pushPickerToSchedule(timePicker)
            timePicker.setTimeConvention(hour)
            timePicker.invalidate()
        }
        viewModel.scheduleViewModel.isSplitMode().observe(viewLifecycleOwner) { isSplitMode ->
            binding.timePicker.setState(if (isSplitMode) RangeState.SPLIT else RangeState.MERGE)
            // The label names the opposite action: split mode shows the merge text and merge mode
            // shows the split text.
            binding.splitMergeTv.text = StringResolver.resolve(
                requireContext(),
                if (isSplitMode) R.string.ots_btn_merge else R.string.ots_btn_split
            )
        }
        viewModel.scheduleViewModel.mode().observe(viewLifecycleOwner) { mode ->
            when (mode) {
                1 -> {
                    iconImage.visibility = View.INVISIBLE
                    binding.timePicker.setArcColorAndThumb(R.color.checkedTint, R.drawable.thumb_mowing)
                }
                2 -> {
                    iconImage.visibility = View.VISIBLE
                    iconImage.setImageResource(R.drawable.scissor)
                    binding.timePicker.setArcColorAndThumb(R.color.rmBlue, R.drawable.thumb_trim)
                }
                3 -> {
                    iconImage.visibility = View.VISIBLE
                    iconImage.setImageResource(R.drawable.broom)
                    binding.timePicker.setArcColorAndThumb(R.color.btnGreyRound, R.drawable.thumb_transition)
                }
            }
        }
    }

    private fun setupListeners() = with(binding) {
        val timePicker = binding.timePicker
        timePicker.setOnChangeListener(this@TimeScheduleFragment)
        timePicker.setOnPressedListener(this@TimeScheduleFragment)

        header.primaryAction.setOnClickListener { viewModel.onHeaderActionClicked() }
        mergeTv.setOnClickListener {
            // The picker switches to MERGE silently first, then the view model is asked to merge
            // the ranges.
            binding.timePicker.setStateSilently(RangeState.MERGE)
            viewModel.scheduleViewModel.mergeRanges()
        }
        // The picker's current state is passed so the view model toggles from what the picker
        // actually shows.
        splitMergeTv.setOnClickListener { viewModel.scheduleViewModel.toggleSplitMerge(timePicker.getState()) }
        hour12Tv.setOnClickListener { viewModel.scheduleViewModel.setTimeConvention(12) }
        hour24Tv.setOnClickListener { viewModel.scheduleViewModel.setTimeConvention(24) }

        daysContainer.forEach { dayView ->
            if (dayView is TextView) {
                dayView.setOnClickListener {
                    // The background flips based on selection before the toggle. A selected day
                    // turns grey and is then removed by toggleDay. An unselected day turns red and
                    // is then added.
                    if (viewModel.scheduleViewModel.selectedDays().contains(dayView.tag)) {
                        it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.btnGreyPathBg))
                    } else {
                        it.setBackgroundResource(R.drawable.red_circle_shape)
                    }
                    viewModel.scheduleViewModel.toggleDay(dayView.tag as OtsScheduleDayModel)
                    // Resends the picker's range so the view model applies it to the updated day
                    // set.
                    pushPickerToSchedule(timePicker)
                }
            }
        }
    }

    /**
     * A minute value of zero becomes an empty string. For example, 2 hours 0 minutes passes "" and
     * 15 minutes passes "15M" to the format string.
     */
    private fun showSummary(target: OtsScheduleViewModel.SettingsSummary) = with(binding) {
        summaryTv.text = StringResolver.getFormattedString(
            requireActivity(),
            R.string.ots_durations_message,
            target.hours,
            if (target.minutes == 0) "" else "${target.minutes}M",
            target.extraHours,
            if (target.extraMinutes == 0) "" else "${target.extraMinutes}M"
        )
    }

    /**
     * Fires while the picker changes. It only updates the range and the end-value visibility; the
     * commit callback below does the final save.
     */
    override fun onTimesChanged(
        start1: Calendar,
        end1: Calendar,
        start2: Calendar,
        end2: Calendar,
        state: RangeState
    ) {
        applyTimeRange(start1, end1, start2, end2, state)
    }
    override fun onTimesCommitted(
        start1: Calendar,
        end1: Calendar,
        start2: Calendar,
        end2: Calendar,
        state: RangeState
    ) {
        // Unlike applyTimeRange, this passes the full RangeState rather than a split flag.
        viewModel.scheduleViewModel.commitTimeRange(start1, end1, start2, end2, state)
    }
    /**
     * The total-time callback is required by the interface but ignored here.
     */
    override fun onTotalTimeChanged(time: Calendar) = Unit

    override fun onPressChanged(pressed: Boolean) {
        // Scrolling is disabled while the picker is pressed, so the container does not take over
        // drags on the picker.
        binding.scrollContainer.setScrollable(!pressed)
    }
}

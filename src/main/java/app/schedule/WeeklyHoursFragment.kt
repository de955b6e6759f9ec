/*
 * Edits a daily schedule of one or two time ranges on a CustomTimeRangePicker, with an all-day
 * switch, and passes every change to a WeeklyHoursPresenter. The presenter is attached in
 * onViewCreated once the views and listeners are set up, and released in onDestroyView; it pushes
 * stored state in through showActiveHours, where times are minutes from midnight and equal start
 * and stop mean all day. The user changes times in two ways: dragging the picker (labels refresh
 * in onTimesChanged, and minutes are saved in onTimesCommitted), or tapping a time label, which
 * opens a half-hour TimePickerDialog with nearby times disabled and saves through onTimeSet. The
 * fields selectedMinutes and selectedDayCount hold the state behind the daily and total summary
 * that updateSummaryText draws.
 */
package app.schedule

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.graphics.Typeface
import android.icu.text.SimpleDateFormat
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.databinding.WeeklyHoursBinding
import app.schedule.contract.WeeklyHoursPresenter
import app.schedule.contract.WeeklyHoursView
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.fadeIn
import com.selrotro.selrotro.extensions.fadeTo
import com.selrotro.selrotro.extensions.formatTime
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.extensions.toPx
import com.selrotro.selrotro.features.base.BaseBindingFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomTimeRangePicker
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class WeeklyHoursFragment : BaseBindingFragment<WeeklyHoursBinding>(),
    WeeklyHoursView,
    View.OnClickListener,
    CustomTimeRangePicker.OnPressListener,
    CustomTimeRangePicker.OnTimeChangeListener {
    @Inject lateinit var presenter: WeeklyHoursPresenter

    /**
     * Holds the limit-reached alert so onLimitReached does not stack a second one while it shows;
     * its button actions dismiss it through this field.
     */
    private var dialog : AlertDialog? = null
    /**
     * When true, the next showActiveHours without a second range turns the all-day switch off and
     * restores the range views; it is cleared as soon as it is used.
     */
    private var pendingReset = false

    /**
     * Day count from onDaysSelected; it multiplies the daily minutes into the total, and zero puts
     * the summary into its disabled state.
     */
    private var selectedDayCount = 0
    /**
     * Daily active minutes shown in the summary, forced to 1440 whenever the all-day switch is on.
     */
    private var selectedMinutes = 0

    /**
     * Releases the presenter before the base class tears the view down, pairing with attach in
     * onViewCreated.
     */
    override fun onDestroyView() {
        presenter.release()
        super.onDestroyView()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): WeeklyHoursBinding =
        WeeklyHoursBinding.inflate(inflater)

    /**
     * Draws stored presenter state: range one always, range two only when enabled and the all-day
     * switch is off, then the picker's visibility, and finally the loading dialog is hidden.
     */
    override fun showActiveHours(
        isActiveHoursOneEnabled: Boolean,
        activeHoursOneStart: Int,
        activeHoursOneStop: Int,
        isActiveHoursTwoEnabled: Boolean,
        activeHoursTwoStart: Int,
        activeHoursTwoStop: Int
    ) {

        // Stored values are minutes from midnight, so 510 becomes setStart1(8, 30).
        binding.trpRkWeeklyHours.setStart1(activeHoursOneStart / 60, activeHoursOneStart % 60,false)
        binding.trpRkWeeklyHours.setEnd1(activeHoursOneStop / 60, activeHoursOneStop % 60,false)
        // Equal start and stop is how all-day is stored (hideTimeRangeViews saves the same value
        // twice). applySwitchOn is posted, so the isOn checks below still see the switch as it was
        // before this call.
        if (activeHoursOneStart == activeHoursOneStop) {
            selectedMinutes = 24 * 60
            updateSummaryText()
            binding.switch24h.post { applySwitchOn() }
        }
        // setStateSilently moves the picker to SPLIT while the tvAddTime branch uses setState; the
        // second range group is then shown.
        if (isActiveHoursTwoEnabled && !binding.switch24h.isOn()) {
            binding.trpRkWeeklyHours.setStart2(activeHoursTwoStart / 60, activeHoursTwoStart % 60, false)
            binding.trpRkWeeklyHours.setEnd2(activeHoursTwoStop / 60, activeHoursTwoStop % 60, false)
            binding.trpRkWeeklyHours.setStateSilently(CustomTimeRangePicker.RangeMode.SPLIT)
            showSplitRange()
        } else {
            showAddButton()
            if(binding.switch24h.isOn() && pendingReset) {
                pendingReset = false
                binding.switch24h.setChecked(false)
                showTimeRangeViews(false)
            }
        }

        // The picker is visible only while all-day is off; visibility is written only when it
        // would change.
        if(!binding.switch24h.isOn() ) {
            if( binding.trpRkWeeklyHours.visibility != View.VISIBLE) binding.trpRkWeeklyHours.visibility = View.VISIBLE
        }
        else {
            if( binding.trpRkWeeklyHours.visibility != View.GONE) binding.trpRkWeeklyHours.visibility = View.GONE
        }
        binding.trpRkWeeklyHours.notifyChanged()
        showLoadingDialog(false)
    }

    /**
     * Safe cast: nothing happens if the host is not a MainActivity, unlike the hard cast used for
     * the back button in onClick.
     */
    override fun returnToMain() {
        (activity as? MainActivity)?.navigateToMain()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupTitle()
        bindClickListeners()
        // Views and click listeners are set up before the presenter is attached.
        presenter.attach( this )
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The switch is flipped first, so the let reads the new state: on hides the ranges and
            // saves all-day, off shows them again and reverts to a one-hour-short range.
            R.id.switch24h -> updateSwitchState(!binding.switch24h.isOn()).let {
                if(binding.switch24h.isOn()) hideTimeRangeViews( true)
                else showTimeRangeViews( true)
            }
            // Toggles between one range (MERGE) and two (SPLIT); the presenter is told first, then
            // the picker and the layout follow.
            R.id.tvAddTime -> {
                when (binding.trpRkWeeklyHours.getState()) {

                    CustomTimeRangePicker.RangeMode.MERGE -> {
                        presenter.setSplitEnabled(true)
                        binding.trpRkWeeklyHours.setState(CustomTimeRangePicker.RangeMode.SPLIT)
                        showSplitRange()
                     }
                    else -> {
                        presenter.setSplitEnabled(false)
                        binding.trpRkWeeklyHours.setState(CustomTimeRangePicker.RangeMode.MERGE)
                        showAddButton()
                    }
                }
            }
            // Each label opens the dialog at its current time with two limits: for a start label,
            // its own end and the other range's end; for an end label, its own start and the other
            // range's start. llTimeRanges is registered as well but matches no branch here.
            R.id.tvFromOne -> showTimePicker(R.id.tvFromOne, binding.trpRkWeeklyHours.getStart1(), binding.trpRkWeeklyHours.getEnd1(), binding.trpRkWeeklyHours.getEnd2())
            R.id.tvToOne -> showTimePicker(R.id.tvToOne, binding.trpRkWeeklyHours.getEnd1(), binding.trpRkWeeklyHours.getStart1(), binding.trpRkWeeklyHours.getStart2())
            R.id.tvFromTwo -> showTimePicker(R.id.tvFromTwo, binding.trpRkWeeklyHours.getStart2(), binding.trpRkWeeklyHours.getEnd2(), binding.trpRkWeeklyHours.getEnd1())
            R.id.tvToTwo -> showTimePicker(R.id.tvToTwo, binding.trpRkWeeklyHours.getEnd2(), binding.trpRkWeeklyHours.getStart2(), binding.trpRkWeeklyHours.getStart1())
            R.id.ivBack, R.id.tvTitle -> (activity as MainActivity).onBackPressed()
        }
    }

    /**
     * Also tags the switch with its id as a string and applies the user's 12 or 24-hour convention
     * to the picker.
     */
    private fun setupTitle() {
        binding.switch24h.tag = R.id.switch24h.toString()
        // All words but the first; a one-word label leaves an empty list, so the result is the
        // bold word plus two spaces.
        val labelText = binding.lvRkWeeklyHoursInfo.text.split(" ").toMutableList().apply { removeAt(0) }
        // First word of the label in bold, the rest plain
        val spannableTitle = SpannableStringBuilder().apply {
            val boldSpan = StyleSpan(Typeface.BOLD)
            var start = length
            append(binding.lvRkWeeklyHoursInfo.text.split(" ").get(0))
            setSpan(boldSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            append("  ")
            append(labelText.joinToString(" "))
        }
        binding.lvRkWeeklyHoursInfo.text = spannableTitle
        binding.trpRkWeeklyHours.setTimeConvention(userPreferences.timeFormat)
        // In 12-hour format the four range labels are set to 20sp.
        if(userPreferences.timeFormat == 12) {
            binding.tvFromOne.textSize = 20f
            binding.tvToOne.textSize = 20f
            binding.tvFromTwo.textSize = 20f
            binding.tvToTwo.textSize = 20f
        }
        // Animates the second range's views as they are shown or hidden.
        binding.llTimeRanges.layoutTransition = LayoutTransition()
    }

    private fun bindClickListeners() {
        binding.run {
            ivBack.setOnClickListener(this@WeeklyHoursFragment)
            switch24h.setOnClickListener(this@WeeklyHoursFragment)

            trpRkWeeklyHours.setOnPressedListener(this@WeeklyHoursFragment)
            trpRkWeeklyHours.setOnChangeListener(this@WeeklyHoursFragment)
            tvAddTime.setOnClickListener(this@WeeklyHoursFragment)

            llTimeRanges.setOnClickListener(this@WeeklyHoursFragment)
            tvTitle.setOnClickListener(this@WeeklyHoursFragment)
            tvFromOne.setOnClickListener(this@WeeklyHoursFragment)
            tvToOne.setOnClickListener(this@WeeklyHoursFragment)
            tvFromTwo.setOnClickListener(this@WeeklyHoursFragment)
            tvToTwo.setOnClickListener(this@WeeklyHoursFragment)

        }
    }

    /**
     * The scroll view stops scrolling while the picker is pressed and scrolls again on release.
     */
    override fun onPressChanged( pressed: Boolean) {
        binding.svWeeklyHours.setScrollable( !pressed)
    }

    /**
     * One-range layout: hides the second range group, pins the divider's bottom
     * (ConstraintSet.BOTTOM, 4) to clRangeBottom with a 5-unit toPx margin, and labels the button
     * as add.
     */
    private fun showAddButton() {
        binding.groupSecondRange.visibility = View.GONE
        ConstraintSet().apply {
            clone(binding.clWeeklyHours)
            connect(R.id.tvRangeDivider,4,R.id.clRangeBottom,4,5.toPx())
            applyTo(binding.clWeeklyHours)
        }
        binding.tvAddTime.text = activity?.let { StringResolver.getLocalizedString(it, R.string._add_time) }
    }

    /**
     * Two-range layout: shows the group and clears the divider's bottom constraint so it no longer
     * sits above clRangeBottom; the button now reads as remove.
     */
    private fun showSplitRange() {
        binding.groupSecondRange.visibility = View.VISIBLE
        ConstraintSet().apply{
            clone(binding.clWeeklyHours)
            clear(R.id.tvRangeDivider, 4)
            applyTo(binding.clWeeklyHours)
        }
        binding.tvAddTime.text = activity?.let { StringResolver.getLocalizedString(it, R.string._publicspecial_sth_remove) }
    }

    /**
     * Makes the picker and summary views visible and re-enables the picker.
     */
    private fun showTimeRangeViews(revertValues : Boolean) {

        listOf(binding.trpRkWeeklyHours, binding.clRkWeeklyHoursInfo, binding.lvRkWeeklyHoursInfo).forEach{it.visibility = View.VISIBLE  }
        binding.trpRkWeeklyHours.setPickerEnabled( true)
        binding.clRkWeeklyHoursInfo.fadeIn()
        // Leaving all-day: the range starts at the presenter's current minutes and ends one hour
        // earlier, wrapping past midnight, so it covers 23 hours. For example, 30 gives 30 + 1380
        // = 1410 (23:30), and 600 gives 540. A split picker is collapsed to one range as well.
        if(revertValues) {
            val timeToRevert = presenter.currentMinutes()
            val timeMinus1Hour = if(timeToRevert - 60 < 0) (timeToRevert +23*60) else timeToRevert-60
            binding.trpRkWeeklyHours.setStart1(timeToRevert / 60, timeToRevert % 60, false)
            binding.trpRkWeeklyHours.setEnd1(timeMinus1Hour / 60, timeMinus1Hour % 60, false)
            presenter.saveRange( timeToRevert,  timeMinus1Hour)
            binding.trpRkWeeklyHours.notifyChanged()
            if(binding.trpRkWeeklyHours.getState() == CustomTimeRangePicker.RangeMode.SPLIT) {
                binding.trpRkWeeklyHours.setStateSilently(CustomTimeRangePicker.RangeMode.MERGE)
                showAddButton()
                presenter.setSplitEnabled(false)
            }
        }
    }

    /**
     * Hides the picker and summary views; with updateRobot true it also sets the summary to 24
     * hours, turns split off, and saves start equal to end at the presenter's current minutes,
     * which showActiveHours reads back as all-day.
     */
    private fun hideTimeRangeViews(updateRobot : Boolean) {
        listOf(binding.trpRkWeeklyHours, binding.clRkWeeklyHoursInfo, binding.lvRkWeeklyHoursInfo).forEach{it.visibility = View.GONE  }

        if(updateRobot){
            selectedMinutes = 24 * 60
            updateSummaryText()
            val timeToRevert = presenter.currentMinutes()
            presenter.setSplitEnabled(false)
            presenter.saveRange( timeToRevert, timeToRevert)
        }
    }
    /**
     * Used for state that came from the presenter, so the views are hidden without saving anything
     * back.
     */
    private fun applySwitchOn() {
        binding.switch24h.setChecked(true)
        hideTimeRangeViews(false)
    }

    /**
     * The accessibility description is set to the on or off text before the switch itself changes.
     */
    private fun updateSwitchState(isChecked : Boolean) {
        binding.switch24h.contentDescription = activity?.let { StringResolver.getLocalizedString(it, if(isChecked) R.string._editweeklyhours_allday_status_on else R.string._editweeklyhours_allday_status_off) }
        binding.switch24h.setChecked(isChecked)
    }

    /**
     * The dialog opens at the tapped bound. It offers only whole and half hours, using 24-hour
     * mode unless the preference is 12, and returns through onTimeSet with the label id.
     */
    private fun showTimePicker(timeId: Int, time: Calendar, limit1: Calendar, limit2: Calendar) {
        val hour = time.get(Calendar.HOUR_OF_DAY)
        val minute = time.get(Calendar.MINUTE)

        val timePickerDialog = TimePickerDialog.newInstance(
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePickerDialog, newHour: Int, newMinute: Int, second: Int) {
                    onTimeSet( timeId, view, newHour, newMinute, second )
                }
            },
            hour,
            minute,
            userPreferences.timeFormat != 12
        )
        timePickerDialog.setAccentColor( ContextCompat.getColor(requireContext(), R.color.text_selected))
        timePickerDialog.setTimeInterval(1, 30)
        when (binding.trpRkWeeklyHours.getState()) {
            // With a single range the half hours around its partner bound are disabled.
            CustomTimeRangePicker.RangeMode.MERGE -> {
                timePickerDialog.setDisabledTimes( buildNearbyTimepoints( limit1 ))
            }
            else -> {
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()

                // Calendar fields are lenient, so a negative minute or one past 59 rolls into the
                // hour. Editing start one with end one at 12:00 and end two at 18:00 disables
                // 11:30 up to 19:30. Editing end one with start one at 8:00 and start two at 14:00
                // disables 12:30 around midnight up to 8:30.
                when (timeId) {
                    R.id.tvFromOne, R.id.tvFromTwo -> {
                        start.set(Calendar.HOUR_OF_DAY, limit1.get(Calendar.HOUR_OF_DAY))
                        start.set(Calendar.MINUTE, limit1.get(Calendar.MINUTE) - 30)

                        end.set(Calendar.HOUR_OF_DAY, limit2.get(Calendar.HOUR_OF_DAY))
                        end.set(Calendar.MINUTE, limit2.get(Calendar.MINUTE) + 120)
                    }
                    R.id.tvToOne, R.id.tvToTwo -> {
                        start.set(Calendar.HOUR_OF_DAY, limit2.get(Calendar.HOUR_OF_DAY))
                        start.set(Calendar.MINUTE, limit2.get(Calendar.MINUTE) - 90)
                        end.set(Calendar.HOUR_OF_DAY, limit1.get(Calendar.HOUR_OF_DAY))
                        end.set(Calendar.MINUTE, limit1.get(Calendar.MINUTE) + 60)
                    }
                }

                val problems = buildTimepointRange( start, end)
                timePickerDialog.setDisabledTimes(problems)
            }
        }
        timePickerDialog.show(requireActivity().supportFragmentManager, "TimePickerDialog")
    }

    /**
     * Moves the picker bound and saves it as minutes from midnight; 7:30 becomes 7 * 60 + 30 =
     * 450. Unlike showActiveHours, these setters are called without the third argument.
     */
    private fun onTimeSet(
        timeId: Int,
        view: TimePickerDialog,
        hourOfDayy: Int,
        minute: Int,
        seconds: Int
    ) {

        when (timeId) {
            R.id.tvFromOne -> {
                binding.trpRkWeeklyHours.setStart1(hourOfDayy, minute)
                presenter.saveStart1(hoursToMinutes(hourOfDayy) + minute)
            }

            R.id.tvToOne -> {
                binding.trpRkWeeklyHours.setEnd1(hourOfDayy, minute)
                presenter.saveEnd1(hoursToMinutes(hourOfDayy) + minute)
            }

            R.id.tvFromTwo -> {
                binding.trpRkWeeklyHours.setStart2(hourOfDayy, minute)
                presenter.saveStart2(hoursToMinutes(hourOfDayy) + minute)
            }

            R.id.tvToTwo -> {
                binding.trpRkWeeklyHours.setEnd2(hourOfDayy, minute)
                presenter.saveEnd2(hoursToMinutes(hourOfDayy) + minute)
            }
        }
    }

    /**
     * Any alertDialog is dismissed first; if this fragment's own dialog is already showing,
     * nothing more happens.
     */
    override fun onLimitReached() {
        alertDialog?.dismiss()
        if(dialog?.isShowing == true) return

        // Accepting switches to all-day and saves it through hideTimeRangeViews(true); either
        // button ends with resetLimit on the picker.
        DialogConfig(
            title = getString(R.string._power_off_failed),
            negativeButton = activity?.let { StringResolver.getLocalizedString(it, R.string._unbnd_coremire_error_one) },
            positiveButton = activity?.let { StringResolver.getLocalizedString(it, R.string._unbnd_coremire_error_two) },
            message = activity?.let { StringResolver.getLocalizedString(it, R.string._apply) }
        ).let {config->
            dialog = activity?.let{ ctx ->
                ctx.showDialog(
                    config = config,
                    onPositiveAction = {
                        dialog?.dismiss()
                        binding.switch24h.setChecked(true)
                        hideTimeRangeViews(true)

                        binding.trpRkWeeklyHours.resetLimit()
                    },
                    onNegativeAction = { dialog?.dismiss()
                        binding.trpRkWeeklyHours.resetLimit()
                    }
                )
            }
        }
    }
    /**
     * Refreshes only the labels while the picker moves; nothing is saved here. Second range labels
     * change only in SPLIT, and a time format other than 12 or 24 updates no label.
     */
    override fun onTimesChanged(
        start1: Calendar, end1: Calendar,
        start2: Calendar, end2: Calendar,
        state: CustomTimeRangePicker.RangeMode
    ) {

        when (userPreferences.timeFormat) {
            12 -> {
                val format = requireActivity()
                binding.tvFromOne.text = formatTime(start1, format, "%02d:%02d")
                binding.tvToOne.text = formatTime(end1, format, "%02d:%02d")
                if (state == CustomTimeRangePicker.RangeMode.SPLIT) {
                    binding.tvFromTwo.text = formatTime(start2, format, "%02d:%02d")
                    binding.tvToTwo.text = formatTime(end2, format, "%02d:%02d")
                }
            }
            24 -> {
                val startHour = start1.get(Calendar.HOUR_OF_DAY)
                val startMinute = start1.get(Calendar.MINUTE)
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())

                // Zero-padded, so 7:05 shows as "07:05".
                binding.tvFromOne.text = String.format("%02d:%02d", startHour, startMinute)

                val endHour = end1.get(Calendar.HOUR_OF_DAY)
                val endMinute = end1.get(Calendar.MINUTE)
                binding.tvToOne.text = String.format("%02d:%02d", endHour, endMinute)

                if (state == CustomTimeRangePicker.RangeMode.SPLIT) {
                    val startHour2 = start2.get(Calendar.HOUR_OF_DAY)
                    val startMinute2 = start2.get(Calendar.MINUTE)
                    binding.tvFromTwo.text = String.format("%02d:%02d", startHour2, startMinute2)

                    val endHour2 = end2.get(Calendar.HOUR_OF_DAY)
                    val endMinute2 = end2.get(Calendar.MINUTE)
                    binding.tvToTwo.text = String.format("%02d:%02d", endHour2, endMinute2)
                }
            }
        }
    }


    /**
     * Saves the final drag result as minutes from midnight, for example 21:30 as 1290, using one
     * presenter call for two ranges or one for a single range.
     */
    override fun onTimesCommitted(
        start1: Calendar, end1: Calendar,
        start2: Calendar, end2: Calendar,
        state: CustomTimeRangePicker.RangeMode
    ) {
        val m1Start = start1.let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
        val m1End = end1.let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }


        if (state == CustomTimeRangePicker.RangeMode.SPLIT) {
            val m2Start = start2.let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
            val m2End = end2.let { it.get(Calendar.HOUR_OF_DAY) * 60 + it.get(Calendar.MINUTE) }
            presenter.saveSplitRanges( normalizeMinutes(m1Start),  normalizeMinutes(m1End),  normalizeMinutes(m2Start),  normalizeMinutes(m2End))
        } else {
            presenter.saveRange( normalizeMinutes(m1Start), normalizeMinutes(m1End))
        }
    }

    // Midnight is stored as 24:00
    private fun normalizeMinutes( time: Int ) : Int {
        return if(time == 0) 24*60 else time
    }

    /**
     * Whole hours to minutes, for example 7 to 420.
     */
    private fun hoursToMinutes( time: Int ): Int {
        return time*60
    }

    /**
     * Steps from start in 30-minute steps and collects each time up to, but not including, end.
     * Only hour and minute are compared, so the walk crosses midnight. The loop stops only when a
     * step lands exactly on end's hour and minute, so the two must lie on the same half-hour grid;
     * equal inputs give an empty array.
     */
    private fun buildTimepointRange(start: Calendar, end: Calendar): Array<Timepoint> {
        // Clones keep the caller's calendars unchanged by the stepping below.
        val start1Time = start.clone() as Calendar
        val end1Time = end.clone() as Calendar
        val timeList = ArrayList<Timepoint>()
        while (
            start1Time.get(Calendar.HOUR_OF_DAY) != end1Time.get(Calendar.HOUR_OF_DAY) ||
            start1Time.get(Calendar.MINUTE) != end1Time.get(Calendar.MINUTE)
        ) {
            timeList.add(Timepoint(start1Time.get(Calendar.HOUR_OF_DAY), start1Time.get(Calendar.MINUTE)))
            start1Time.set(Calendar.MINUTE, start1Time.get(Calendar.MINUTE) + 30)
        }



        return timeList.toTypedArray()
    }

    // The half hour before limit1, limit1 itself and the half hour after it
    private fun buildNearbyTimepoints(limit1: Calendar): Array<Timepoint> {
        val currentTime = Calendar.getInstance()
        val nearbyDays = ArrayList<Timepoint>()
        currentTime.set(Calendar.HOUR_OF_DAY, limit1.get(Calendar.HOUR_OF_DAY))
        currentTime.set(Calendar.MINUTE, limit1.get(Calendar.MINUTE))
        // A lenient calendar wraps here, so a limit of 00:00 yields 23:30, 00:00 and 00:30.
        currentTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE) - 30)
        for (i in 0..2) {
            nearbyDays.add(Timepoint(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE)))
            currentTime.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE) + 30)
        }
        return nearbyDays.toTypedArray()
    }

    /**
     * Only the hour and minute of the total are used, and the update is posted to the switch's
     * queue rather than applied here.
     */
    override fun onTotalTimeChanged(time: Calendar) {

        val hour = time.get(Calendar.HOUR_OF_DAY)
        val minute = time.get(Calendar.MINUTE)
        binding.switch24h.post { applyTimeSelection(hour, minute) }
    }

    /**
     * The all-day switch overrides the picker total with 1440 minutes.
     */
    private fun applyTimeSelection(hour: Int, minute: Int) {
        selectedMinutes = if (binding.switch24h.isOn()) 24 * 60 else (hour * 60 + minute)
        updateSummaryText()
    }

    /**
     * Only stores the count; the summary is redrawn on the next updateSummaryText call.
     */
    override fun onDaysSelected(selectedDays: Int) {
        this.selectedDayCount = selectedDays
    }

    /**
     * With days selected, it shows the daily time and the daily time times the day count. For
     * example, 510 minutes over 5 days gives 8:30 daily and 2550 minutes, or 42:30, in total.
     */
    private fun updateSummaryText() {

        if (selectedDayCount > 0) {
            binding.switch24h.fadeIn()
            binding.switch24h.isClickable = true

            val hours = selectedMinutes/ 60
            val minutes = selectedMinutes % 60

            val totalHours = (selectedMinutes * selectedDayCount) / 60
            val totalMinutes = (selectedMinutes * selectedDayCount) % 60
            // In all-day mode the info panel stays hidden; otherwise it is shown and the no-days
            // notice is removed, re-enabling the picker.
            if (binding.switch24h.isOn()) {
                binding.clRkWeeklyHoursInfo.visibility = View.GONE
            } else {
                binding.clRkWeeklyHoursInfo.visibility = View.VISIBLE
                if (binding.tvNoDaysSelected.visibility == View.VISIBLE) {
                    binding.tvNoDaysSelected.visibility = View.GONE
                    binding.trpRkWeeklyHours.setPickerEnabled(true)
                }
            }
            binding.tvDailyHours.text = "  ${String.format("%d:%02d", hours, minutes)}" + activity?.let { StringResolver.getLocalizedString(it, R.string._hours_unit) }
            binding.tvTotalHours.text = "  ${String.format("%d:%02d", totalHours, totalMinutes)}" + activity?.let { StringResolver.getLocalizedString(it, R.string._publicspecial_total) }
        } else {
            if (binding.switch24h.isOn()) {
                binding.tvNoDaysSelected.visibility = View.GONE
            } else {
                binding.tvNoDaysSelected.visibility = View.VISIBLE
            }
            binding.switch24h.fadeTo( 0.5f)
            binding.switch24h.isClickable = false
            binding.trpRkWeeklyHours.setPickerEnabled(false)
            // The info panel fades only from full opacity, so repeated calls do not fade it again.
            if (binding.clRkWeeklyHoursInfo.alpha == 1f) {
                binding.clRkWeeklyHoursInfo.fadeTo(0.5f)
            }
            binding.tvDailyHours.text = "  00:00" + activity?.let { StringResolver.getLocalizedString(it, R.string._hours_unit) }
            binding.tvTotalHours.text = "  00:00" + activity?.let { StringResolver.getLocalizedString(it, R.string._publicspecial_total) }
        }
    }

    companion object
}

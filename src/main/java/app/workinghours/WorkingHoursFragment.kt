/*
 * Shows and edits one daily working-time range as minutes since midnight, keeping a range picker,
 * two time labels and a duration line in step with a presenter that loads and saves the range. On
 * view creation the label is styled, the stored range is drawn, listeners are bound and the
 * presenter is attached, in that order. Changes then arrive from two paths: dragging the range
 * picker (onTimesChanged for text, onTimesCommitted to save) or tapping a label to open a dialog
 * that saves start or end alone. The field totalTimeInMinutes is shared by every path that redraws
 * the duration text.
 */
package app.workinghours

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.databinding.WorkingHoursBinding
import app.workinghours.contract.WorkingHoursPresenter
import app.workinghours.contract.WorkingHoursView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.formatTime
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomTimeRangePicker
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import java.util.Calendar
import javax.inject.Inject

class WorkingHoursFragment : BaseFragment(),
    WorkingHoursView,
    View.OnClickListener, CustomTimeRangePicker.OnPressListener,
    CustomTimeRangePicker.OnTimeChangeListener {

    @Inject
    lateinit var presenter: WorkingHoursPresenter

    /**
     * Set in onCreateView, so every method touching it must run after the view is created and
     * before it is destroyed.
     */
    lateinit var binding: WorkingHoursBinding
    /**
     * Length of the shown range in minutes, written by showTimeRange and onTotalTimeChanged and
     * read only by updateDurationText.
     */
    private var totalTimeInMinutes = 0

    private fun bindListeners() {

        binding.btnBack.setOnClickListener(this)
        binding.trpRtWeeklyWorkingHours.setOnPressedListener(this)
        binding.trpRtWeeklyWorkingHours.setOnChangeListener(this)
        binding.tvStartTime.setOnClickListener(this)
        binding.tvEndTime.setOnClickListener(this)
    }

    /**
     * Both arguments are minutes since midnight, split into hour and minute, so 570 becomes 9:30.
     */
    private fun showTimeRange(startTimeInMinutes: Int, endTimeInMinutes: Int) {
        val startHour = startTimeInMinutes / 60
        val startMinute = startTimeInMinutes % 60
        binding.trpRtWeeklyWorkingHours.setStart1(startHour, startMinute, false)

        val endHour = endTimeInMinutes / 60
        val endMinute = endTimeInMinutes % 60
        binding.trpRtWeeklyWorkingHours.setEnd1(endHour, endMinute, false)

        // 12- or 24-hour clock
        when (preferences().timeFormat()) {
            12 -> {
                val startCalendar = Calendar.getInstance()
                startCalendar.set(Calendar.HOUR_OF_DAY, startHour)
                startCalendar.set(Calendar.MINUTE, startMinute)
                binding.tvStartTime.text =
                    startCalendar.formatTime(requireActivity(), "%02d:%02d")
                val endCalendar = Calendar.getInstance()
                endCalendar.set(Calendar.HOUR_OF_DAY, endHour)
                endCalendar.set(Calendar.MINUTE, endMinute)
                binding.tvEndTime.text = endCalendar.formatTime(requireActivity(), "%02d:%02d")
            }
            24 -> {
                binding.tvStartTime.text = String.format("%02d:%02d", startHour, startMinute)
                binding.tvEndTime.text = String.format("%02d:%02d", endHour, endMinute)
            }
            else -> {
                //do nothing
            }
        }
        // Runs after both ends and the labels are set, so the picker is notified once for the
        // whole range.
        binding.trpRtWeeklyWorkingHours.notifyChanged()

        val totalStartMinutes = startHour * 60 + startMinute
        val totalEndMinutes = endHour * 60 + endMinute
        // An end earlier than the start is read as crossing midnight: start 1320 (22:00) and end
        // 360 (06:00) give 1440 - 960 = 480 minutes, shown as 8:00.
        totalTimeInMinutes =
            if (totalEndMinutes - totalStartMinutes < 0) {
                60 * 24 - (totalStartMinutes - totalEndMinutes)
            } else {
                totalEndMinutes - totalStartMinutes
            }
        updateDurationText()
    }

    /**
     * timeLimit is the opposite end of the range, and only times near it can be picked; the
     * callback updates the range picker and saves that one end through the presenter.
     */
    private fun openTimePicker(timeID: Int, time: Calendar, timeLimit: Calendar) {
        val hour = time.get(Calendar.HOUR_OF_DAY)
        val minute = time.get(Calendar.MINUTE)

        // Local helper that turns an hour plus minutes into minutes since midnight, e.g.
        // 7.toMinutes(30) is 450.
        fun Int.toMinutes(minute: Int): Int = this * 60 + minute

        val picker = TimePickerDialog.newInstance(
            { _, selectedHour, selectedMinute, _ ->
                when (timeID) {
                    R.id.tvStartTime -> {
                        binding.trpRtWeeklyWorkingHours.setStart1(
                            selectedHour,
                            selectedMinute
                        )
                        presenter.saveStart(selectedHour.toMinutes(selectedMinute))
                    }
                    R.id.tvEndTime -> {
                        binding.trpRtWeeklyWorkingHours.setEnd1(selectedHour, selectedMinute)
                        presenter.saveEnd(selectedHour.toMinutes(selectedMinute))
                    }
                }
            },
            hour,
            minute,
            preferences().timeFormat() != 12
        )
        val color = ContextCompat.getColor(requireContext(), R.color.primaryAccentColor)
        picker.setAccentColor(color)
        // Hour steps of 1 and minute steps of 30, matching the half-hour points given as
        // selectable times.
        picker.setTimeInterval(1, 30)
        picker.setSelectableTimes(createTimepoints(timeLimit))

        picker.show(requireActivity().supportFragmentManager, "TimePickerDialog")
    }

    /**
     * The points are built on a fresh Calendar, so the limit passed in is never changed. For a
     * limit of 17:00 they are 15:30, 16:00, 16:30, 17:00, 17:30, 18:00 and 18:30.
     */
    private fun createTimepoints(limit: Calendar): Array<Timepoint> {
        // Seven half-hour steps, from 90 minutes before the limit to 90 minutes after it
        val timeLimit = Calendar.getInstance()
        val timepoints: MutableList<Timepoint> = mutableListOf()

        timeLimit.set(Calendar.HOUR_OF_DAY, limit.get(Calendar.HOUR_OF_DAY))
        timeLimit.set(Calendar.MINUTE, limit.get(Calendar.MINUTE))
        // Calendar is lenient by default, so a minute below zero rolls back the hour: 17:00 minus
        // 90 gives 15:30, and 00:30 minus 90 gives 23:00 of the day before.
        timeLimit.set(Calendar.MINUTE, timeLimit.get(Calendar.MINUTE) - 90)

        for (i in 0..6) {
            val hour = timeLimit.get(Calendar.HOUR_OF_DAY)
            val minute = timeLimit.get(Calendar.MINUTE)
            timepoints.add(Timepoint(hour, minute))
            timeLimit.set(Calendar.MINUTE, timeLimit.get(Calendar.MINUTE) + 30)
        }
        return timepoints.toTypedArray()
    }

    /**
     * Writes two durations from totalTimeInMinutes: the plain one and one scaled by the
     * presenter's rateFactor.
     */
    private fun updateDurationText() {

        val hours = totalTimeInMinutes / 60
        val minutes = totalTimeInMinutes % 60

        val bj = presenter.rateFactor()
        // The factor multiplies the minutes before they are split, so a factor of 5 on 510 minutes
        // gives 2550, shown as 42:30.
        val hoursImp = (bj * totalTimeInMinutes) / 60
        val minutesImp = (bj * totalTimeInMinutes) % 60

        val metricTime = "${String.format("%d:%02d", hours, minutes)}" + activity?.let {
            StringResolver.getString(it, R.string.hrs)
        }
        val imperialTime =
            "${String.format("%d:%02d", hoursImp, minutesImp)}" + activity?.let {
                StringResolver.getString(it, R.string.hrs_weekly)
            }

        binding.tvTotalTime.text = "  $metricTime | $imperialTime "
    }

    /**
     * Bolds the first space-separated word of the info label and joins the remaining words after
     * two spaces, e.g. "Weekly working hours" becomes a bold "Weekly" followed by "  working
     * hours".
     */
    private fun setupLabels() {
        val oldLabel = binding.lvRtWeeklyWorkingHoursInfo.text
        val updatedString = oldLabel.split(" ").toMutableList()
        updatedString.removeAt(0)

        var combinedSpannableString = SpannableStringBuilder()
        val start = combinedSpannableString.length
        combinedSpannableString = combinedSpannableString
            .append(binding.lvRtWeeklyWorkingHoursInfo.text.split(" ")[0])
        combinedSpannableString.setSpan(
            StyleSpan(Typeface.BOLD), // span to add
            start, // start
            combinedSpannableString.length, // end
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE // flags
        )

        combinedSpannableString = combinedSpannableString.append("  ")
            .append(updatedString.joinToString(" "))
        binding.lvRtWeeklyWorkingHoursInfo.text = combinedSpannableString

        binding.trpRtWeeklyWorkingHours.setMaximumHours(22)
        binding.trpRtWeeklyWorkingHours.setMinimumHours(2)
        binding.trpRtWeeklyWorkingHours.setTimeConvention(preferences().timeFormat())

        // The 12-hour format uses a smaller text size for both time labels.
        if (preferences().timeFormat() == 12) {
            binding.tvStartTime.textSize = 20F
            binding.tvEndTime.textSize = 20F
        }

        // The stored range is read and drawn here, before bindListeners runs, so these initial
        // picker updates happen before this fragment is registered as a listener.
        val mTimeRange = presenter.currentRange()
        showTimeRange(mTimeRange.first, mTimeRange.second)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = WorkingHoursBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // The presenter is detached before the view goes away, while the binding is still set.
        presenter.detach()
        super.onDestroyView()
    }

    /**
     * Only the first start and end are used, and the labels are refreshed on every change without
     * saving; any format other than 12 or 24 leaves the labels as they were.
     */
    override fun onTimesChanged(
        start1: Calendar,
        end1: Calendar,
        start2: Calendar,
        end2: Calendar,
        state: CustomTimeRangePicker.RangeMode
    ) {
        when (preferences().timeFormat()) {
            12 -> {
                binding.tvStartTime.text = start1.formatTime(requireActivity(), "%02d:%02d")
                binding.tvEndTime.text = end1.formatTime(requireActivity(), "%02d:%02d")
            }
            24 -> {
                binding.tvStartTime.text =
                    String.format("%02d:%02d", start1.get(Calendar.HOUR_OF_DAY), start1.get(Calendar.MINUTE))
                binding.tvEndTime.text =
                    String.format("%02d:%02d", end1.get(Calendar.HOUR_OF_DAY), end1.get(Calendar.MINUTE))
            }
            else -> {
                //do nothing
            }
        }
    }

    /**
     * Both ends are saved together as minutes since midnight, e.g. 08:30 to 17:00 gives 510 and
     * 1020.
     */
    override fun onTimesCommitted(
        start1: Calendar,
        end1: Calendar,
        start2: Calendar,
        end2: Calendar,
        state: CustomTimeRangePicker.RangeMode
    ) {
        val startCommitTime: Int =
            start1.get(Calendar.HOUR_OF_DAY) * 60 + start1.get(Calendar.MINUTE)
        val endCommitTime: Int =
            end1.get(Calendar.HOUR_OF_DAY) * 60 + end1.get(Calendar.MINUTE)

        presenter.saveRange(startCommitTime, endCommitTime)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLabels()
        bindListeners()
        // Attached last, after the view is drawn and listeners are bound.
        presenter.attach(this)
    }

    override fun onLimitReached() {
        binding.trpRtWeeklyWorkingHours.resetLimit()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> (activity as MainActivity).onBackPressed()
            // The start dialog is limited around the current end, and the end dialog around the
            // current start, so each end is chosen relative to the other.
            R.id.tvStartTime -> openTimePicker(
                v.id,
                binding.trpRtWeeklyWorkingHours.getStart1(),
                binding.trpRtWeeklyWorkingHours.getEnd1()
            )
            R.id.tvEndTime -> openTimePicker(
                v.id,
                binding.trpRtWeeklyWorkingHours.getEnd1(),
                binding.trpRtWeeklyWorkingHours.getStart1()
            )
        }
    }

    override fun onTotalTimeChanged(time: Calendar) {
        // The duration arrives as a time of day, so only hours and minutes count: 07:45 gives 465
        // minutes.
        totalTimeInMinutes = time[Calendar.HOUR_OF_DAY] * 60 + time[Calendar.MINUTE]
        updateDurationText()
    }

    override fun onPressChanged(pressed: Boolean) {
        // The scroll view stops scrolling while the range picker reports a press and scrolls again
        // on release.
        binding.scrollView.setScrollable(!pressed)
    }

    companion object
}

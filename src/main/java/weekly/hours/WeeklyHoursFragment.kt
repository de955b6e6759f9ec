/*
 * Edits a weekly schedule on one screen: which weekdays are active, and either one or two daily
 * time ranges or continuous running. The presenter pushes state in through the view callbacks
 * (applyDaysBitmap, showActiveHours, onValidation, setSaveButtonEnabled). User input goes back
 * either to the presenter (day toggles, the schedule switch, save, restore) or straight into the
 * RkWeeklyParams reached through mainPresenterParams (range minutes, the range-two flag,
 * continuous mode). CustomTimeRangePicker reports drags through onTimesChanged, which updates
 * labels, and onTimesCommitted, which stores values; a TimePickerDialog offers only a restricted
 * set of half-hour slots. Local counters such as selectedDayCount, selectedMinutes and fullDay
 * feed the daily and weekly duration labels.
 */
package weekly.hours

import analytics.AnalyticsEventLogger
import analyticsevents.WeeklyAnalyticsEvent
import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import app.databinding.WeeklyHoursBinding
import app.ui.connectionicons.DialogConfig
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.applyEnabledState
import com.selrotro.selrotro.extensions.disableView
import com.selrotro.selrotro.extensions.enableView
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.logTagged
import com.selrotro.selrotro.extensions.minutesToTime
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.extensions.toLocale
import com.selrotro.selrotro.extensions.toPaddedBinary
import com.selrotro.selrotro.extensions.toPx
import com.selrotro.selrotro.extensions.toTimeString
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.weekly.rkWeekly.advanced.RkWeeklyAdvancedFragment
import com.selrotro.selrotro.widgets.CustomSwitchManageZones
import com.selrotro.selrotro.widgets.CustomTimeRangePicker
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.Timepoint
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import selecthours.SelectHoursFragment
import weeklyhours.WeeklyHoursPresenter
import weeklyhours.WeeklyHoursView
import mideria.RkWeeklyParams

/**
 * Screen for editing the weekly schedule: selected days, one or two daily time ranges, or
 * continuous mowing. Edits go straight into the shared RkWeeklyParams held by MainActivity's
 * presenter, and are stored only when the user saves.
 */
class WeeklyHoursFragment : BaseFragment(), WeeklyHoursView, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    CustomTimeRangePicker.OnPressListener, CustomTimeRangePicker.OnTimeChangeListener, CustomSwitchManageZones.ManageZonesListener {

    @Inject
    lateinit var presenter: WeeklyHoursPresenter
    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger
    lateinit var binding: WeeklyHoursBinding
    /**
     * Holds the seven day boxes in Monday-to-Sunday order, so index i matches bit i in
     * applyDaysBitmap; setupViews fills it, and it must be filled before that method runs.
     */
    private lateinit var daysArrayList: ArrayList<AppCompatCheckBox>
    /**
     * Kept in step with the checked day boxes: applyDaysBitmap recounts it from scratch, and
     * onCheckedChanged moves it by one. At zero, updateDurationLabels disables the picker.
     */
    private var selectedDayCount = 0
    /**
     * Daily duration in minutes, used for the duration labels; it is set to 1440 whenever the
     * schedule is continuous.
     */
    private var selectedMinutes = 0
    /**
     * Kept apart from the inherited alertDialog, so that onLimitReached can tell whether its own
     * prompt is already open.
     */
    private var confirmDialog: AlertDialog? = null
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Set when the user confirms a restore of the defaults; showActiveHours reads it once and
     * clears it when the restored hours come back as a full day.
     */
    private var restoreRequested = false
    /**
     * True when range one starts and ends at the same minute, meaning continuous running;
     * onTotalTimeChanged then forces 24 hours.
     */
    private var fullDay = false
    /**
     * Both formats are rebuilt on every showActiveHours call from localized patterns and the
     * user's locale; parseFormat is also reused as the 24-hour display format.
     */
    private var parseFormat: SimpleDateFormat? = null
    private var displayFormat: SimpleDateFormat? = null

    private val mainActivity: MainActivity?
        get() = activity as? MainActivity

    /**
     * Returns three slots half an hour apart, centred on limit's hour and minute; only those hour
     * and minute fields are copied onto the current date. Example: a limit of 10:00 gives 9:30,
     * 10:00 and 10:30. Subtracting 30 from the minute field relies on Calendar rolling the value
     * into the previous hour, so 10:00 first becomes 9:30.
     */
    private fun buildTimepoints(limit: Calendar): Array<Timepoint?> {
        val cal = Calendar.getInstance()
        val tps = ArrayList<Timepoint?>()
        cal[Calendar.HOUR_OF_DAY] = limit[Calendar.HOUR_OF_DAY]
        cal[Calendar.MINUTE] = limit[Calendar.MINUTE]
        cal[Calendar.MINUTE] = cal[Calendar.MINUTE] - 30
        for (j in 0..2) {
            tps.add(Timepoint(cal[Calendar.HOUR_OF_DAY], cal[Calendar.MINUTE]))
            cal[Calendar.MINUTE] = cal[Calendar.MINUTE] + 30
        }
        return tps.toTypedArray()
    }

    /**
     * Collects half-hour slots from intervalStart up to, but not including, intervalEnd, and moves
     * intervalStart forward as it goes. The loop stops only when both hour and minute equal the
     * end's, and it can run past midnight. Example: 8:00 to 10:00 gives 8:00, 8:30, 9:00 and 9:30.
     */
    private fun buildTimepointsBetween(intervalStart: Calendar, intervalEnd: Calendar): Array<Timepoint?> {
        val tps = ArrayList<Timepoint?>()
        while (intervalStart[Calendar.HOUR_OF_DAY] != intervalEnd[Calendar.HOUR_OF_DAY] ||
            intervalStart[Calendar.MINUTE] != intervalEnd[Calendar.MINUTE]
        ) {
            tps.add(Timepoint(intervalStart[Calendar.HOUR_OF_DAY], intervalStart[Calendar.MINUTE]))
            intervalStart[Calendar.MINUTE] = intervalStart[Calendar.MINUTE] + 30
        }
        return tps.toTypedArray()
    }

    /**
     * Looked up again on every access, so every caller edits the same params object that
     * MainActivity's presenter holds. It throws when the host is not a MainActivity or its
     * presenter is null, so it must not be read once the fragment has left its activity.
     */
    private val mainPresenterParams: RkWeeklyParams
        get() {
            val activity = activity as? MainActivity
            if (activity != null) {
                val p = activity.mainPresenter
                if (p != null) {
                    return p.getRkWeeklyParams()
                }
            }
            throw RuntimeException("mainPresenter is NULL")
        }

    /**
     * Every click goes to onClick, which dispatches on layout ids. Those ids differ from the
     * binding property names (for example btnRkWeeklySave is buttonSave), so renaming an id in the
     * layout means changing onClick as well.
     */
    private fun bindListeners() {
        binding.switchWeeklySchedule.setOnCheckedListener(this)
        binding.trpRkWeeklyHoursView.setOnPressedListener(this)
        binding.trpRkWeeklyHoursView.setOnChangeListener(this)

        binding.ivRkWeeklyClose.setOnClickListener(this)
        binding.clRkWeeklySelectHours.setOnClickListener(this)
        binding.tvRkWeeklyRangeToggle.setOnClickListener(this)
        binding.btnRkWeeklyRestore.setOnClickListener(this)
        binding.clRkWeeklyAdvanced.setOnClickListener(this)
        binding.tvRkWeeklyStart1.setOnClickListener(this)
        binding.tvRkWeeklyEnd1.setOnClickListener(this)
        binding.tvRkWeeklyStart2.setOnClickListener(this)
        binding.tvRkWeeklyEnd2.setOnClickListener(this)
        binding.ivRkWeeklyWarning.setOnClickListener(this)
        binding.btnRkWeeklySave.setOnClickListener(this)
        // Registered on the activity's dispatcher with the view's lifecycle owner, so it is removed
        // with the view; isAdded is still checked before using the presenter. The callback turns
        // itself off before dispatching back again, otherwise the dispatch would reach this same
        // callback.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (isAdded && presenter.hasUnsavedChanges()) {
                    showUnsavedChangesDialog()
                } else {
                    if (isAdded) presenter.onExit()
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }.also { backPressedCallback = it })
    }

    /**
     * Only the day boxes, the hours and advanced entries, the schedule switch and the restore
     * button follow the connection state. The save button, the close icon and the time picker are
     * left as they are.
     */
    override fun onRobotConnectionChanged(isConnected: Boolean) {
        val disconnectables: Set<View> = setOf(
            binding.clRkWeeklyDays,
            binding.clRkWeeklySelectHours,
            binding.clRkWeeklyAdvanced,
            binding.switchWeeklySchedule,
            binding.btnRkWeeklyRestore
        )
        for (v in disconnectables) {
            v.applyEnabledState(isConnected)
        }
    }

    /**
     * Hides the second-range row and pins the bottom of the first range to the middle guideline
     * with a 5.toPx() margin; showSplitRange undoes this by clearing that constraint. The toggle
     * text switches to the prompt that activates a second range.
     */
    private fun resetToSingleRange() {
        binding.clRkWeeklySecondRange.visibility = View.GONE
        val set = ConstraintSet()
        set.clone(binding.clRkWeeklyHours)
        set.connect(R.id.firstRange, ConstraintSet.BOTTOM, R.id.guidelineFixedMiddle, ConstraintSet.BOTTOM, 5.toPx())
        set.applyTo(binding.clRkWeeklyHours)
        binding.tvRkWeeklyRangeToggle.text = activity?.let { StringResolver.getLocalizedString(it, R.string.activateRange) }
    }

    /**
     * A time of midnight is stored as 1440 rather than 0, so an end at 00:00 means the end of the
     * day. Example: 22:00 to 00:00 is stored as 1320 to 1440. Any other value passes through
     * unchanged.
     */
    private fun normalizeMinutes(minutes: Int): Int = if (minutes == 0) 24 * 60 else minutes

    /**
     * Shows and re-enables the picker and its info box again. With assignFirstRangeValue it also
     * seeds range one from the presenter's default start, ending one hour before that start and
     * wrapping across midnight. Example: a start of 480 (08:00) gives an end of 420 (07:00). A
     * start of 30 first gives -30, which is replaced by 30 + 1380 = 1410 (23:30).
     */
    private fun restoreTimeRange(assignFirstRangeValue: Boolean) {
        binding.trpRkWeeklyHoursView.setPickerEnabled(true)
        binding.clRkWeeklyHoursInfo.enableView()
        for (v in arrayOf(binding.trpRkWeeklyHoursView, binding.clRkWeeklyHoursInfo, binding.lvRkWeeklyHoursInfo)) {
            v.visibility = View.VISIBLE
        }

        if (assignFirstRangeValue) {
            val startMinutes = presenter.getDefaultStartMinutes()
            var endMinutes = startMinutes - 60
            if (endMinutes < 0) endMinutes = startMinutes + 23 * 60

            binding.trpRkWeeklyHoursView.setStart1(startMinutes / 60, startMinutes % 60, false)
            binding.trpRkWeeklyHoursView.setEnd1(endMinutes / 60, endMinutes % 60, false)

            val params = mainPresenterParams
            val programMap = params.getActiveHours()

            programMap.setRangeOneStart(startMinutes)
            programMap.setRangeOneEnd(endMinutes)

            // The setters above pass false as their last argument, and notifyChanged is called
            // once afterwards to redraw with both values in place.
            binding.trpRkWeeklyHoursView.notifyChanged()

            // A seeded default holds only one range, so split mode is folded back to a single
            // range, both in the view and in params.
            if (binding.trpRkWeeklyHoursView.getState() == CustomTimeRangePicker.RangeMode.SPLIT) {
                binding.trpRkWeeklyHoursView.setStateSilently(CustomTimeRangePicker.RangeMode.MERGE)
                resetToSingleRange()
                params.getActiveHours().setRangeTwoEnabled(false)
            }
        }
    }

    /**
     * With updateRobot left at its default of true, it also writes continuous mode into params and
     * sets the daily duration to 24 hours. showActiveHours passes false, because there the
     * presenter has already reported continuous hours and only the views need hiding.
     */
    private fun hideHoursViews(updateRobot: Boolean = true) {
        for (v in arrayOf(binding.trpRkWeeklyHoursView, binding.clRkWeeklyHoursInfo, binding.lvRkWeeklyHoursInfo)) {
            v.visibility = View.GONE
        }
        if (updateRobot) {
            selectedMinutes = 24 * 60
            updateDurationLabels()
            val params = mainPresenterParams
            params.setContinuousMowing()
        }
    }

    private fun setupViews() {
        // The string is stored as it stands; nothing in this class reads this tag back.
        binding.switchWeeklySchedule.tag = "2131363306"
        // Rebuilds the info text with its first space-separated word in bold, followed by two
        // spaces and the remaining words. Example: "Tip: drag the handles" becomes a bold "Tip:",
        // two spaces, then "drag the handles".
        val split = binding.lvRkWeeklyHoursInfo.text.split(" ").toMutableList()
        split.removeAt(0)
        val ssb = SpannableStringBuilder()
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = ssb.length
        ssb.append(binding.lvRkWeeklyHoursInfo.text.split(" ")[0])
        ssb.setSpan(boldSpan, boldStart, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append("  ")
        ssb.append(split.joinToString(" "))
        binding.lvRkWeeklyHoursInfo.text = ssb
        binding.trpRkWeeklyHoursView.setTimeConvention(appPreferences.timeConvention)
        // In the 12-hour convention the four range labels drop to 22f, which leaves room for the
        // longer AM/PM strings.
        if (appPreferences.timeConvention == 12) {
            binding.tvRkWeeklyStart1.textSize = 22f
            binding.tvRkWeeklyEnd1.textSize = 22f
            binding.tvRkWeeklyStart2.textSize = 22f
            binding.tvRkWeeklyEnd2.textSize = 22f
        }

        // This order must stay Monday to Sunday, because applyDaysBitmap maps bit 0 to Monday and
        // bit 6 to Sunday by index.
        daysArrayList = arrayListOf(
            binding.ivRkWeeklyMon,
            binding.ivRkWeeklyTue,
            binding.ivRkWeeklyWed,
            binding.ivRkWeeklyThu,
            binding.ivRkWeeklyFri,
            binding.ivRkWeeklySat,
            binding.ivRkWeeklySun
        )

        binding.ivRkWeeklySun.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekSunday) }
        binding.ivRkWeeklyMon.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekMonday) }
        binding.ivRkWeeklyTue.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekTuesday) }
        binding.ivRkWeeklyWed.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekWednesday) }
        binding.ivRkWeeklyThu.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekThursday) }
        binding.ivRkWeeklyFri.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekFriday) }
        binding.ivRkWeeklySat.text = activity?.let { StringResolver.getLocalizedString(it, R.string.weekSaturday) }

        // Week starting on Sunday: move the Sunday box in front of Monday
        if (presenter.getFirstDayOfWeek() == 1) {
            val cs = ConstraintSet()
            cs.clone(binding.clRkWeeklyDayCheckboxes)
            cs.connect(R.id.sundayCheckBox, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0.toPx())
            cs.connect(R.id.mondayCheckBox, ConstraintSet.START, R.id.sundayCheckBox, ConstraintSet.END, 10.toPx())
            cs.applyTo(binding.clRkWeeklyDayCheckboxes)
        }

        binding.btnRkWeeklySave.text = activity?.let { StringResolver.getLocalizedString(it, R.string.buttonSave) }
    }

    /**
     * Only inflates the layout; all setup happens in onViewCreated, once the view lifecycle owner
     * exists for the back callback.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WeeklyHoursBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Same decision as the back callback in bindListeners, but without the isAdded guard; the
     * close icon calls it. When nothing is unsaved, it leaves through the presenter, turns the
     * callback off and dispatches back.
     */
    fun handleBack() {
        if (presenter.hasUnsavedChanges()) {
            showUnsavedChangesDialog()
        } else {
            presenter.onExit()
            backPressedCallback?.isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Detaches from the presenter before the views go away, so no further callbacks touch the
     * binding. The counters are reset so a recreated view starts from what applyDaysBitmap and
     * onTotalTimeChanged report.
     */
    override fun onDestroyView() {
        presenter.detachView()
        selectedDayCount = 0
        selectedMinutes = 0
        super.onDestroyView()
    }

    /**
     * Code 1 hides the icon, 2 shows the warning icon and 3 the error icon; any other code leaves
     * the icon as it was. The change is posted to the icon's message queue, so it runs on the UI
     * thread. showScheduleErrorDialog maps the same codes 2 and 3 to their messages.
     */
    override fun onValidation(scheduleValidationCode: Int) {
        binding.ivRkWeeklyWarning.post {
            when (scheduleValidationCode) {
                1 -> {
                    binding.ivRkWeeklyWarning.visibility = View.GONE
                }
                2 -> {
                    binding.ivRkWeeklyWarning.setImageResource(R.drawable.warning_con_icon)
                    binding.ivRkWeeklyWarning.visibility = View.VISIBLE
                }
                3 -> {
                    binding.ivRkWeeklyWarning.setImageResource(R.drawable.error_con_icon)
                    binding.ivRkWeeklyWarning.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Called as a range is dragged and updates only the time labels; values reach params in
     * onTimesCommitted. Equal first start and end set fullDay, and nothing here clears it. The
     * second-range labels change only in split mode.
     */
    override fun onTimesChanged(
        firstStart: Calendar,
        firstEnd: Calendar,
        secondStart: Calendar,
        secondEnd: Calendar,
        rangeMode: CustomTimeRangePicker.RangeMode
    ) {
        when {
            firstStart == firstEnd -> fullDay = true
        }

        // Only conventions 12 and 24 are handled; any other value leaves the labels as they were.
        // The 24-hour branch zero-pads both fields, so 7:05 shows as "07:05".
        when (appPreferences.timeConvention) {
            12 -> {
                val activity = requireActivity()
                binding.tvRkWeeklyStart1.text = firstStart.toTimeString(activity, "%02d:%02d")
                binding.tvRkWeeklyEnd1.text = firstEnd.toTimeString(activity, "%02d:%02d")
                if (rangeMode == CustomTimeRangePicker.RangeMode.SPLIT) {
                    binding.tvRkWeeklyStart2.text = secondStart.toTimeString(activity, "%02d:%02d")
                    binding.tvRkWeeklyEnd2.text = secondEnd.toTimeString(activity, "%02d:%02d")
                }
            }
            24 -> {
                binding.tvRkWeeklyStart1.text = String.format("%02d:%02d", firstStart[Calendar.HOUR_OF_DAY], firstStart[Calendar.MINUTE])
                binding.tvRkWeeklyEnd1.text = String.format("%02d:%02d", firstEnd[Calendar.HOUR_OF_DAY], firstEnd[Calendar.MINUTE])
                if (rangeMode == CustomTimeRangePicker.RangeMode.SPLIT) {
                    binding.tvRkWeeklyStart2.text = String.format("%02d:%02d", secondStart[Calendar.HOUR_OF_DAY], secondStart[Calendar.MINUTE])
                    binding.tvRkWeeklyEnd2.text = String.format("%02d:%02d", secondEnd[Calendar.HOUR_OF_DAY], secondEnd[Calendar.MINUTE])
                }
            }
        }
    }

    /**
     * With days selected, it shows the daily duration and that duration times the day count.
     * Example: 150 minutes on 3 days shows 2:30 daily and 7:30 weekly. With no day selected, the
     * picker is disabled, and the info box is dimmed to 0.5 only if it is still at full alpha;
     * both labels then show 00:00.
     */
    private fun updateDurationLabels() {
        if (selectedDayCount > 0) {
            val h = selectedMinutes / 60
            val m = selectedMinutes % 60
            val totalH = (selectedMinutes * selectedDayCount) / 60
            val totalM = (selectedMinutes * selectedDayCount) % 60

            binding.tvRkWeeklyDailyHours.text = "  " + String.format("%d:%02d", h, m) + (activity?.let { StringResolver.getLocalizedString(it, R.string.weeklyHours) })
            binding.tvRkWeeklyTotalHours.text = "  |  " + String.format("%d:%02d", totalH, totalM) + (activity?.let { StringResolver.getLocalizedString(it, R.string.totalWeeklyHours) })

        } else {
            binding.trpRkWeeklyHoursView.setPickerEnabled(false)
            if (binding.clRkWeeklyHoursInfo.alpha == 1.0f) { binding.clRkWeeklyHoursInfo.disableView(0.5f) }

            binding.tvRkWeeklyDailyHours.text = "  00:00" + (activity?.let { StringResolver.getLocalizedString(it, R.string.weeklyHours) })
            binding.tvRkWeeklyTotalHours.text = "  |  00:00" + (activity?.let { StringResolver.getLocalizedString(it, R.string.totalWeeklyHours) })
        }
    }

    /**
     * Bits 0 to 6 map to Monday through Sunday through daysArrayList. Example: 124 (1111100 in
     * binary) has bits 0 and 1 cleared, so Monday and Tuesday get checked and the count becomes 2.
     * Higher bits are ignored.
     */
    override fun applyDaysBitmap(daysBitmap: Int) {
        // A cleared bit in the map marks a selected day
        val inverted = daysBitmap.inv()
        selectedDayCount = 0
        logTagged("TAG", "binaryProgramMap: ${daysBitmap.toPaddedBinary(7)}, map = $daysBitmap, map.inv() = $inverted")
        for (bit in 0..6) {
            val day = (inverted shr bit) and 1
            val cb = daysArrayList[bit]
            // The listener is removed while the box is set, so that restoring state does not call
            // presenter.toggleDay or change the counter a second time. The loop recounts
            // selectedDayCount itself.
            cb.setOnCheckedChangeListener(null)
            if (day == 1) {
                cb.isChecked = true
                selectedDayCount++
            } else {
                cb.isChecked = false
            }
            cb.setOnCheckedChangeListener(this)
        }
        updateDurationLabels()
    }

    override fun onToggleChanged(switchMz: View, isSwitch: Boolean) {
        presenter.setWeeklyScheduleEnabled(isSwitch)
    }

    /**
     * Dismisses any other dialog, and returns early if its own prompt is already open so prompts
     * do not stack. Confirming switches to continuous mode: the label is shown, fullDay is set,
     * and hideHoursViews writes continuous mode into params. Both buttons call resetLimit on the
     * picker.
     */
    override fun onLimitReached() {
        alertDialog?.dismiss()
        if (confirmDialog?.isShowing == true) {
            return
        }
        val config = DialogConfig(
            getString(R.string.limitReached),
            activity?.let { StringResolver.getLocalizedString(it, R.string.permissionExplanation) },
            activity?.let { StringResolver.getLocalizedString(it, R.string.yes) },
            activity?.let { StringResolver.getLocalizedString(it, R.string.cancel) }
        )

        confirmDialog = activity?.showDialog(
            config,
            {
                confirmDialog?.dismiss()
                binding.tvRkWeeklyContinuous.text = activity?.let { StringResolver.getLocalizedString(it, R.string.continuous) }
                binding.tvRkWeeklyContinuous.visibility = View.VISIBLE
                binding.ivRkWeeklyContinuous.visibility = View.VISIBLE
                fullDay = true
                hideHoursViews()
                binding.trpRkWeeklyHoursView.resetLimit()
            },
            {
                confirmDialog?.dismiss()
                binding.trpRkWeeklyHoursView.resetLimit()
            }
        )
    }

    /**
     * Converts each end of a range to minutes since midnight and stores the result directly in the
     * shared params. Each value passes through normalizeMinutes, so a start at 00:00 is stored as
     * 1440 just like an end. Example: 06:30 to 12:00 becomes 390 to 720. In split mode all four
     * values go through setRanges at once; otherwise only range one changes, and range two keeps
     * whatever params already held.
     */
    override fun onTimesCommitted(
        firstStart: Calendar,
        firstEnd: Calendar,
        secondStart: Calendar,
        secondEnd: Calendar,
        rangeMode: CustomTimeRangePicker.RangeMode
    ) {
        val s1 = firstStart[Calendar.HOUR_OF_DAY] * 60 + firstStart[Calendar.MINUTE]
        val e1 = firstEnd[Calendar.HOUR_OF_DAY] * 60 + firstEnd[Calendar.MINUTE]
        if (rangeMode == CustomTimeRangePicker.RangeMode.SPLIT) {
            val s2 = secondStart[Calendar.HOUR_OF_DAY] * 60 + secondStart[Calendar.MINUTE]
            val e2 = secondEnd[Calendar.HOUR_OF_DAY] * 60 + secondEnd[Calendar.MINUTE]
            val params = mainPresenterParams
            params.setRanges(
                normalizeMinutes(s1),
                normalizeMinutes(e1),
                normalizeMinutes(s2),
                normalizeMinutes(e2)
            )
        } else {
            mainPresenterParams.getActiveHours().setRangeOneStart(normalizeMinutes(s1))
            mainPresenterParams.getActiveHours().setRangeOneEnd(normalizeMinutes(e1))
        }
    }

    /**
     * Shows a message only for validation code 3 (overlap) or 2 (too many hours); any other code
     * returns without opening a dialog, as does a missing activity.
     */
    private fun showScheduleErrorDialog() {
        val msgRes = when {
            presenter.getScheduleValidationCode() == 3 -> R.string.scheduleOverlapDescription
            presenter.getScheduleValidationCode() == 2 -> R.string.scheduleOverHRSDescription
            else -> -1
        }
        if (msgRes == -1) return
        val hostActivity = activity ?: return
        alertDialog = (
            hostActivity.showOptionDialogDefault(
                DialogConfig(
                    StringResolver.getLocalizedString(hostActivity, R.string.warningDuplicatedRangeTitle),
                    StringResolver.getLocalizedString(hostActivity, msgRes),
                    StringResolver.getLocalizedString(hostActivity, R.string.done)
                ),
                { alertDialog?.dismiss() }
            )
        )
    }

    /**
     * Day numbers sent to the presenter run from 1 for Monday to 7 for Sunday, which differs from
     * the bit index used in applyDaysBitmap. The counter follows isChecked for any button routed
     * here, including ids that do not match a day.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.fridayCheckBox -> presenter.toggleDay(5)
            R.id.mondayCheckBox -> presenter.toggleDay(1)
            R.id.saturdayCheckBox -> presenter.toggleDay(6)
            R.id.sundayCheckBox -> presenter.toggleDay(7)
            R.id.thursdayCheckBox -> presenter.toggleDay(4)
            R.id.tuesdayCheckBox -> presenter.toggleDay(2)
            R.id.wednesdayCheckBox -> presenter.toggleDay(3)
        }
        if (isChecked) selectedDayCount++ else selectedDayCount--
        updateDurationLabels()
    }

    /**
     * Opens a dialog at the given time and limits its choices; the chosen time is written both to
     * the picker and to params. Start values are stored raw, so 00:00 is stored as 0, while end
     * values go through normalizeMinutes, so 00:00 is stored as 1440.
     */
    private fun showTimePicker(
        viewId: Int,
        time: Calendar,
        limit1: Calendar,
        limit2: Calendar
    ) {
        val hour = time[Calendar.HOUR_OF_DAY]
        val minute = time[Calendar.MINUTE]
        val wProgramParams = mainPresenterParams
        val tpd = TimePickerDialog.newInstance(
            { _, hourOfDay, minuteOfHour, _ ->
                when (viewId) {
                    R.id.start1PickerTextView -> {
                        binding.trpRkWeeklyHoursView.setStart1(hourOfDay, minuteOfHour)
                        wProgramParams.getActiveHours().setRangeOneStart(toMinutes(hourOfDay, minuteOfHour))
                    }
                    R.id.start2PickerTextView -> {
                        binding.trpRkWeeklyHoursView.setStart2(hourOfDay, minuteOfHour)
                        wProgramParams.getActiveHours().setRangeTwoStart(toMinutes(hourOfDay, minuteOfHour))
                    }
                    R.id.end1PickerTextView -> {
                        binding.trpRkWeeklyHoursView.setEnd1(hourOfDay, minuteOfHour)
                        wProgramParams.getActiveHours().setRangeOneEnd(normalizeMinutes(toMinutes(hourOfDay, minuteOfHour)))
                    }
                    R.id.end2PickerTextView -> {
                        binding.trpRkWeeklyHoursView.setEnd2(hourOfDay, minuteOfHour)
                        wProgramParams.getActiveHours().setRangeTwoEnd(normalizeMinutes(toMinutes(hourOfDay, minuteOfHour)))
                    }
                }
            },
            hour,
            minute,
            appPreferences.timeConvention != 12
        )
        // Hours step by 1 and minutes by 30; the setSelectableTimes call below then narrows the
        // choices further. The dialog uses 24-hour mode for any convention other than 12.
        tpd.setAccentColor(ContextCompat.getColor(requireContext(), R.color.common_white_modal_background))
        tpd.setTimeInterval(1, 30)
        // In single-range mode only the three slots around limit1 are offered. In split mode,
        // start pickers get a window from limit1 minus 30 minutes up to limit2 plus 2 hours, and
        // end pickers from limit2 minus 90 minutes up to limit1 plus 1 hour, with the end
        // excluded. Example for start1 with end1 at 10:00 and end2 at 18:00: slots run from 9:30
        // to 19:30.
        when (binding.trpRkWeeklyHoursView.getState()) {
            CustomTimeRangePicker.RangeMode.MERGE -> {
                tpd.setSelectableTimes(buildTimepoints(limit1))
            }
            else -> {
                val t0 = Calendar.getInstance()
                val t1 = Calendar.getInstance()
                when (viewId) {
                    R.id.start1PickerTextView, R.id.start2PickerTextView -> {
                        t0[Calendar.HOUR_OF_DAY] = limit1[Calendar.HOUR_OF_DAY]
                        t0[Calendar.MINUTE] = limit1[Calendar.MINUTE] - 30
                        t1[Calendar.HOUR_OF_DAY] = limit2[Calendar.HOUR_OF_DAY]
                        t1[Calendar.MINUTE] = limit2[Calendar.MINUTE] + 120
                    }
                    R.id.end1PickerTextView, R.id.end2PickerTextView -> {
                        t0[Calendar.HOUR_OF_DAY] = limit2[Calendar.HOUR_OF_DAY]
                        t0[Calendar.MINUTE] = limit2[Calendar.MINUTE] - 90
                        t1[Calendar.HOUR_OF_DAY] = limit1[Calendar.HOUR_OF_DAY]
                        t1[Calendar.MINUTE] = limit1[Calendar.MINUTE] + 60
                    }
                }
                tpd.setSelectableTimes(buildTimepointsBetween(t0, t1))
            }
        }
        tpd.show(requireActivity().supportFragmentManager, "TimePickerDialog")
    }

    private fun toMinutes(hour: Int, minute: Int): Int = hour * 60 + minute

    /**
     * When disabled, the save button is dimmed to 0.5 alpha.
     */
    override fun setSaveButtonEnabled(enabled: Boolean) {
        logDebug("saveButtonEnabled() called with: enabled = $enabled")
        if (enabled) {
            binding.btnRkWeeklySave.enableView()
        } else {
            binding.btnRkWeeklySave.disableView(0.5f, true)
        }
    }

    /**
     * Draws the presenter's active hours: a summary text, the picker handles, and single, split or
     * continuous layout. Equal start and stop for range one means continuous running. A second
     * range is shown only when it is enabled and the day is not continuous. Handles are set
     * silently, and notifyChanged at the end redraws once.
     */
    override fun showActiveHours(
        isActiveHoursOneEnabled: Boolean,
        activeHoursOneStart: Int,
        activeHoursOneStop: Int,
        isActiveHoursTwoEnabled: Boolean,
        activeHoursTwoStart: Int,
        activeHoursTwoStop: Int,
        usersLanguageId: String
    ) {
        parseFormat = SimpleDateFormat(context?.let { StringResolver.getLocalizedString(it, R.string.hourMinuteFormat) }, usersLanguageId.toLocale())
        displayFormat = SimpleDateFormat(context?.let { StringResolver.getLocalizedString(it, R.string.amPmHourMinuteFormat) }, usersLanguageId.toLocale())
        val oneStart: String
        val oneStop: String
        val twoStart: String
        val twoStop: String
        // In 12-hour mode each minute count is turned into a time string, parsed with the plain
        // pattern and re-formatted with the AM/PM pattern. In 24-hour mode the plain pattern does
        // both steps.
        if (appPreferences.timeConvention == 12) {
            oneStart = parseFormat?.parse(activeHoursOneStart.minutesToTime())?.let { displayFormat?.format(it) } ?: ""
            oneStop = parseFormat?.parse(activeHoursOneStop.minutesToTime())?.let { displayFormat?.format(it) } ?: ""
            twoStart = parseFormat?.parse(activeHoursTwoStart.minutesToTime())?.let { displayFormat?.format(it) } ?: ""
            twoStop = parseFormat?.parse(activeHoursTwoStop.minutesToTime())?.let { displayFormat?.format(it) } ?: ""
        } else {
            oneStart = parseFormat?.parse(activeHoursOneStart.minutesToTime())?.let { parseFormat?.format(it) } ?: ""
            oneStop = parseFormat?.parse(activeHoursOneStop.minutesToTime())?.let { parseFormat?.format(it) } ?: ""
            twoStart = parseFormat?.parse(activeHoursTwoStart.minutesToTime())?.let { parseFormat?.format(it) } ?: ""
            twoStop = parseFormat?.parse(activeHoursTwoStop.minutesToTime())?.let { parseFormat?.format(it) } ?: ""
        }
        binding.trpRkWeeklyHoursView.setStart1(activeHoursOneStart / 60, activeHoursOneStart % 60, false)
        binding.trpRkWeeklyHoursView.setEnd1(activeHoursOneStop / 60, activeHoursOneStop % 60, false)
        if (activeHoursOneStart == activeHoursOneStop) {
            fullDay = true
            binding.tvRkWeeklyContinuous.text = activity?.let { StringResolver.getLocalizedString(it, R.string.continuous) }
            // Passes false so that drawing hours the presenter already holds does not write
            // continuous mode back into params.
            hideHoursViews(false)
            binding.tvRkWeeklyActiveHours.visibility = View.GONE
        } else {
            fullDay = false
            binding.tvRkWeeklyContinuous.visibility = View.GONE
            binding.ivRkWeeklyContinuous.visibility = View.GONE
            binding.tvRkWeeklyActiveHours.visibility = View.VISIBLE
            for (v in arrayOf(binding.trpRkWeeklyHoursView, binding.clRkWeeklyHoursInfo, binding.lvRkWeeklyHoursInfo)) {
                v.visibility = View.VISIBLE
            }
            binding.tvRkWeeklyActiveHours.text = "$oneStart - $oneStop"
        }
        if (isActiveHoursTwoEnabled && !fullDay) {
            binding.tvRkWeeklyActiveHours.text = "$oneStart - $oneStop | $twoStart - $twoStop "
            binding.trpRkWeeklyHoursView.setStart2(activeHoursTwoStart / 60, activeHoursTwoStart % 60, false)
            binding.trpRkWeeklyHoursView.setEnd2(activeHoursTwoStop / 60, activeHoursTwoStop % 60, false)
            binding.trpRkWeeklyHoursView.setStateSilently(CustomTimeRangePicker.RangeMode.SPLIT)
            showSplitRange()
        } else {
            resetToSingleRange()
            // Right after a confirmed restore, continuous defaults still bring the picker back.
            // restoreTimeRange(false) reshows it without overwriting the values. Both flags are
            // cleared so later updates are drawn as usual.
            if (fullDay && restoreRequested) {
                restoreRequested = false
                fullDay = false
                restoreTimeRange(false)
            }
        }
        binding.trpRkWeeklyHoursView.notifyChanged()
    }

    /**
     * setupViews must run before attachView, because presenter callbacks such as applyDaysBitmap
     * read daysArrayList, a lateinit that only setupViews assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindListeners()
        presenter.attachView(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Saves the shared params as they now stand, including edits made directly by the
            // picker callbacks.
            R.id.buttonSave -> {
                val params = mainPresenterParams
                // The analytics event is logged from the same params that are passed to
                // saveSchedule.
                analyticsEventLogger.logEvent(WeeklyAnalyticsEvent.SaveSchedule(params.getScheduleData()))
                presenter.saveSchedule(params)
            }
            R.id.close -> handleBack()
            R.id.btnGoDVD -> mainActivity?.showFragment(SelectHoursFragment::class.java, false)
            // After confirmation, range two is switched off in params and the picker goes to
            // single-range mode silently before the presenter restores the defaults.
            // restoreRequested lets showActiveHours recognize the reply that follows.
            R.id.resetRK -> {
                alertDialog?.dismiss()
                val hostActivity = activity
                if (hostActivity != null) {
                    alertDialog = (
                        hostActivity.showDialog(
                            DialogConfig(
                                "",
                                StringResolver.getLocalizedString(hostActivity, R.string.deleteAllHoursDescription),
                                StringResolver.getLocalizedString(hostActivity, R.string.deleteAll),
                                StringResolver.getLocalizedString(hostActivity, R.string.cancel)
                            ),
                            {
                                restoreRequested = true
                                analyticsEventLogger.logEvent(WeeklyAnalyticsEvent.RestoreDefaults)
                                mainPresenterParams.getActiveHours().setRangeTwoEnabled(false)
                                binding.trpRkWeeklyHoursView.setStateSilently(CustomTimeRangePicker.RangeMode.MERGE)
                                presenter.restoreDefaults()
                                alertDialog?.dismiss()
                            },
                            { alertDialog?.dismiss() }
                        )
                    )
                }
            }
            R.id.advancedButton -> mainActivity?.showFragment(RkWeeklyAdvancedFragment::class.java, false)
            // Toggles between one and two ranges, changing the range-two flag in params, the
            // picker state and the layout together. Unlike the silent setters, setState here is
            // the plain setter.
            R.id.controlRange -> {
                when (binding.trpRkWeeklyHoursView.getState()) {
                    CustomTimeRangePicker.RangeMode.MERGE -> {
                        mainPresenterParams.getActiveHours().setRangeTwoEnabled(true)
                        binding.trpRkWeeklyHoursView.setState(CustomTimeRangePicker.RangeMode.SPLIT)
                        showSplitRange()
                    }
                    else -> {
                        mainPresenterParams.getActiveHours().setRangeTwoEnabled(false)
                        binding.trpRkWeeklyHoursView.setState(CustomTimeRangePicker.RangeMode.MERGE)
                        resetToSingleRange()
                    }
                }
            }
            // Each start picker gets its own range's end as limit1 and the other range's end as
            // limit2. Each end picker gets its own range's start and the other range's start.
            // showTimePicker builds its allowed slots from these limits.
            R.id.start1PickerTextView ->
                showTimePicker(
                    R.id.start1PickerTextView,
                    binding.trpRkWeeklyHoursView.getStart1(),
                    binding.trpRkWeeklyHoursView.getEnd1(),
                    binding.trpRkWeeklyHoursView.getEnd2()
                )
            R.id.end1PickerTextView ->
                showTimePicker(
                    R.id.end1PickerTextView,
                    binding.trpRkWeeklyHoursView.getEnd1(),
                    binding.trpRkWeeklyHoursView.getStart1(),
                    binding.trpRkWeeklyHoursView.getStart2()
                )
            R.id.start2PickerTextView ->
                showTimePicker(
                    R.id.start2PickerTextView,
                    binding.trpRkWeeklyHoursView.getStart2(),
                    binding.trpRkWeeklyHoursView.getEnd2(),
                    binding.trpRkWeeklyHoursView.getEnd1()
                )
            R.id.end2PickerTextView ->
                showTimePicker(
                    R.id.end2PickerTextView,
                    binding.trpRkWeeklyHoursView.getEnd2(),
                    binding.trpRkWeeklyHoursView.getStart2(),
                    binding.trpRkWeeklyHoursView.getStart1()
                )
            R.id.warningBulletIcon -> showScheduleErrorDialog()
        }
    }

    private fun showSplitRange() {
        binding.clRkWeeklySecondRange.visibility = View.VISIBLE
        val set = ConstraintSet()
        set.clone(binding.clRkWeeklyHours)
        set.clear(R.id.firstRange, ConstraintSet.BOTTOM)
        set.applyTo(binding.clRkWeeklyHours)
        binding.tvRkWeeklyRangeToggle.text = activity?.let { StringResolver.getLocalizedString(it, R.string.pressedRange) }
    }

    /**
     * Cancel only closes the dialog. The second button saves through saveCurrentProgram, leaves,
     * and hides the loading dialog before navigating back.
     */
    private fun showUnsavedChangesDialog() {
        alertDialog?.dismiss()
        val hostActivity = activity ?: return
        alertDialog = (
            hostActivity.showInfoDialog(
                DialogConfig(
                    StringResolver.getLocalizedString(hostActivity, R.string.cancelConfirmationRk),
                    StringResolver.getLocalizedString(hostActivity, R.string.rkPermissionExplanation),
                    StringResolver.getLocalizedString(hostActivity, R.string.cancel),
                    StringResolver.getLocalizedString(hostActivity, R.string.Save)
                ),
                { alertDialog?.dismiss() },
                {
                    // Saves, leaves, then dispatches back. The callback from bindListeners is
                    // turned off first so the dispatch does not reach it.
                    showLoadingDialog(true)
                    presenter.saveCurrentProgram()
                    presenter.onExit()
                    alertDialog?.dismiss()
                    showLoadingDialog(false)
                    backPressedCallback?.isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            )
        )
    }

    override fun onNavigateUp() {
        mainActivity?.navigateBack()
    }

    override fun setScheduleSwitchChecked(enabled: Boolean) {
        binding.switchWeeklySchedule.setChecked(enabled)
    }

    /**
     * The picker's total time becomes the daily duration in minutes, so 3 h 15 min gives 195. In
     * continuous mode it is forced to 1440 whatever the picker reports.
     */
    override fun onTotalTimeChanged(time: Calendar) {
        val hour = time[Calendar.HOUR_OF_DAY]
        val minute = time[Calendar.MINUTE]
        selectedMinutes = if (fullDay) 24 * 60 else minute + hour * 60
        updateDurationLabels()
    }

    /**
     * Locks the scroll container while the range picker is pressed, and unlocks it on release.
     */
    override fun onPressChanged(pressed: Boolean) {
        binding.svRkWeeklyContent.setScrollable(!pressed)
    }
}

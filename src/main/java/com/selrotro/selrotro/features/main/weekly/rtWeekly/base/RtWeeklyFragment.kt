/*
 * Shows and edits a weekly schedule. On view creation it greys out the day list, the working hours
 * row and the restore button, shows a loading dialog and starts a 10-second timer. It then wires
 * listeners and attaches to the presenter. The presenter answers through the TripSummaryView
 * methods: setTripRecording sets the switch and re-enables controls, showTripProgress turns an
 * inactive window into working hours, and showTripList fills the day list and marks data as loaded
 * so the timer stays quiet. activeDaysCount and totalTime are shared by these callbacks and feed
 * updateDurationLabels. User actions go back to the presenter or open other fragments.
 */
package com.selrotro.selrotro.features.main.weekly.rtWeekly.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragmentRtWeeklyBinding
import app.ui.connectionicons.DialogConfig
import app.ui.tripsummary.RtWeeklyPresenter
import app.ui.tripsummary.TripSummaryView
import app.mideria.ui.WeeklyDailyProgramFragment
import app.weeklyschedule.WeeklyDayAdapter
import app.workinghours.WorkingHoursFragment
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import com.selrotro.selrotro.extensions.disableView
import com.selrotro.selrotro.extensions.enableView
import com.selrotro.selrotro.extensions.localizedDayName
import com.selrotro.selrotro.extensions.logError
import com.selrotro.selrotro.extensions.minutesToTime
import com.selrotro.selrotro.extensions.showDialog
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.widgets.CustomSwitchManageZones.ManageZonesListener
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class RtWeeklyFragment : BaseFragment(), TripSummaryView, View.OnClickListener,ManageZonesListener,
        WeeklyDayAdapter.DayListener {

    /**
     * Created on the first showTripList call, so onDayToggled and onDayClicked, which read it,
     * rely on a list having arrived.
     */
    private lateinit var adapter: WeeklyDayAdapter
    @Inject lateinit var presenter: RtWeeklyPresenter
    lateinit var binding: FragmentRtWeeklyBinding

    /**
     * Reset in onViewCreated and set only by showTripList; the timer reads it to decide whether to
     * show the "not working" dialog.
     */
    private var DATA_LOADED = false
    /**
     * format24h parses the minutesToTime strings in both branches; format12h is only used to
     * produce 12-hour output.
     */
    private var format24h: SimpleDateFormat? = null
    private var format12h: SimpleDateFormat? = null
    /**
     * Count of enabled days, recounted on each list and adjusted by day toggles; it multiplies the
     * per-day time to give the weekly total.
     */
    private var activeDaysCount = 0
    /**
     * Minutes of working time per day; -1 until showTripProgress first reports a window.
     */
    private var totalTime = -1
    /**
     * Kept so onDestroyView can dispose it and the timeout callback cannot run after the view is
     * gone.
     */
    private var refreshTimer: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRtWeeklyBinding.inflate(inflater)
        return binding.root
    }
    
    override fun onDestroyView() {
        // The presenter is detached and the timer disposed before the binding's views are released
        // by super.
        presenter.detachView()
        refreshTimer?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These calls use the same values as updateEnabledViews(false), so the screen starts in
        // the "weekly off" look until the presenter reports the state.
        disableView(binding.rvRtWeeklyDays, 0.85f)
        disableView(binding.clRtWorkingHours, 0.5f)
        disableView(binding.ibRtWeeklyRestore, 0.5f)
        // Cleared so a recreated view waits for a fresh list before the timeout is cancelled in
        // effect.
        DATA_LOADED = false
        showLoadingDialog(true)
        startRefreshTimer()
        setToggleTag()
        setUpListeners()
        // Attached last, so the toggle tag and listeners exist before any presenter callback
        // arrives.
        presenter.attachView(this)
    }

    // Shows the "not working" dialog if no program arrived within 10 seconds
    private fun startRefreshTimer() {
        // One-shot 10000 ms timer. Its result is observed on the main thread because the callback
        // touches dialogs.
        val timer = Observable.timer(10000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
        refreshTimer = timer.subscribe({
            if (!DATA_LOADED) {
                showLoadingDialog(false)
                showTripEmpty()
            }
        }, { })
    }


    // The toggle's tag holds its view id, checked in onToggleChanged
    private fun setToggleTag() {
        // onToggleChanged converts this tag back with toInt, so the tag must be the id as a
        // numeric string.
        binding.switchRtWeekly.tag = R.id.switchRtWeekly.toString()
    }

    override fun setTripRecording(enabled: Boolean) {
        binding.switchRtWeekly.isChecked = enabled
        binding.switchRtWeekly.setOnCheckedListener(this)
        // Controls follow the recording state the presenter reports.
        updateEnabledViews(enabled)
    }

    override fun showTripEmpty() {
        // Any open dialog is dismissed first, so alertDialog holds only the dialog now shown.
        alertDialog?.dismiss()
        activity?.let {
            alertDialog = it.showOptionDialogDefault(
                    DialogConfig(
                            StringResolver.lookup.resolve(it, R.string.attention_required),
                            StringResolver.lookup.resolve(it, R.string.not_working_weekly),
                            StringResolver.lookup.resolve(it, R.string.json_ok))){
                alertDialog?.dismiss()
                // Confirming leaves the screen by popping the back stack.
                requireActivity().supportFragmentManager.popBackStack()
            }
        }
    }


    override fun onToggleChanged(view: View, isChecked: Boolean) {
        // The tag is parsed back to an Int and compared with view ids; a view whose tag is not a
        // numeric string would make toInt throw.
        when ((view.tag as String).toInt()) {
            R.id.switchRtWeekly -> {
                if (isChecked) {
                    // The content description names the action the switch will do next: when
                    // checked, it describes disabling.
                    binding.switchRtWeekly.contentDescription = activity?.let {
                        StringResolver.lookup.resolve(
                            it,
                            R.string.accessibility_disable_recording_weekly_str
                        )
                    }
                } else if (!isChecked) {
                    binding.switchRtWeekly.contentDescription =
                        activity?.let {
                            StringResolver.lookup.resolve(
                                it,
                                R.string.accessibility_enable_recording_weekly_str
                            )
                        }
                }

                updateEnabledViews(isChecked)
                // Local views are updated first, then the presenter is told the new weekly state.
                presenter.setWeeklyEnabled(isChecked)
            }
        }
    }

    private fun updateEnabledViews(enabled: Boolean) {
        if (enabled) {
            enableView(binding.rvRtWeeklyDays)
            enableView(binding.clRtWorkingHours)
            enableView(binding.ibRtWeeklyRestore)
        } else {
            disableView(binding.rvRtWeeklyDays, 0.85f)
            disableView(binding.clRtWorkingHours, 0.5f)
            disableView(binding.ibRtWeeklyRestore, 0.5f)
        }
    }

    override fun showTripProgress(timeFormat: Int, inactive1From: Int, inactive1To: Int) {
        // In both branches minutesToTime output is parsed as HH:mm; only the 12-hour branch
        // formats it differently. For example, if it yields "17:30", the 12-hour result is "05:30"
        // followed by the locale's PM marker.
        format24h = SimpleDateFormat("HH:mm")
        val startTimeFormatted: String?
        val endTimeFormatted: String?
        if (timeFormat == 24) {
            startTimeFormatted = format24h?.parse(minutesToTime(inactive1From))?.let { format24h?.format(it) }
            endTimeFormatted = format24h?.parse(minutesToTime(inactive1To))?.let { format24h?.format(it) }
        } else {
            format12h = SimpleDateFormat("hh:mm a")
            startTimeFormatted = format24h?.parse(minutesToTime(inactive1From))?.let { format12h?.format(it) }
            endTimeFormatted = format24h?.parse(minutesToTime(inactive1To))?.let { format12h?.format(it) }
        }

        if (startTimeFormatted != null && endTimeFormatted != null) {
            // Arguments are passed in this order: inactive1To becomes endTime and inactive1From
            // becomes startTime.
            showWorkingHours(startTimeFormatted, endTimeFormatted, inactive1To, inactive1From)
        }
    }


    private fun showWorkingHours(startTimeFormatted: String, endTimeFormatted: String, endTime: Int, startTime: Int) {
        binding.tvRtWorkingHours.text = "$startTimeFormatted-$endTimeFormatted"
        totalTime = -1
        // The window may wrap past midnight. For example, start 1320 and end 360 give -960, so
        // 1440-(1320-360)=480 minutes. Equal start and end count as a full 1440-minute day.
        totalTime = endTime.minus(startTime)
        if (totalTime < 0) totalTime = 1440 - (startTime - endTime)
        if (totalTime == 0) totalTime = 1440
        updateDurationLabels()
    }

    override fun showTripList(daysProgram: ArrayList<DailyProgram>) {
        // Recounted from scratch so a repeated list does not double the count.
        activeDaysCount = 0
        for(day in daysProgram) if (day.enabled) activeDaysCount += 1
        // Once set, the timeout callback no longer shows the empty dialog.
        DATA_LOADED = true
        // The first call builds the layout manager, adapter and divider; later calls only swap the
        // days and refresh. This keeps the divider from being added more than once.
        if (binding.rvRtWeeklyDays.adapter != null && binding.rvRtWeeklyDays.layoutManager != null) {
            adapter.days = daysProgram
            binding.rvRtWeeklyDays.adapter?.notifyDataSetChanged()
        } else {
            binding.rvRtWeeklyDays.layoutManager = LinearLayoutManager(context)
            adapter = WeeklyDayAdapter(requireContext(), daysProgram, this)
            val dividerItemDecoration = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
            // The !! throws if the divider drawable cannot be loaded.
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.line_divider)!!)
            binding.rvRtWeeklyDays.addItemDecoration(dividerItemDecoration)
            binding.rvRtWeeklyDays.adapter = adapter
        }
        showLoadingDialog(false)
    }

    private fun updateDurationLabels() {
        // Example: totalTime 450 with 3 active days gives 7:30 per day and 1350 minutes, which is
        // 22:30 in total.
        val mTotalworkHoursPerDay = (totalTime / 60)
        val mTotalMinutesPerDay = (totalTime % 60)

        val mTotalworkHoursAllDays = (totalTime * activeDaysCount / 60)
        val mTotalMinutesAllDays = (totalTime * activeDaysCount % 60)

        binding.tvRtWeeklyDuration.text = "  ${String.format("%d:%02d", mTotalworkHoursPerDay, mTotalMinutesPerDay)}${activity?.let { StringResolver.lookup.resolve(it, R.string.weekly_hours) }} | ${String.format("%d:%02d", mTotalworkHoursAllDays, mTotalMinutesAllDays)}${activity?.let { StringResolver.lookup.resolve(it, R.string.weekly_hours_total) }} "
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.clRtWorkingHours -> {
                (activity as MainActivity).showFragment(WorkingHoursFragment::class.java)
            }
            R.id.ivBack -> {
                navigateBack()
            }
            R.id.ibRtWeeklyRestore -> {
                // Restoring needs confirmation: yes calls presenter.restoreDefaults, and both
                // buttons dismiss the dialog.
                alertDialog?.dismiss()
                activity?.let {
                    alertDialog = it.showDialog(DialogConfig(
                            "",
                            StringResolver.lookup.resolve(it, R.string.are_you_sure_restore_to_default),
                            StringResolver.lookup.resolve(it, R.string.json_yes),
                            StringResolver.lookup.resolve(it, R.string.json_no)), {
                        presenter.restoreDefaults()
                        alertDialog?.dismiss()
                    }) {
                        alertDialog?.dismiss()
                    }
                }
            }
        }
    }

    override fun onDayToggled(day: Int, isChecked: Boolean, adapterPosition: Int) {
        // The counter is updated locally before deciding whether the change is allowed.
        if (isChecked) activeDaysCount += 1 else activeDaysCount -= 1
        // Unchecking the last enabled day is undone: the count goes back to 1, the day is
        // re-enabled in the adapter's data and the presenter is not told. The dialog offers
        // turning the weekly program off instead.
        if(activeDaysCount == 0){
            ++activeDaysCount
            adapter.days[adapterPosition].enabled = true
            adapter.notifyDataSetChanged()
            alertDialog?.dismiss()
            activity?.let {
                alertDialog = it.showDialog(DialogConfig(
                        "",
                        StringResolver.lookup.resolve(it, R.string.at_least_one_valid_program),
                        StringResolver.lookup.resolve(it, R.string.json_ok),
                        StringResolver.lookup.resolve(it, R.string.json_no)), {
                    // The first button turns the switch off, greys the controls and tells the
                    // presenter weekly is disabled.
                    binding.switchRtWeekly.isChecked = false
                    updateEnabledViews(false)
                    presenter.setWeeklyEnabled(false)
                    alertDialog?.dismiss()
                }) {
                    alertDialog?.dismiss()
                    logError("User Canceled")
                }
            }
        }else {
            // The day change reaches the presenter only when at least one day stays enabled.
            presenter.setDayEnabled(day, isChecked)
        }
        // Labels are recomputed with the updated count in both branches.
        updateDurationLabels()
    }

    fun navigateBack() {
        (activity as MainActivity).onBackPressed()
    }

    override fun onDayClicked(dayNumber: Int) {
        val bundle = Bundle()
        bundle.putInt("dayNumber", dayNumber)
        // The label comes from the first day with a matching number; it is omitted from the bundle
        // if none matches.
        for (dailyProgram in adapter.days){
            if(dailyProgram.dayNumber == dayNumber) {
                bundle.putString("dayLabel", localizedDayName(dailyProgram.dayName, context))
                break
            }
        }
        (activity as MainActivity).showFragment(WeeklyDailyProgramFragment::class.java, bundle = bundle)
    }

    override fun showErrorRes(msgRes: Int) {
        // Presenter errors go through the base class's throttled message display.
        showThrottledMessage(msgRes)
    }

    companion object {
        fun newInstance() : RtWeeklyFragment{
            return RtWeeklyFragment()
        }
    }

    private fun setUpListeners(){
        binding.ivBack.setOnClickListener (this)
        binding.ibRtWeeklyRestore.setOnClickListener (this)
        binding.clRtWorkingHours.setOnClickListener (this)
        // The switch listener is set here and set again in setTripRecording.
        binding.switchRtWeekly.setOnCheckedListener(this)
    }

}

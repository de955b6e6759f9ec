/*
 * Shows the app's settings as a RecyclerView list and passes the user's choices to an MVP
 * presenter. Once attached in onViewCreated, showAppSettings builds the rows from the presenter's
 * current values and setupAdapter installs a SettingsAdapter whose listener logs analytics and
 * calls the presenter's setters. The on*Changed callbacks then write the saved value into the
 * matching SettingItem field and show a snackbar. The rows are kept in fields so these later
 * callbacks can change them in place, which means showAppSettings must run before any of them.
 */
package app.settings

import settings.ui.SettingsAdapter
import com.selrotro.selrotro.features.setup.SetupScreen
import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.trackEvent
import com.selrotro.selrotro.extensions.showShortSnackbarDefault
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import app.databinding.AppSettingsBinding
import events.AppSettingsEvent
import languagesettings.LanguageSettingsFragment
import app.ui.connectionicons.SettingItem
import app.ui.notice.AppSettingsMvpPresenter
import app.ui.notice.NoticeView
import javax.inject.Inject

class AppSettingsFragment : BaseFragment(), NoticeView {
    /**
     * Injected, so it is set before onViewCreated calls attachView; it is detached again in
     * onDestroyView.
     */
    @Inject lateinit var presenter: AppSettingsMvpPresenter
    lateinit var binding: AppSettingsBinding
    @Inject lateinit var analyticsEventLogger: AnalyticsEventLogger
    private lateinit var mAdapter: SettingsAdapter
    private lateinit var timeFormat: SettingItem
    private lateinit var dateFormat: SettingItem
    private lateinit var weekFirstDaySetting: SettingItem
    private lateinit var measurementUnitSettings: SettingItem
    private lateinit var timeZoneSetting: SettingItem
    private lateinit var appSettingHeaderList: ArrayList<SettingItem>
    private lateinit var languageSetting: SettingItem

    /**
     * Each row gets a numeric id that the adapter listener later switches on: time format 1, time
     * zone field 3, week start 4, measurement 5, language 6, date format 7.
     */
    private fun buildSettingHeaders(): ArrayList<SettingItem> {
        activity?.let { ctx ->
            timeFormat = SettingItem(StringResolver.getLocalizedString(ctx, R.string.time_format)).apply { id = 1 }
            // The presenter's numeric format is stored as text, so 24 becomes the value "24".
            timeFormat.value = presenter.getTimeFormat().toString()
            timeFormat.options.apply {
                add(0, StringResolver.getLocalizedString(ctx, R.string.twelve_hour))
                add(1, StringResolver.getLocalizedString(ctx, R.string.twenty_four_hour))
            }
            timeFormat.dialogTitle = StringResolver.getLocalizedString(ctx, R.string.change_time_format)

            dateFormat = SettingItem(StringResolver.getLocalizedString(ctx, R.string.date_format)).apply { id = 7 }
            dateFormat.value = presenter.getDateFormat()
            dateFormat.options.apply {
                add(0, "dd/MM/YYYY")
                add(1, "MM/dd/YYYY")
            }
            dateFormat.dialogTitle = StringResolver.getLocalizedString(ctx, R.string.change_date_format)

            weekFirstDaySetting = SettingItem(
                StringResolver.getLocalizedString(ctx, R.string.week_start_day)
            ).apply { id = 4 }
            // A stored first day of 0 shows Sunday, and any other number shows Monday.
            weekFirstDaySetting.value = StringResolver.getLocalizedString(
                ctx,
                if (presenter.getWeekFirstDay() == 0) R.string.sunday else R.string.monday
            )
            weekFirstDaySetting.options.add(0, StringResolver.getLocalizedString(ctx, R.string.sunday))
            weekFirstDaySetting.options.add(1, StringResolver.getLocalizedString(ctx, R.string.monday))
            weekFirstDaySetting.dialogTitle = StringResolver.getLocalizedString(ctx, R.string.select_week_day)

            measurementUnitSettings =
                SettingItem(StringResolver.getLocalizedString(ctx, R.string.measurement)).apply { id = 5 }
            // getMeasurementUnit returns a string resource id, so the shown value is that
            // resource's localized text.
            measurementUnitSettings.value =
                StringResolver.getLocalizedString(ctx, presenter.getMeasurementUnit())
            measurementUnitSettings.options.apply {
                add(0, StringResolver.getLocalizedString(ctx, R.string.feet))
                add(1, StringResolver.getLocalizedString(ctx, R.string.meter))
            }
            measurementUnitSettings.dialogTitle = StringResolver.getLocalizedString(ctx, R.string.unit_of_measurement)

            // The item kept in timeZoneSetting uses the add_robot label and id 3, which
            // onSettingExpanded maps to the add-robot event.
            timeZoneSetting = SettingItem(StringResolver.getLocalizedString(ctx, R.string.add_robot)).apply { id = 3 }
            languageSetting = SettingItem(StringResolver.getLocalizedString(ctx, R.string.language)).apply { id = 6 }
            // The language row does not expand, so no option dialog is built for it.
            languageSetting.expandable = false
        }

        // When activity returns null the block above is skipped and these lateinit items stay unset,
        // so reading them here throws. The insertion order here is the order of the rows.
        appSettingHeaderList = ArrayList<SettingItem>().apply {
            add(timeFormat)
            add(dateFormat)
            add(weekFirstDaySetting)
            add(measurementUnitSettings)
            add(languageSetting)
            add(timeZoneSetting)
        }
        return appSettingHeaderList
    }

    override fun showAppSettings(hasNotInternetConnection: Boolean, connectionState: Int) {
        // The missing connection only triggers a notice; the settings list is still built. requireActivity()
        // must be a MainActivity or the cast throws.
        if (hasNotInternetConnection) {
            (requireActivity() as MainActivity).showNoInternetConnection()
        }
        setupAdapter(buildSettingHeaders(), connectionState)
    }

    /**
     * binding is assigned here, before onViewCreated runs, so every later use of binding depends
     * on this view existing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AppSettingsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun updateConnectionState(connectionState: Int) {
        // The non-null cast needs setupAdapter to have run first; with no adapter set, the cast of
        // null throws.
        val recyclerView = binding.recyclerView
        (recyclerView.adapter as SettingsAdapter).layoutMode = connectionState
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * The safe cast makes this a no-op when the fragment is detached or hosted by another
     * activity.
     */
    override fun hideLoading() {
        (activity as? MainActivity)?.hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching after the view is created lets presenter callbacks use binding; onDestroyView
        // detaches to match.
        presenter.attachView(this)
    }

    override fun setupAdapter(appSettingHeaderList: ArrayList<SettingItem>, connectionState: Int) {
        // Each call creates a new layout manager and adapter, replacing any earlier list instead
        // of updating it.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter =
            SettingsAdapter(
                requireContext(),
                connectionState,
                object : SettingsAdapter.SettingsListener {
                    // Opens the language screen; the cast throws if activity is null or not a
                    // MainActivity.
                    override fun onActionClicked() {
                        (activity as MainActivity).openFragment(LanguageSettingsFragment::class.java, false)
                    }

                    override fun onLevelSelected(i: Int) {
                        // Only exactly 12 is logged as "12H"; any other value, for example 24, is
                        // logged as "24H". The raw number is then passed to the presenter
                        // unchanged.
                        val selected = if (i == 12) "12H" else "24H"
                        analyticsEventLogger.logEvent(AppSettingsEvent.TimeFormatSelected(selected))
                        presenter.setTimeFormat(i)
                    }

                    // The chosen pattern text, such as "MM/dd/YYYY", is both logged and saved as
                    // is.
                    override fun onTextSelected(format: String) {
                        analyticsEventLogger.logEvent(AppSettingsEvent.DateFormatSelected(format))
                        presenter.setDateFormat(format)
                    }

                    // i is the header type (4 = week first day, 5 = measurement unit), i1 is 1 for the first option and 0 for the second
                    override fun onOptionSelected(i: Int, i1: Int) {
                        // Nothing is logged or saved while the fragment has no activity.
                        if (activity != null) {
                            when (i) {
                                4 -> {
                                    analyticsEventLogger.logEvent(
                                        AppSettingsEvent.WeekFirstDaySelected(if (i1 == 1) "Sunday" else "Monday")
                                    )
                                    // The second option, Monday, maps to day 1 and the first,
                                    // Sunday, to day 0, matching how buildSettingHeaders reads the
                                    // value back. Any other i1 logs the event but saves nothing.
                                    when (i1) {
                                        0 -> presenter.setWeekFirstDay(1)
                                        1 -> presenter.setWeekFirstDay(0)
                                    }
                                }
                                5 -> {
                                    analyticsEventLogger.logEvent(
                                        AppSettingsEvent.MeasurementUnitSelected(if (i1 == 1) "Feet" else "Meter")
                                    )
                                    // The presenter stores the unit as a string resource id, not
                                    // text, so onMeasurementUnitChanged compares against the same
                                    // ids.
                                    when (i1) {
                                        0 -> presenter.setMeasurementUnit(R.string.meter)
                                        1 -> presenter.setMeasurementUnit(R.string.feet)
                                    }
                                }
                            }
                        }
                    }

                    // Only analytics happen here. Ids other than 1, 3, 4, 5 and 7, such as the
                    // language row's 6, log nothing.
                    override fun onSettingExpanded(i: Int) {
                        val fb = fireBaseAnalytics
                        val tag = currentPresenter.screenName
                        when (i) {
                            3 -> fb.trackEvent("AppSettings_addRobotClicked", tag, getString(R.string.send_data_add_robot_clicked))
                            1 -> fb.trackEvent("AppSettings_TimeZoneClicked", tag, getString(R.string.send_data_time_zone_clicked))
                            7 -> fb.trackEvent("AppSettings_dateFormatClicked", tag, getString(R.string.send_data_format_clicked))
                            4 -> fb.trackEvent("AppSettings_weekFirstDayClicked", tag, getString(R.string.send_data_week_first_day_clicked))
                            5 -> fb.trackEvent("AppSettings_measurementUnitsclicked", tag, getString(R.string.send_data_measurement_unit_clicked))
                        }
                    }

                    // Opens SetupScreen with the same cast rule as onActionClicked.
                    override fun onSettingActionClicked() {
                        (activity as MainActivity).openFragment(SetupScreen::class.java, false)
                    }
                }
            )
        // The list order from buildSettingHeaders becomes the display order in the adapter.
        mAdapter.submitList(appSettingHeaderList)
        binding.recyclerView.adapter = mAdapter
    }

    /**
     * Only the stored SettingItem value is changed here; this method makes no notify call on the
     * adapter.
     */
    override fun onWeekFirstDayChanged(day: Int) {
        this.activity?.let {
            when (day) {
                1 -> weekFirstDaySetting.value = StringResolver.getLocalizedString(it, R.string.monday)
                0 -> weekFirstDaySetting.value = StringResolver.getLocalizedString(it, R.string.sunday)
            }
            // The snackbar is shown for any day value, even one that matched neither branch.
            it.showShortSnackbarDefault(R.string.settings_saved, false)
        }
    }

    override fun onTimeFormatChanged(timeFormat: Int) {
        // The field is qualified with this because the parameter shadows it. A value of 12 becomes
        // "12", the same form buildSettingHeaders uses.
        this.timeFormat.value = timeFormat.toString()
        // The value is updated even without an activity; only the snackbar needs one.
        this.activity?.let { it.showShortSnackbarDefault(R.string.settings_saved, false) }
    }

    override fun onMeasurementUnitChanged(unit: Int) {
        this.activity?.let {
            // unit is a string resource id, so it is compared with R.string ids and then resolved
            // to localized text.
            when (unit) {
                R.string.feet -> measurementUnitSettings.value = StringResolver.getLocalizedString(it, R.string.feet)
                R.string.meter -> measurementUnitSettings.value = StringResolver.getLocalizedString(it, R.string.meter)
            }
            it.showShortSnackbarDefault(R.string.settings_saved, false)
        }
    }
}

/*
 * Shows the robot's settings as a RecyclerView list built from the presenter's callbacks.
 * onViewCreated attaches the presenter, shows loading and asks for a refresh; applySettings then
 * rebuilds the rows and the adapter, and later callbacks change single rows by id through
 * setValue. A user's choice goes to the presenter and is remembered in chosen, and the row shows
 * that option once setSettingsTimeout reports it applied. Values the robot rejected come back
 * through updateUserOnSettingResult. Messages from the bus and from several callbacks share one
 * alert dialog, and each new one replaces the last.
 */
package com.selrotro.selrotro.features.main.lawnAppSettings

import adapter.AppSettingsAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.LawnAppSettingsBinding
import app.ui.connectionicons.MultiOptionSettingItem
import app.ui.connectionicons.SettingItem2
import app.ui.settingsdialog.SettingsDialogView
import app.ui.settingsdialog.SettingsPresenter
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.model.classes.AppSetting
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.main.wifi.WifiActivity
import data.DataManager
import events.EventBus
import events.MessageEvent
import javax.inject.Inject

/** The robot's settings: one row per setting the robot has, each changed on the robot with progress, a timeout and rollback. */
class LawnAppSettingsFragment : BaseFragment(), SettingsDialogView, AppSettingsAdapter.SettingActionListener {

    @Inject
    lateinit var presenter: SettingsPresenter

    @Inject
    lateinit var dataManager: DataManager

    lateinit var binding: LawnAppSettingsBinding
    /**
     * Every row is cast to SettingItem2 in the lookups by id, so every element added must be one,
     * or those casts throw ClassCastException.
     */
    private val rows = ArrayList<Any>()
    private var adapter: AppSettingsAdapter? = null
    /**
     * Kept so that an adapter built after setSettingsMode starts with the right enabled state.
     */
    private var owner = false
    /** The row and option the user last chose, which the row keeps once the robot takes it. */
    private var chosen: Pair<Int, Int>? = null
    /** The notifications row (id 17) is listed while the robot's telemetry can carry them. */
    private var notificationsListed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LawnAppSettingsBinding.inflate(inflater, container, false)
        // The adapter is attached only when applySettings runs, so the list stays empty until
        // then.
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unregistered in onDestroyView, so bus messages only open dialogs while this view exists.
        EventBus.register(this, MessageEvent::class.java) { if (it.show) showMessage(it.messageRes) }
        presenter.attachView(this)
        showLoadingDialog(true)
        presenter.requestSettingsRefresh()
    }

    override fun onDestroyView() {
        // The bus registration and the presenter are released before super tears down the view.
        EventBus.unregister(this, MessageEvent::class.java)
        presenter.detachView()
        super.onDestroyView()
    }

    private fun text(id: Int) = getString(id)

    private fun onOff(on: Boolean) = text(if (on) R.string.lbl_away_on else R.string.lbl_off)

    private fun row(id: Int, title: Int, on: Boolean) = AppSetting(id, text(title), onOff(on), "", listOf(text(R.string.lbl_away_on), text(R.string.lbl_off)))

    private fun showMessage(res: Int) {
        // Dismissing first means at most one alert from this screen is open; its OK button only
        // closes it.
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(requireContext()).setMessage(res).setPositiveButton(R.string.ok, null).show()
    }

    /**
     * Rows are found by id, not by position, because which rows exist depends on the robot type
     * and on presenter support; an id that is not listed is ignored.
     */
    private fun setValue(id: Int, value: String) {
        val index = rows.indexOfFirst { (it as SettingItem2).id == id }
        if (index < 0) return
        (rows[index] as SettingItem2).value = value
        adapter?.notifyItemChanged(index)
    }

    /**
     * Level 20 is high, 27 is low, and any other level, 25 included, is medium; row 9 builds its
     * options from 20, 25 and 27 through this same mapping.
     */
    private fun sensitivity(level: Int) = text(when (level) {
        20 -> R.string.sensor_sensitivity_high
        27 -> R.string.sensor_sensitivity_low
        else -> R.string.sensor_sensitivity_medium
    })

    /**
     * Rebuilds the whole list and a new adapter on each call, so values set earlier through
     * setValue are replaced by the ones passed here. Row 2 is added only for robot type 5, and
     * rows 3, 6 and 10 only when the presenter supports them. Row 9 pairs autoStart with the rain
     * sensitivity choice. Row 19 shows GSM for communication 1 and WIFI for any other value.
     */
    override fun applySettings(childLock: Boolean, codeNeeded: Boolean, operationalData: Boolean, audio: Boolean, edge: Boolean, energySaver: Boolean,
                               autoStart: Boolean, smartTurns: Boolean, wifiOn: Boolean, communication: Int) {
        val robot = dataManager.cache().robot()
        rows.clear()
        rows.add(AppSetting(1, text(R.string.lawn_security), onOff(codeNeeded), "", listOf(text(R.string.lbl_away_on), text(R.string.lbl_off))))
        rows.add(AppSetting(16, text(R.string.zone_settings), "", "", emptyList()))
        if (robot.robotConfig.type.toInt() == 5) rows.add(AppSetting(2, text(R.string.rt_set_starting_point), "", "", emptyList()))
        if (presenter.supportsChildLock()) rows.add(row(3, R.string.child_lock, childLock))
        rows.add(AppSetting(5, text(R.string.mow_direction), text(if (robot.mowDirection.value) R.string.open else R.string.closed), "",
            listOf(text(R.string.open), text(R.string.closed))))
        if (presenter.supportsSignalType()) rows.add(AppSetting(6, text(R.string.signal_type), robot.signalType.value, text(R.string.signal_type_info), listOf("A", "B", "C")))
        rows.add(row(7, R.string.operational_data, operationalData))
        rows.add(row(8, R.string.audio, audio))
        rows.add(MultiOptionSettingItem(9, text(R.string.robot_home), onOff(autoStart), text(R.string.lbl_sensitivity),
            listOf(text(R.string.lbl_away_on), text(R.string.lbl_off)), listOf(20, 25, 27).map { sensitivity(it) }, sensitivity(robot.rainSensitivity)))
        if (presenter.supportsEdge()) rows.add(row(10, R.string.edge_mode, edge))
        rows.add(row(11, R.string.energy_saver, energySaver))
        rows.add(row(13, R.string.wheel_drive, robot.wheelDrive))
        rows.add(row(15, R.string.smart_turns, smartTurns))
        rows.add(row(18, R.string.wifi_module, wifiOn))
        rows.add(AppSetting(19, text(R.string.communication_channel), if (communication == 1) "GSM" else "WIFI", "", listOf(text(R.string.jnw_wifi), text(R.string.jnw_cellular))))
        // The flag outlives rebuilds: once setNotifications(true) has run, each rebuild appends
        // row 17 last.
        if (notificationsListed) rows.add(notificationsRow())
        // The new adapter is enabled only for an owner, using the flag from the last
        // setSettingsMode call.
        adapter = AppSettingsAdapter(requireContext(), rows, false, false, true, this).also {
            it.setEnabled(owner)
            binding.recyclerView.adapter = it
        }
    }

    override fun setSettingsMode(type: Byte, telemetryActive: Boolean, isOwner: Boolean) {
        owner = isOwner
        // Before applySettings has run the adapter is null, so only the flag is stored.
        adapter?.setEnabled(isOwner)
    }

    override fun setSettingsLabel(mowDirectionOpen: Boolean, signalType: String) {
        setValue(5, text(if (mowDirectionOpen) R.string.open else R.string.closed))
        setValue(6, signalType)
    }

    override fun showSettingsMessage(signalType: String) = setValue(6, signalType)

    /** A change the robot did not take: the row shows the robot's value again. */
    override fun updateUserOnSettingResult(success: Boolean, childLock: Boolean?, operationalData: Boolean?, audio: Boolean?, edge: Boolean?,
                                           energySaver: Boolean?, signalType: String?) {
        // Each non-null value resets its row to the robot's value; a null leaves that row as it
        // is.
        childLock?.let { setValue(3, onOff(it)) }
        operationalData?.let { setValue(7, onOff(it)) }
        audio?.let { setValue(8, onOff(it)) }
        edge?.let { setValue(10, onOff(it)) }
        energySaver?.let { setValue(11, onOff(it)) }
        signalType?.let { setValue(6, it) }
    }

    override fun setSettingsTimeout(applied: Boolean, groupId: Int) {
        // When the change is not applied, a message shows and the row keeps its old text. When it
        // is applied, the last choice is found by row id and its option text is shown; e.g. chosen
        // (11, 1) on a row with options [on, off] shows off.
        if (!applied) showMessage(R.string.setting_not_applied)
        else chosen?.let { (id, option) -> rows.find { (it as SettingItem2).id == id }?.let { setValue(id, (it as SettingItem2).options[option]) } }
    }

    override fun setSettingsLight(energySaverOn: Boolean) = setValue(11, onOff(energySaverOn))

    override fun setWifiModuleOn(on: Boolean) = setValue(18, onOff(on))

    override fun showSignalTypeInfo() = showMessage(R.string.signal_type_info)

    override fun showRkSignalInfo() = showMessage(R.string.signal_type_info)

    override fun showNotificationsUnavailable() = showMessage(R.string.notifications_unavailable)

    private fun notificationsRow() = AppSetting(17, text(R.string.app_menu_alerts), "", "", emptyList())

    override fun setNotifications(enable: Boolean) {
        // Returning when the flag already matches means row 17 is never added twice or removed
        // when it is absent.
        if (enable == notificationsListed) return
        notificationsListed = enable
        // With no adapter yet, only the flag changes, and applySettings adds the row when it
        // builds the list.
        if (adapter == null) return
        // The row is appended at the end, the same place applySettings puts it, so the inserted
        // position is the last index.
        if (enable) rows.add(notificationsRow()).also { adapter?.notifyItemInserted(rows.size - 1) }
        else rows.indexOfFirst { (it as SettingItem2).id == 17 }.let { rows.removeAt(it); adapter?.notifyItemRemoved(it) }
    }

    /**
     * These view callbacks do nothing on this screen.
     */
    override fun showSettingsDialog() {}
    override fun hideSettingsDialog() {}
    override fun resetSettings() {}
    override fun setSettingsSound(enable: Boolean) {}
    /**
     * Makes the same refresh request that the screen makes when it is created.
     */
    override fun refreshSettings() = presenter.requestSettingsRefresh()
    override fun saveSettings() {}
    override fun setSettingsRain(isShowingLoading: Boolean) {}
    /** The notification settings, once the presenter found the robot's telemetry on. */
    override fun setSettingsRange(minWidth: Int, minHeight: Int) =
        (activity as com.selrotro.selrotro.features.main.mainActivity.MainActivity).showFragment(notifications.NotificationsFragment::class.java)
    /**
     * A settings error shows the same not-applied message as a change that timed out.
     */
    override fun showSettingsError() = showMessage(R.string.setting_not_applied)
    override fun setSettingsAutoStart(isShowing: Boolean) {}
    override fun setSettingsEnabled(needMap: Boolean) {}
    /** Ten seconds after a Wi-Fi module switch: row 18 tells whether the robot is on a network. */
    override fun setWifiConnected(connected: Boolean) {
        // The row's description changes, not its value, so row 18 keeps its on or off text.
        val index = rows.indexOfFirst { (it as SettingItem2).id == 18 }
        if (index < 0) return
        (rows[index] as SettingItem2).description = text(if (connected) R.string.diagnose_wifi_connected else R.string.text_disconnected)
        adapter?.notifyItemChanged(index)
    }

    override fun onOptionSelected(index: Int, option: Int) {
        // Stored before the presenter is told, so setSettingsTimeout can show this option once the
        // robot has taken it.
        chosen = index to option
        presenter.onSettingChanged(index, option)
    }
    /** The Wi-Fi module row's button: the Wi-Fi setup, which ends back here. */
    override fun onInfoClicked() = WifiActivity.start(requireContext(), WifiActivity.DeparturePoint.LawnAndMowerSettings)
    override fun onSensorSensitivityChanged(level: Int) = presenter.setSignalStrength(level)
    /**
     * Scrolls so that an expanded last row comes into view.
     */
    override fun onLastItemExpanded(position: Int) = binding.recyclerView.smoothScrollToPosition(position)
    /** The zone settings row (id 16): manage zones, an RK robot's (type 4) or the other family's. */
    override fun onPrimaryTapped() = (activity as com.selrotro.selrotro.features.main.mainActivity.MainActivity).showFragment(
        if (dataManager.cache().robot().robotConfig.type.toInt() == 4) features.managezones.ManageZonesFragment::class.java else zones.ui.ManageZonesFragment::class.java)
    /** The lawn security row (id 1): anti-theft and geofence. */
    override fun onSecondaryTapped() = (activity as com.selrotro.selrotro.features.main.mainActivity.MainActivity).showFragment(dorlerel.LawnSecurityFragment::class.java)
    override fun onEditClicked() {}
    /** A signal-type tap by a user who does not own the robot. */
    override fun onDisabledTapped() = showMessage(R.string.robot_ownership_error)
    /** The starting points row (id 2, type 5): the sub-zones' starting points. */
    override fun onTertiaryTapped() = (activity as com.selrotro.selrotro.features.main.mainActivity.MainActivity).showFragment(
        com.selrotro.selrotro.features.main.addZone.AddZoneFragment::class.java)
    /**
     * Only the text value "Signal_Type" leads to the presenter's signal info; any other value does
     * nothing.
     */
    override fun openInfoPopup(messageId: Int, textValue: String) { if (textValue == "Signal_Type") presenter.onSignalInfoClicked() }
    /** The notifications row (id 17). */
    override fun onQuaternaryTapped() = presenter.onNotificationSettingsSelected(17, rows.indexOfFirst { (it as SettingItem2).id == 17 })
}

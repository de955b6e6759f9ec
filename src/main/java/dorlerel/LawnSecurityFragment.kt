/*
 * Shows anti-theft and geofence settings as rows in a RecyclerView through an ExpandableAdapter,
 * and acts as the view that AntiTheftPresenter drives with toggle states, PIN codes and shunt
 * state. User actions flow from the inner ExpandableListener to the presenter, and the presenter
 * answers through the ToggleView callbacks, which update the rows and notify the adapter. PIN
 * flows open reset or authentication fragments inside MainActivity's fragment container, so the
 * host activity is expected to be MainActivity. The presenter must be attached before
 * buildSettingsList runs, because that method queries it and assigns the lateinit rows that later
 * callbacks update.
 */
package dorlerel

import analytics.AnalyticsEventLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import antitheft.contract.AntiTheftPresenter
import antitheft.contract.ToggleView
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.showPinDialog
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.App
import com.selrotro.selrotro.data.model.robotmodel.ShuntModel
import com.selrotro.selrotro.features.main.mainActivity.MainActivity
import com.selrotro.selrotro.features.main.rkPinCode.authentication.AuthenticationFragment
import com.selrotro.selrotro.features.main.rkPinCode.reset.PinCodeResetFragment
import databinding.SettingsBinding
import events.LawnSettingsEvent
import expandable.ExpandableAdapter
import geofence.GeofenceFragment
import app.ui.theme.ConnectionLiveData
import app.ui.connectionicons.SettingItem
import javax.inject.Inject

class LawnSecurityFragment : BaseFragment(), ToggleView, PinCodeResetFragment.OnCloseListener {

    @Inject
    lateinit var presenter: AntiTheftPresenter

    @Inject
    lateinit var analyticsEventLogger: AnalyticsEventLogger

    /**
     * Switches setCode to its second branch; set to true only by onDisableConfirmed, and cleared
     * in onViewCreated and resetToggles.
     */
    private var pinCodeReset = false
    lateinit var binding: SettingsBinding
    /**
     * Both rows are assigned in buildSettingsList, and only while an activity is present;
     * geofenceSetting is created even when it is not added to the list.
     */
    private lateinit var antiTheftProtectionSetting: SettingItem
    private lateinit var geofenceSetting: SettingItem
    private lateinit var expandableAdapter: ExpandableAdapter
    /**
     * Both states start OFF and are read only by buildGeofenceStatusSummary to build the geofence
     * row summary.
     */
    private var antiTheftState: AntiTheftState = AntiTheftState.OFF
    private var geofenceState: GeofenceState = GeofenceState.OFF

    /** The robot reported its shunt (lock) state (2030): the banner tells it. */
    override fun onToggle() {
        // Reads the shunt value from the app-wide robot cache and passes that same value as both
        // ShuntModel arguments; the second bindModel argument is true only when the robot type
        // equals 4.
        val shunt = App.appComponent().dataManager().cache().robot().rkShunt.value
        binding.shuntBanner.visibility = View.VISIBLE
        binding.shuntBanner.bindModel(ShuntModel(shunt, shunt), presenter.getRobotType().toInt() == 4)
    }

    /**
     * Called when the PIN reset screen closes: the anti-theft row falls back to the Off label and
     * all rows are redrawn.
     */
    override fun onClose() {
        refreshAntiTheftSetting()
    }

    override fun resetToggles() {
        val bundle = Bundle()
        bundle.putBoolean("dorleRel", true)
        openResetPinScreen(bundle, false)
        // Cleared after opening the screen so the next setCode call takes the normal branch again.
        pinCodeReset = false
    }

    private fun openResetPinScreen(bundle: Bundle, putTrueResetWithoutPin: Boolean) {
        if (activity != null) {
            (activity as MainActivity).binding.fragmentContainer.visibility = View.VISIBLE
            val resetFragment = (activity as MainActivity).addFragment(PinCodeResetFragment::class.java, putTrueResetWithoutPin, bundle) as PinCodeResetFragment
            // This listener forwards the close to the presenter, not to this fragment's own
            // onClose.
            resetFragment.setOnCloseListener(object : PinCodeResetFragment.OnCloseListener {
                override fun onClose() {
                    presenter.onResetClosed()
                }
            })
        }
    }

    override fun setPair(antiTheftStatus: Boolean, isTempRelease: Boolean) {
        (activity as MainActivity).setPair(antiTheftStatus, isTempRelease)
        // A temporary release also brings up the protection fragment after the pair state is
        // passed on.
        if (isTempRelease) {
            (activity as MainActivity).showProtectionFragment()
        }
    }

    fun navigateBack() {
        val fragmentActivity = activity
        var mainActivity: MainActivity? = null
        // A type check instead of a cast, so calling this while detached or under another host
        // does nothing.
        if (fragmentActivity is MainActivity) {
            mainActivity = fragmentActivity
        }
        mainActivity?.clearAll()
    }

    override fun setToggles(isAntiTheftOn: Boolean, isGeofenceOn: Boolean?) {
        // Row labels are set only while attached, but the adapter is notified either way.
        activity?.let {
            setAntiTheftSettingsVal(isAntiTheftOn, it)
            updateGeofenceStateWhenSupported(isAntiTheftOn, isGeofenceOn, it)
        }
        refreshAntiTheftStateVal()
    }

    private fun updateGeofenceStateWhenSupported(isAntiTheftOn: Boolean, isGeofenceOn: Boolean?, fragmentActivity: FragmentActivity) {
        // Without geofence support the geofence row is not in the list, so it is left alone.
        if (presenter.isGeofenceSupported()) {
            if (!isAntiTheftOn) {
                antiTheftState = AntiTheftState.ON
                geofenceSetting.value = StringResolver.getString(fragmentActivity, R.string.off)
            } else {
                antiTheftState = AntiTheftState.OFF
                if (isGeofenceOn == true) {
                    geofenceSetting.value = StringResolver.getString(fragmentActivity, R.string.on)
                } else {
                    geofenceSetting.value = StringResolver.getString(fragmentActivity, R.string.off)
                }
            }
            geofenceSetting.summary = buildGeofenceStatusSummary()
        }
    }

    private fun setAntiTheftSettingsVal(isAntiTheftOn: Boolean, fragmentActivity: FragmentActivity) {
        if (isAntiTheftOn) {
            antiTheftProtectionSetting.value = StringResolver.getString(fragmentActivity, R.string.on)
        } else {
            antiTheftProtectionSetting.value = StringResolver.getString(fragmentActivity, R.string.off)
        }
    }

    private fun refreshAntiTheftStateVal() {
        // A full refresh, because both the anti-theft row and the geofence row may have changed.
        expandableAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SettingsBinding.inflate(inflater)
        return binding.root
    }

    /**
     * After onDisableConfirmed sets pinCodeReset, this always shows the PIN dialog, and cancelling
     * only clears the PIN requirement without calling presenter.disposeHelper().
     */
    override fun setCode(code: Int, type: Byte) {
        val bundle = Bundle()
        bundle.putBoolean("dorleRel", true)

        if (!pinCodeReset) {
            when (code) {
                // No usable PIN code: ask the user to set a new one
                -1, 65535 -> {
                    // Codes -1 and 65535 send the user to the reset screen with this flag set,
                    // instead of showing the PIN dialog.
                    bundle.putBoolean("setNewPinCode", true)
                    openResetPinScreen(bundle, false)
                }

                else -> (activity as MainActivity).showPinDialog(type, true,
                        { openAuthenticationScreen(bundle) }, {
                    // Cancelling in the normal branch disposes the presenter helper and clears the
                    // pending arm request.
                    presenter.disposeHelper()
                    presenter.setArmPending(false)
                })
            }
        } else {
            (activity as MainActivity).showPinDialog(type, true, {
                openAuthenticationScreen(bundle)
            }, {
                presenter.setArmPending(false)
            }, true)
        }
    }

    override fun onDestroyView() {
        // Detaches before the view is destroyed, so the presenter stops calling into a binding
        // that is going away.
        presenter.onDetach()
        super.onDestroyView()
    }

    private fun openAuthenticationScreen(bundle: Bundle?) {
        if (activity != null) {
            (activity as MainActivity).binding.fragmentContainer.visibility = View.VISIBLE
            (activity as MainActivity).addFragment(AuthenticationFragment::class.java, args = bundle)
        }
    }

    fun setupExpandableList(appSettingHeaderList: ArrayList<SettingItem>, standByMode: Boolean) {
        // When detached, this returns before the adapter is created.
        val activity = activity ?: return
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        expandableAdapter = ExpandableAdapter(activity, appSettingHeaderList, standByMode, ExpandableListener(activity))
        binding.recyclerView.adapter = expandableAdapter
    }


    override fun onStop() {
        // The presenter helper is disposed on every stop, not only when the fragment is destroyed.
        presenter.disposeHelper()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes first because buildSettingsList asks the presenter whether anti-theft is
        // enabled and whether geofence is supported or busy.
        presenter.attachView(this)
        setupExpandableList(buildSettingsList(), false)
        pinCodeReset = false
        observeGeofenceState()
    }

    private fun observeGeofenceState() {
        // Observation starts only if geofence data is loaded, and it is bound to
        // viewLifecycleOwner, so it ends with the view.
        if (presenter.isGeofenceLoaded()) {
            activity?.let {
                ConnectionLiveData(it).observe(viewLifecycleOwner) { isLocked -> updateGeofenceState(isLocked) }
            }
        }
    }

    private fun updateGeofenceState(isLocked: Boolean) {
        // A locked connection maps to OFF; for example, isLocked = true gives an OFF state.
        geofenceState = if (isLocked) {
            GeofenceState.OFF
        } else {
            GeofenceState.ON
        }
        geofenceSetting.summary = buildGeofenceStatusSummary()
        // Position 1 is the geofence row, which buildSettingsList adds second, right after the
        // anti-theft row.
        expandableAdapter.notifyItemChanged(1)
    }

    override fun setChecked(isAntiTheftOn: Boolean) {
        if (!presenter.isGeofenceSupported()) {
            return
        }

        // The label is On only when both isAntiTheftOn and the presenter's locked check are true;
        // for example, true and false give Off.
        val value = if (isAntiTheftOn && presenter.isAntiTheftLocked()) {
            activity?.let { StringResolver.getString(it, R.string.on) }
        } else {
            activity?.let { StringResolver.getString(it, R.string.off) }
        }
        // When the fragment is detached, both branches yield null, and the label becomes an empty
        // string.
        geofenceSetting.value = value ?: ""
        antiTheftState = if (!isAntiTheftOn) {
            AntiTheftState.ON
        } else {
            AntiTheftState.OFF
        }
        geofenceSetting.summary = buildGeofenceStatusSummary()
        expandableAdapter.notifyItemChanged(1)
    }

    private fun buildSettingsList(): ArrayList<SettingItem> {
        return ArrayList<SettingItem>().apply {
            activity?.let { fragmentActivity ->
                antiTheftProtectionSetting = SettingItem(StringResolver.getString(fragmentActivity, R.string.title_anti_theft)).apply {
                    level = 1
                    // Option index 0 is On and index 1 is Off, which matches the selectedIndex
                    // mapping in onOptionSelected.
                    options.add(0, StringResolver.getString(fragmentActivity, R.string.on))
                    options.add(1, StringResolver.getString(fragmentActivity, R.string.off))
                    summary = StringResolver.getString(fragmentActivity, R.string.antitheft_disable)
                    setEnabledState(presenter.isAntiTheftEnabled())
                }
                add(antiTheftProtectionSetting)

                geofenceSetting = SettingItem(StringResolver.getString(fragmentActivity, R.string.title_geofence))
                // When geofence is unsupported or busy, the list holds only the anti-theft row.
                if (presenter.isGeofenceSupported() && !presenter.isGeofenceBusy()) {
                    geofenceSetting.summary = buildGeofenceStatusSummary()
                    geofenceSetting.level = 2
                    add(geofenceSetting)
                }
            }
        }
    }

    private fun buildGeofenceStatusSummary(): String {
        val antiTheftLabel = antiTheftState.toString(activity)
        val geofenceLabel = geofenceState.toString(activity)
        // A newline is placed between the labels only when both are non-empty; if one label is
        // empty, the other is returned alone, and if both are empty, the result is an empty
        // string.
        return if (antiTheftLabel.isNotEmpty() && geofenceLabel.isNotEmpty()) {
            "$antiTheftLabel\n$geofenceLabel"
        } else {
            "$antiTheftLabel$geofenceLabel"
        }
    }

    private fun refreshAntiTheftSetting() {
        activity?.let {
            // Unlike setToggles, this redraws every row through a range change from 0 to
            // itemCount.
            antiTheftProtectionSetting.value = StringResolver.getString(it, R.string.off)
            expandableAdapter.notifyItemRangeChanged(0, expandableAdapter.itemCount)
        }
    }

    inner class ExpandableListener(private val activity: FragmentActivity) : ExpandableAdapter.Listener {
        override fun onDisableConfirmed() {
            analyticsEventLogger.log(LawnSettingsEvent.DisableConfirmed)
            // The flag is set before disableAll, so any setCode that follows shows the PIN dialog
            // branch.
            pinCodeReset = true
            presenter.disableAll()
        }

        override fun onOptionSelected(parentId: Int, selectedIndex: Int) {
            // Only parent id 1 is handled; selections under any other parent are ignored.
            if (parentId == 1) {
                analyticsEventLogger.log(LawnSettingsEvent.Toggle(if (selectedIndex == 0) "On" else "Off"))
                // Mode 4 with index 0 calls disableAll instead of setting a mode; otherwise the
                // index is passed on as is, so index 1 gives setAntiTheftMode(1).
                if (presenter.currentMode() == 4 && selectedIndex == 0) {
                    presenter.disableAll()
                } else {
                    presenter.setAntiTheftMode(selectedIndex)
                }
            }
        }

        override fun onScrollRequested(scrollTo: Int) {
            binding.recyclerView.smoothScrollToPosition(scrollTo)
        }

        /**
         * A safe cast, so under a host other than MainActivity the click does nothing.
         */
        override fun onInfoClicked() {
            (activity as? MainActivity)?.showFragment(GeofenceFragment::class.java, false)
        }
    }

}

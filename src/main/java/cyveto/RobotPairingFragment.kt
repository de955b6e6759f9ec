/*
 * The power user's robot pairing screen answers two view interfaces, the map view and the pairing
 * view. Nearly all pairing-view calls forward to a small set of map-view methods. These write to
 * the status text, the robot list and the retry button, or they finish setup through
 * SetupActivity.navigateToNextScreen. The binding is null outside the view's lifetime, and every
 * access is null-safe, so presenter calls that arrive after the view is destroyed change nothing
 * on screen. Retrying takes the presenter off CommandEvent and then calls its
 * subscribeServiceEvents.
 */
package cyveto

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cyveto.RobotPairingView
import app.databinding.CyveToBinding
import app.ui.connectionicons.DialogConfig
import ble.BleCharacteristic
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone
import com.selrotro.selrotro.extensions.showInfoDialog
import com.selrotro.selrotro.features.main.quasaTec.QuasaTecActivity
import com.selrotro.selrotro.R
import com.selrotro.selrotro.features.base.BaseFragment
import com.selrotro.selrotro.features.setup.SetupActivity
import com.selrotro.selrotro.features.setup.bleconnection.impl.BleConnectionPresenter
import app.syrenix.adapter.PoweredUserAdapter
import events.CommandEvent
import events.EventBus
import model.MapData
import views.ConnectedMapView
import javax.inject.Inject

/**
 * The power user's robot pairing screen: searches the robots in reach over Bluetooth, lists them,
 * and connects to the one tapped.
 */
class RobotPairingFragment : BaseFragment(), ConnectedMapView, RobotPairingView, PoweredUserAdapter.SelectionListener, PoweredUserAdapter.ConnectionListener {

    /**
     * Injected before onViewCreated, which attaches this fragment to the presenter.
     */
    @Inject
    lateinit var presenter: BleConnectionPresenter

    /**
     * Null before onCreateView and after onDestroyView.
     */
    var binding: CyveToBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        CyveToBinding.inflate(inflater).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Retry runs resetMap, the same path as startScan, startPairing and resetPairing.
        binding?.retryButton?.setOnClickListener { resetMap() }
        // The presenter is attached only after the retry listener is set.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // The presenter is detached before the binding is cleared.
        presenter.detachView()
        binding = null
        super.onDestroyView()
    }

    override fun startMapping() {
        binding?.statusText?.setText(R.string.searching_robots)
    }

    override fun stopMapping() {
        binding?.statusText?.text = ""
    }

    /** The search ran out with no robot found. */
    override fun showScanResults() {
        binding?.statusText?.setText(R.string.no_robot_found)
    }

    @Suppress("UNCHECKED_CAST")
    override fun showMapPoints(mapData: MapData, pointList: ArrayList<*>) {
        (pointList as ArrayList<MapData>).add(mapData)
        binding?.robotList?.adapter = PoweredUserAdapter(requireActivity(), ArrayList(pointList), this, this)
    }

    override fun onConnectionRequested() {
        // The list is hidden while a connection is made, and it shows again through showMapError
        // or showDeviceDetails.
        binding?.robotList?.visibility = View.GONE
    }

    override fun onUserSelected(userSelected: String) {
        binding?.statusText?.text = getString(R.string.connecting_to, userSelected)
    }

    /** The robot answered but has no name yet: setup goes on, and the main screen asks for the name. */
    override fun clearMap() = (activity as SetupActivity).navigateToNextScreen(false)

    /** The robot answered and is ready: setup is done. */
    override fun onMapReady() = (activity as SetupActivity).navigateToNextScreen(true)

    override fun setMapEnabled(enabled: Boolean) {
        // false does nothing: nothing is disabled here.
        if (enabled) onMapReady()
    }

    /** A new search starts with an empty list. */
    override fun showMapError() {
        // The status switches to the searching text while the list shows again with an empty
        // adapter.
        startMapping()
        binding?.robotList?.visibility = View.VISIBLE
        binding?.robotList?.adapter = PoweredUserAdapter(requireActivity(), emptyList(), this, this)
    }

    override fun resetMap() {
        // The presenter is taken off CommandEvent before subscribeServiceEvents runs, on every
        // retry.
        EventBus.unregister(presenter, CommandEvent::class.java)
        presenter.subscribeServiceEvents()
    }

    /**
     * Ready exactly while a binding exists.
     */
    override fun isMapReady() = binding != null

    override fun isMappingActive() = isAdded

    /**
     * Always true, so isScanning is always true as well.
     */
    override fun isSearching() = true

    // The pairing view's calls, on the same screen.
    override fun showPairingStep() = startMapping()
    /**
     * These three and showPairingStep show the searching text.
     */
    override fun showSearching() = startMapping()
    override fun startScan() = resetMap()
    override fun startPairing() = resetMap()
    override fun resetPairing() = resetMap()
    override fun stopScan() = stopMapping()
    override fun stopPairing() = stopMapping()
    override fun showConnecting() = onConnectionRequested()
    override fun showDeviceName(deviceName: String) = onUserSelected(deviceName)
    /**
     * Every success or finish call ends setup through onMapReady.
     */
    override fun showPairedSuccess() = onMapReady()
    override fun showSuccessAnimation() = onMapReady()
    override fun finishPairing() = onMapReady()
    override fun navigateHome() = onMapReady()
    /**
     * No devices, device not found and mower offline all show the same no-robot text.
     */
    override fun showNoDevices() = showScanResults()
    override fun showDeviceNotFound() = showScanResults()
    override fun showMowerOffline() = showScanResults()
    override fun clearDevices() = showMapError()
    override fun refreshList() = showMapError()
    override fun clearSelection() = showMapError()
    /**
     * All four lost or unpaired states show one message.
     */
    override fun showUnpairing() = showStatus(R.string.robot_lost_connection)
    override fun showUnpaired() = showStatus(R.string.robot_lost_connection)
    override fun showConnectionLost() = showStatus(R.string.robot_lost_connection)
    override fun showDisconnected() = showStatus(R.string.robot_lost_connection)
    override fun showBluetoothOff() = showStatus(R.string.prompt_enable_bluetooth)
    override fun showNoPermission() = showStatus(R.string.bluetooth_permissions_denied)
    /**
     * A missing location permission shows the same denied message as a missing Bluetooth
     * permission.
     */
    override fun showLocationPermission() = showStatus(R.string.bluetooth_permissions_denied)
    override fun setTitle(titleRes: Int) = showStatus(titleRes)
    /**
     * The tag is ignored; only the text resource is shown.
     */
    override fun showAlert(text: Int, tag: String?) = showStatus(text)
    override fun showBusy() = showLoadingDialog(true)
    override fun showLoadingSpinner() = showLoadingDialog(true)
    override fun hideLoading() = showLoadingDialog(false)
    /**
     * Retry and cancel both act on the single retry button, so showCancelButton makes the retry
     * button visible.
     */
    override fun showRetryPairing() = setRetryVisible(true)
    override fun hideRetry() = setRetryVisible(false)
    override fun showCancelButton() = setRetryVisible(true)
    override fun hideCancelButton() = setRetryVisible(false)
    override fun setRetryEnabled(enabled: Boolean) { binding?.retryButton?.isEnabled = enabled }
    override fun setCancelButton(enabled: Boolean) = setRetryEnabled(enabled)
    override fun enableScanButton() = setRetryEnabled(true)
    override fun disableScanButton() = setRetryEnabled(false)
    /**
     * Only the disconnect flag is used; openFollowMePlus has no effect.
     */
    override fun setButtonsEnabled(disconnect: Boolean, openFollowMePlus: Boolean) = setRetryEnabled(disconnect)
    override fun setConnectionButton(disconnect: Boolean) = setRetryEnabled(disconnect)
    override fun hideDeviceList() { binding?.robotList?.visibility = View.GONE }
    override fun showDeviceDetails() { binding?.robotList?.visibility = View.VISIBLE }
    override fun hideSuccess() = showDeviceDetails()
    /**
     * The icon goes in the left drawable slot; 0 removes it.
     */
    override fun setErrorVisible(visible: Boolean, errorIcon: Int) { binding?.statusText?.setCompoundDrawablesWithIntrinsicBounds(if (visible) errorIcon else 0, 0, 0, 0) }
    /**
     * invertIcon is ignored.
     */
    override fun setStatusColor(statusColor: Int, invertIcon: Boolean) { binding?.statusText?.setTextColor(statusColor) }
    /**
     * true finishes setup, and false shows the no-robot text.
     */
    override fun setStepState(step: Int, success: Boolean) = if (success) onMapReady() else showScanResults()
    override fun showDevices(itemList: List<*>) {
        // Items that are not MapData are dropped from the list.
        binding?.robotList?.adapter = PoweredUserAdapter(requireActivity(), itemList.filterIsInstance<MapData>(), this, this)
    }
    /**
     * Signal strength and battery level each replace the status text.
     */
    override fun showSignalStrength(signalStrength: Int) { binding?.statusText?.text = "$signalStrength dBm" }
    override fun showBatteryLevel(batteryLevel: Int) { binding?.statusText?.text = "$batteryLevel %" }
    override fun isScanning() = isSearching()
    override fun isPairing() = isMappingActive()
    /**
     * Auto-connect is always reported as off.
     */
    override fun isAutoConnectEnabled() = false
    override fun isBluetoothEnabled(): Boolean =
        (requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter?.isEnabled == true
    override fun openInfoPopup(titleRes: Int, message: String?) {
        // The OK action is empty. The new dialog is stored in alertDialog so that dismissDialog
        // can close it.
        alertDialog = requireActivity().showInfoDialog(DialogConfig(getString(titleRes), message, getString(R.string.ok))) {}
    }
    override fun showHelpDialog() = openInfoPopup(R.string.searching_robots, getString(R.string.no_robot_found))
    override fun dismissDialog() { alertDialog?.dismiss() }
    /**
     * A drawer tap acts as a back press.
     */
    override fun onDrawerClicked() = requireActivity().onBackPressedDispatcher.onBackPressed()
    /**
     * The command type travels in the event's Bundle under the key "type".
     */
    override fun sendCommandCode(commandCode: Int, commandType: Byte) = EventBus.post(CommandEvent(commandCode, Bundle().apply { putByte("type", commandType) }))
    /**
     * commandType is not used; only confirm is called on the characteristic.
     */
    override fun sendCommand(characteristic: BleCharacteristic, commandType: Byte) = characteristic.confirm()
    /**
     * requestCode is not used. The URL opens in an outside viewer, and startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    override fun navigateToWebView(url: String, requestCode: Int) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    override fun openQuasaTec(maxDistance: Int, activeZone: OperatingZone, isFirstTime: Boolean, isFromDriveActivity: Boolean) {
        // The zone id is sent as an Int, and isFromDriveActivity goes under IS_FROM_DASHBOARD.
        // isFirstTime is not passed on.
        startActivity(Intent(requireContext(), QuasaTecActivity::class.java).putExtra("ZONE_MAXIMAL_AREA", maxDistance)
            .putExtra("NEW_ZONE_ID", activeZone.id.toInt()).putExtra("IS_FROM_DASHBOARD", isFromDriveActivity))
    }

    private fun showStatus(text: Int) { binding?.statusText?.setText(text) }

    /**
     * GONE takes the button out of the layout rather than only hiding it.
     */
    private fun setRetryVisible(visible: Boolean) { binding?.retryButton?.visibility = if (visible) View.VISIBLE else View.GONE }
}

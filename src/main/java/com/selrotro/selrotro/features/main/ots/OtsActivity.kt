/*
 * Runs the one-time setup flow by turning OtsViewModel LiveData events into screens. On a fresh
 * start it shows a PagerFragment and marks the view model as in the flow. After that, integer page
 * codes pick the next fragment or dialog, and code -1 clears the flag and finishes. Three nullable
 * fields track the message fragment, robot dialog and disconnection modal now on screen. Repeated
 * emissions therefore do not stack duplicates, and null emissions dismiss them. clearAllFragments
 * strips everything but the pager and resets those fields, and the back key is handed to the view
 * model.
 */
package com.selrotro.selrotro.features.main.ots

import app.ui.connectionicons.DialogConfig
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import ble.BleCharacteristic
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.addFragmentOnMain
import com.selrotro.selrotro.extensions.formatDate
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.replaceFragmentOnMain
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.main.ots.model.AlertType
import com.selrotro.selrotro.features.main.ots.model.OtsDialogModel
import com.selrotro.selrotro.features.main.wifi.WifiActivity
import app.dialog.ModalDialogFragment
import app.dialog.OtsDialogFragment
import com.selrotro.selrotro.features.base.SupportViewModelFactory
import app.ots.ui.AnimatedStatusFragment
import app.ots.ui.ConfirmationFragment
import app.ots.ui.DistanceInputFragment
import app.ots.ui.LearnStartFragment
import app.ots.ui.ModeSelectionFragment
import app.ots.ui.ReadyFragment
import app.ots.ui.SubZoneSetupFragment
import com.selrotro.selrotro.extensions.showErrorDialog
import app.ui.base.ActionButtonFragment
import app.ui.base.ConfirmPickerFragment
import app.ui.base.MessageFragment
import app.ui.base.OptionsFragment
import app.ui.base.OptionsFragment2
import app.ui.base.PagerFragment
import app.ui.base.SingleButtonFragment
import app.ui.base.TimeScheduleFragment
import app.ui.base.WelcomeFragment
import javax.inject.Inject

class OtsActivity : BaseActivity() {

    /**
     * The MessageFragment currently added, or null. canShowMessage checks it to skip repeats, and
     * it is set to null whenever that fragment is removed.
     */
    private var messageDialog: MessageFragment? = null
    /**
     * The dialog now showing, with its otsDialogModel. A new request is compared against that
     * model so the same dialog is not shown twice.
     */
    private var manageRobotDialog: OtsDialogFragment? = null
    /**
     * Non-null only while the disconnection modal is up. This keeps a second modal from opening on
     * a repeated true.
     */
    private var bleDisconnectionDialog: ModalDialogFragment? = null

    /**
     * Built lazily through viewModelFactory on first access, so the injected factory must be set
     * before the first use in onCreate.
     */
    val viewModel: OtsViewModel by viewModels { viewModelFactory }
    @Inject
    lateinit var viewModelFactory: SupportViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Set for the whole flow. The -1 page code is the only place below that clears it.
        viewModel.setInOtsFlow(true)
        logDebug(TAG, "onCreate: starting the One Time Setup flow")

        // Only on a fresh start. After recreation the fragment manager restores the pager, and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            replaceFragmentOnMain(PagerFragment())
        }

        // Page codes sent by the view model select the screen to show
        viewModel.pageNumber.observe(this) {
            // Codes not listed are ignored. 300 goes through replaceFragmentOnMain, while the
            // other screen codes use addFragmentOnMain. 105 and 308 open the robot dialog instead,
            // and 306 shows the TooClose message.
            when (it) {
                300 -> { replaceFragmentOnMain(ConfirmPickerFragment()) }
                100 -> { addFragmentOnMain(ActionButtonFragment()) }
                105 -> { showManageRobotDialog(OtsDialogModel.PlaceInBase) }
                101 -> { addFragmentOnMain(SingleButtonFragment()) }
                400 -> { addFragmentOnMain(TimeScheduleFragment()) }
                301 -> { addFragmentOnMain(SubZoneSetupFragment()) }
                302 -> { addFragmentOnMain(DistanceInputFragment()) }
                303 -> { addFragmentOnMain(LearnStartFragment()) }
                306 -> {
                    showOtsMessage(AlertType.TooClose)
                }
                308 -> { showManageRobotDialog(OtsDialogModel.Station) }
                313 -> {addFragmentOnMain(ReadyFragment()) }
                314 -> { addFragmentOnMain(ModeSelectionFragment()) }
                310 -> {
                    addFragmentOnMain(OptionsFragment2())
                }
                311 -> {
                    addFragmentOnMain(AnimatedStatusFragment())
                }
                312 -> {
                    addFragmentOnMain(ConfirmationFragment())
                }
                600 -> {
                    addFragmentOnMain(OptionsFragment())
                }
                999 -> {
                    addFragmentOnMain(WelcomeFragment())
                }
                -1 -> {
                    // The flag is cleared before finishing, so the view model no longer reports
                    // the flow as active once the activity closes.
                    viewModel.setInOtsFlow(false)
                    finish()
                }
            }
        }
        viewModel.clearAllFragments.observe(this) {
            logDebug(TAG, "clearAllFragments called")
            // Dialog fragments sit in the same list, so the message, robot and disconnection views
            // are removed here too. Only the pager stays as the base page.
            for (frag in supportFragmentManager.fragments) {
                when (frag) {
                    is PagerFragment -> {
                        /* ignore */
                    }
                    else -> {
                        frag.removeSelf()
                    }
                }
            }
            // The fragments these fields pointed to are gone. Without this reset, later calls
            // would compare against or dismiss stale instances, and the disconnection guard would
            // block a new modal.
            messageDialog = null
            manageRobotDialog = null
            bleDisconnectionDialog = null
        }

        viewModel.inLoadingState.observe(this) { showLoadingDialog(it) }
        viewModel.previousPageDialog.observe(this) { showManageRobotDialog(it) }
        viewModel.bleDisconnectionDialog.observe(this) { showBleDisconnectionDialog(it) }
        viewModel.otsMessage.observe(this) { showOtsMessage(it) }
        viewModel.showLoading.observe(this) { }
        viewModel.showError.observe(this) {
            showErrorDialog(this, it)
        }

        viewModel.alertDialog.observe(this) { showAlertDialog(it) }
        // Any emission opens Wi-Fi setup, whatever its value.
        viewModel.wifiMenu.observe(this) { openWifiSetup(false) }
    }

    override fun onBackPressed() {
        // super is not called, so the back key never pops fragments or closes the activity on its
        // own. The view model decides, for example by emitting -1.
        viewModel.backButton()
    }

    /**
     * Returns true when no message is shown. Otherwise it defers to the current fragment's
     * isNewMessage.
     */
    private fun canShowMessage(message: AlertType): Boolean {
        return messageDialog?.let {
            it.isNewMessage(message)
        } ?: true
    }

    private fun showBleDisconnectionDialog(show: Boolean?) {
        // Three states: true shows the modal once, false dismisses it, and null does nothing.
        when {
            show == true -> {
                if(bleDisconnectionDialog == null) {
                    logDebug(TAG, "showBleDisconnectionDialog: show")
                    val modal = ModalDialogFragment()
                    modal.show(supportFragmentManager, "BleDisconnectionDialog")
                    bleDisconnectionDialog = modal
                }
            }
            show == false -> {
                logDebug(TAG, "showBleDisconnectionDialog: dismiss")
                bleDisconnectionDialog?.dismiss()
                bleDisconnectionDialog = null
            }
        }
    }

    private fun showManageRobotDialog(otsDialogModel: OtsDialogModel?) {
        // null dismisses the current dialog. Otherwise the dialog is rebuilt only for a different
        // model.
        when(otsDialogModel) {
            null -> {
                manageRobotDialog?.dismiss()
                manageRobotDialog = null
            }
            else -> {
                // Repeated emissions of the same model, such as page 105 arriving twice, leave the
                // open dialog untouched.
                if(manageRobotDialog?.otsDialogModel == otsDialogModel) {
                    return
                }
                showLoadingDialog(false)
                manageRobotDialog?.dismiss()
                // Each button callback captures the model, so the view model learns which dialog
                // was answered.
                val dialog = OtsDialogFragment(
                    otsDialogModel,
                    { viewModel.onManageRobotPrimaryButton(otsDialogModel) },
                    { viewModel.onManageRobotSecondaryButton(otsDialogModel) }
                )
                dialog.show(supportFragmentManager, "ManageRobotDialog")
                manageRobotDialog = dialog
            }
        }
    }

    private fun showOtsMessage(otsMessageModel: AlertType?) {
        // Works like the robot dialog, but the message is added as a fragment on the main
        // container. null removes it.
        when(otsMessageModel) {
            null -> {
                messageDialog?.let { it.removeSelf() }
                messageDialog = null
            }
            else -> {
                if(canShowMessage(otsMessageModel)) {
                    showLoadingDialog(false)
                    // The old message is removed before the new one is added, so at most one
                    // MessageFragment is tracked.
                    messageDialog?.removeSelf()
                    messageDialog = MessageFragment.newInstance(otsMessageModel)
                    addFragmentOnMain(messageDialog!!)
                }
            }
        }
    }

    private fun showAlertDialog(characteristic: BleCharacteristic?) {
        // primaryDialog comes from BaseActivity. null closes it, and a characteristic replaces any
        // open dialog with one built from its content.
        when {
            characteristic == null -> {
                primaryDialog?.dismiss()
                primaryDialog = null
            }
            else -> {
                primaryDialog?.dismiss()
                val config = DialogConfig(
                    characteristic.content.title.formatDate(this),
                    characteristic.content.message.formatDate(this),
                    StringResolver.resolve(this, R.string.allow))
                // The previous dialog is already dismissed at this point, so an empty config
                // leaves no alert on screen.
                if(config.isEmpty()) {
                    return
                }
                // Pressing allow dismisses the dialog, requests notices from the view model, then
                // confirms the characteristic, in that order.
                primaryDialog = showOptionDialogDefault(config,
                    {
                        primaryDialog?.dismiss()
                        viewModel.getNotices()
                        characteristic.confirm()
                    })
            }
        }
    }

    private fun openWifiSetup(fromMenu: Boolean) {
        // fromMenu is sent under the FROM_MENU key. The only caller here passes false.
        startActivity(Intent(this, WifiActivity::class.java).putExtra(FROM_MENU, fromMenu))
    }

    companion object {
        private const val TAG = "OtsActivity"
        private const val FROM_MENU = "FROM_MENU"
    }
}

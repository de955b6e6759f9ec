/*
 * Runs the distance-learning flow in one activity whose screens all follow a QuasaTecViewModel.
 * onCreate seeds the view model from intent extras (maximum area, zone id, dashboard start, robot
 * type), then observes its LiveData streams. The flow step picks which fragment to add, and the
 * other streams show or close a loading dialog, a manage-robot dialog, a BLE info prompt and a BLE
 * disconnection dialog. Back presses go to the view model, and step -1 ends the flow by removing
 * fragments, finishing and clearing the view model store.
 */
package com.selrotro.selrotro.features.main.quasaTec

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import com.selrotro.selrotro.R
import app.dialog.ModalDialogFragment
import app.quasatec.AreaZoneFragment
import app.quasatec.AutoDistanceFragment
import app.quasatec.QuasaTecIntroFragment
import app.quasatec.QuasaTecResultFragment
import app.quasatec.QuasaTecTipsFragment
import app.quasatec.QuasaTecZoneFragment
import app.quasatec.ManualDistanceFragment
import app.ui.connectionicons.DialogConfig
import ble.BleCharacteristic
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.extensions.addFragmentOnMain
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.formatDate
import com.selrotro.selrotro.extensions.showOptionDialogDefault
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.base.SupportViewModelFactory
import com.selrotro.selrotro.features.main.quasaTec.model.QuasaTecDialogFragment
import com.selrotro.selrotro.features.main.quasaTec.model.QuasaTecDialogModel
import javax.inject.Inject

class QuasaTecActivity : BaseActivity() {

    @Inject lateinit var viewModelFactory: SupportViewModelFactory
    /**
     * The delegate reads the factory only on first access, which is in onCreate, so injection must
     * have happened before then.
     */
    private val viewModel: QuasaTecViewModel by viewModels { viewModelFactory }

    /**
     * The dialogs now on screen are kept so a later emission can close them or skip showing a
     * duplicate.
     */
    private var manageRobotDialog: QuasaTecDialogFragment? = null
    private var bleDisconnectionDialog: ModalDialogFragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_revised_toolbar)


        // Set before any observer is registered and set back to false only when the flow reaches
        // step -1.
        viewModel.setFlowActive(true)

        // A missing area extra is passed on as -1.
        viewModel.setMaxArea(intent.getIntExtra("ZONE_MAXIMAL_AREA", -1))
        val id = intent.getIntExtra("NEW_ZONE_ID", -1)
        viewModel.setZone(id)
        val isFromDashboard = intent.getBooleanExtra("IS_FROM_DASHBOARD", false)
        // A missing extra counts as an RKS robot, and a missing zone id reads as -1 (sub-zone 1).
        val isRKS = intent.getBooleanExtra("IS_ROBOT_RKS", true)
        logEvent(this@QuasaTecActivity, "onCreate: starting the Learn Distance flow - we have maximum allowed size is ${viewModel.maxAreaInfo().current()}. and with the new zone id of $id amd isFromDashboard: $isFromDashboard and isRobotRKS: $isRKS")
        if (isFromDashboard) {
            logEvent(this@QuasaTecActivity, "QuasaTecActivity: started from dashboard")
            // This runs before setRobotRks, so the robot type is stored after the dashboard start.
            viewModel.startFromDashboard()
        }
        viewModel.setRobotRks(isRKS)

        // The callback is enabled from the start, so back never closes the activity on its own;
        // the view model decides what happens.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logDebug("QuasaTecActivity", "onBackPressed: back pressed")
                // Back is pressed... Handle the back button event
                viewModel.onBackPressed()
            }
        })

        // Each step adds a new fragment, and values other than 0 to 6 and -1 are ignored; for
        // example step 3 adds AutoDistanceFragment.
        viewModel.flowStep().observe(this) { step ->
            when (step) {
                0 -> addFragmentOnMain(AreaZoneFragment())
                1 -> addFragmentOnMain(ManualDistanceFragment())
                2 -> addFragmentOnMain(QuasaTecResultFragment())
                3 -> addFragmentOnMain(AutoDistanceFragment())
                4 -> addFragmentOnMain(QuasaTecTipsFragment())
                5 -> addFragmentOnMain(QuasaTecZoneFragment())
                6 -> addFragmentOnMain(QuasaTecIntroFragment())
                -1 -> {
                    // finish() must come before releaseViewModel, because that method clears the
                    // store only once isFinishing is true.
                    logEvent(this@QuasaTecActivity, "finishing the Learn Distance Flow")
                    viewModel.setFlowActive(false)
                    clearAllFragments()
                    finish()
                    releaseViewModel()
                }
            }
        }

        viewModel.loadingState().observe(this) { showLoadingDialog(it) }
        viewModel.manageRobotDialogModel().observe(this) { model -> showManageRobotDialog(model) }
        viewModel.infoCharacteristic().observe(this) { characteristic -> showInfoDialog(characteristic) }
        viewModel.bleDisconnection().observe(this) { show -> showBleDisconnectionDialog(show) }
    }

    /**
     * Calls removeSelf on each fragment the support fragment manager holds at this moment.
     */
    private fun clearAllFragments() {
        logEvent(this@QuasaTecActivity, "clearAllFragments called")
        for (fragment in supportFragmentManager.fragments) {
            fragment.removeSelf()
        }
    }





    private fun releaseViewModel() {
        // Clearing the store makes its view models run onCleared, and it happens only when the
        // activity is really finishing.
        if (isFinishing) {
            logEvent(this@QuasaTecActivity, "Wifi Flow: requesting to clear the viewModel - onCleared??")
            viewModelStore.clear()
        }
    }


    private fun showBleDisconnectionDialog(show: Boolean?) {
        // Repeated true emissions keep a single dialog, and null changes nothing.
        if (show == true && bleDisconnectionDialog == null) {
            logDebug("QuasaTecActivity", "showBleDisconnectionDialog: show")
            ModalDialogFragment().let { it.show(supportFragmentManager, "BleDisconnectionDialog") ; bleDisconnectionDialog = it }
        } else if (show == false) {
            logDebug("QuasaTecActivity", "showBleDisconnectionDialog: dismiss")
            (bleDisconnectionDialog)?.dismiss()
            bleDisconnectionDialog = null
        }
    }

    private fun showManageRobotDialog(quasaTecDialogModel: QuasaTecDialogModel?) {
        // Null closes the dialog. A model equal to the one shown is ignored, so emitting it again
        // does not reopen the dialog. A different model closes the loading dialog and replaces the
        // old one.
        if (quasaTecDialogModel == null) {
            (manageRobotDialog)?.dismiss()
            manageRobotDialog = null
        } else if (manageRobotDialog?.quasaTecDialogModel != quasaTecDialogModel) {
            showLoadingDialog(false)
            (manageRobotDialog)?.dismiss()
            QuasaTecDialogFragment(
                quasaTecDialogModel,
                { viewModel.onManageRobotPrimary(quasaTecDialogModel) },
                { viewModel.onManageRobotSecondary(quasaTecDialogModel) }
            ).let { it.show(supportFragmentManager, "ManageRobotDialog") ; manageRobotDialog = it }
        }
    }

    private fun showInfoDialog(characteristic: BleCharacteristic?) {
        if (characteristic == null) {
            // A null characteristic only closes the current prompt.
            primaryDialog?.dismiss()
            primaryDialog = null
        } else {
            // The old prompt is closed even when the new texts are empty and nothing takes its
            // place.
            primaryDialog?.dismiss()
            val config = DialogConfig(
                characteristic.content.title.formatDate(this),
                characteristic.content.message.formatDate(this),
                StringResolver.getString(this, R.string.ok)
            )
            // A prompt without texts is not shown.
            if (config.isEmpty()) {
                return
            }
            primaryDialog = showOptionDialogDefault(
                config,
                {
                    // On tap the prompt closes, the view model is told, and then the
                    // characteristic is confirmed, in that order.
                    primaryDialog?.dismiss()
                    viewModel.confirmDisconnect()
                    characteristic.confirm()
                }
            )
        }
    }

    companion object
}

/*
 * Hosts a Wi-Fi setup flow as a single activity whose screens are fragments chosen by the view
 * model. onCreate passes the launch extras to the view model and forwards back presses to it. It
 * then observes three streams: route codes that add or replace fragments or end the flow, a
 * module-issue flag that shows a dialog, and a BLE-disconnect signal that closes everything.
 * Ending the flow, from either route -1 or a disconnect, removes all fragments, finishes the
 * activity and then clears the view model state and its store.
 */
package com.selrotro.selrotro.features.main.wifi

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels

import com.selrotro.selrotro.R
import com.selrotro.selrotro.extensions.addFragmentOnMain
import com.selrotro.selrotro.extensions.logDebug
import com.selrotro.selrotro.extensions.logEvent
import com.selrotro.selrotro.extensions.removeSelf
import com.selrotro.selrotro.extensions.replaceFragmentOnMain
import com.selrotro.selrotro.extensions.showProgressDialog
import com.selrotro.selrotro.features.base.BaseActivity
import com.selrotro.selrotro.features.main.diagnose.DiagnoseFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiAvailableNetworksFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiEnterPasswordFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiEnterPasswordFragment2
import com.selrotro.selrotro.features.main.wifi.fragments.WifiNetworkScanFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiNoInternetFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiNothingFoundFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiProgressStateFragment
import com.selrotro.selrotro.features.main.wifi.fragments.WifiSuccessFragment

import javax.inject.Inject

import com.selrotro.selrotro.features.base.SupportViewModelFactory

class WifiActivity : BaseActivity() {

    /**
     * Must be injected before viewModel is first read, because the lazy viewModels delegate uses
     * the factory on first access.
     */
    @Inject
    lateinit var viewModelFactory: SupportViewModelFactory

    private val viewModel: WifiViewModel by viewModels { viewModelFactory }

    companion object {
        /**
         * Puts only the departure point extra; FROM_MENU is not set here, so activities started
         * this way pass false to setFromMenu.
         */
        fun start(context: Context, departurePoint: DeparturePoint) {

            val intent = Intent(context, WifiActivity::class.java)
            intent.putExtra("departure_point", departurePoint)
            context.startActivity(intent)
        }
    }

    /**
     * Travels as a Serializable extra, which every enum class is by default.
     */
    enum class DeparturePoint {
        LawnAndMowerSettings
    }

    /**
     * Removes every fragment currently held by the support fragment manager, so none are left when
     * the activity finishes.
     */
    private fun clearAllFragments() {
        logEvent("clearAllFragments called")
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.removeSelf()
        }
    }

    private fun cleanupViewModel() {
        // Acts only once finish() has marked the activity as finishing, which is why callers run
        // it after finish(); on any other teardown the view model is kept. Clearing the store
        // calls onCleared on the view models it holds.
        if (isFinishing) {
            logEvent("Wifi Flow: requesting to clear the viewModel - onCleared??")
            viewModel.clearState()
            viewModelStore.clear()
        }
    }

    private fun closeOnBleDisconnect() {
        logEvent("closing the Wifi Flow due to ble disconnection")
        // The view model is told before the fragments are removed and the activity finishes.
        viewModel.onBleDisconnected()
        clearAllFragments()
        finish()
        cleanupViewModel()
    }

    private fun getDeparturePoint(): DeparturePoint? {
        // API 33 and later use the typed getSerializableExtra; older versions use the deprecated
        // overload with a safe cast, so a missing or wrong-typed extra yields null either way.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("departure_point", DeparturePoint::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("departure_point") as? DeparturePoint
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi)

        // Defaults to false when the launcher set no FROM_MENU extra.
        viewModel.setFromMenu(
            intent.getBooleanExtra(
                "FROM_MENU",
                false
            )
        )

        viewModel.setDeparturePoint(getDeparturePoint())

        logDebug("WifiActivity", "onCreate: starting the Wifi Setup flow")

        // An enabled callback takes over back handling, so the default behaviour of finishing the
        // activity does not run and the view model decides what back does.
        this.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                logDebug(
                    "WifiActivity",
                    "onBackPressed: back pressed"
                )
                viewModel.onBackPressed()
            }
        })

        // Route codes from the view model select the screen to show; -1 ends the flow
        viewModel.navigationRoute.observe(this) { routeEvent ->
            when (routeEvent) {
                // Codes without a branch do nothing.
                1 -> addFragmentOnMain(WifiAvailableNetworksFragment())
                // Most routes add a fragment on top of the current ones rather than replacing
                // them.
                0 -> addFragmentOnMain(
                    WifiNetworkScanFragment()
                )

                2 -> addFragmentOnMain(
                    WifiEnterPasswordFragment2()
                )
                3 -> addFragmentOnMain(
                    WifiEnterPasswordFragment()
                )
                4 -> addFragmentOnMain(
                    WifiProgressStateFragment()
                )
                // The view model records success before the success screen is added.
                5 -> {
                    viewModel.onSetupSuccess()
                    addFragmentOnMain(WifiSuccessFragment())
                }

                6 -> addFragmentOnMain(
                    WifiNoInternetFragment()
                )

                // The only route that replaces the current fragment instead of adding one.
                7 -> replaceFragmentOnMain(DiagnoseFragment())

                8 -> addFragmentOnMain(WifiNothingFoundFragment())

                -1 -> {
                    // Same teardown order as closeOnBleDisconnect: fragments first, then finish,
                    // then view model cleanup, which needs isFinishing to be true already.
                    logEvent("finishing the Wifi Flow")
                    clearAllFragments()
                    finish()
                    cleanupViewModel()
                }

                else -> {

                }
            }
        }

        viewModel.wifiModuleIssue.observe(this) { show ->
            logDebug(
                "WifiActivity",
                "Wifi Flow: show wifi module issue popup"
            )

            // A false value, including the one set when the dialog's exit is pressed, shows
            // nothing; only the log line runs.
            if (show) {
                showProgressDialog(
                    this,
                    onExitPressed = {
                        viewModel.wifiModuleIssue.value = false
                    }, true
                )
            }
        }

        // Any emission closes the flow, whatever its value.
        viewModel.bleDisconnected.observe(this) {
            closeOnBleDisconnect()
        }
    }

}

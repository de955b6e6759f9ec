package com.selrotro.selrotro.features.main.mainActivity

import android.app.AlertDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selrotro.selrotro.features.setup.forgotpassword.ForgotPasswordFragment
import android.widget.Toast
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import com.selrotro.selrotro.data.remote.robotnetwork.ble.BleConstants
import com.selrotro.selrotro.extensions.logEvent
import events.ConnectionEvent
import events.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import com.selrotro.selrotro.features.base.BaseActivity
import mainscreen.MainMvpPresenter
import javax.inject.Inject
import app.ui.theme.Logger
import reactive.TimerObservable
import state.DeviceStateEvent

class MainActivity : BaseActivity() {

    @Inject
    lateinit var presenter: MainMvpPresenter
    lateinit var bluetoothManager: BluetoothManager
    var isAutoConnectEnabled = true
    private var bleState = BleConstants.BleState.UNKNOWN.value
    private var scanning = false
    private var reconnecting = false
    private var bleDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        EventBus.register(this, ConnectionEvent::class.java, BleDisconnectedObserver({ showStatus(false) }, this))
    }

    fun clearPendingActions() {}

    fun setBleState(state: Int) {
        bleState = state
    }

    fun isConnecting() = bleState == BleConstants.BleState.CONNECTING.value

    fun isScanActive() = scanning

    fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    fun setReconnecting(reconnecting: Boolean) {
        this.reconnecting = reconnecting
    }

    fun isDialogShowing() = primaryDialog?.isShowing == true || bleDialog?.isShowing == true

    fun setConnectionButton(enabled: Boolean) {}

    fun showStatus(show: Boolean) {}

    fun resetConnection() = presenter.clearConnection()

    fun showUnpairing() {}

    fun resetAndDismiss() {
        dismissBleDialog()
        presenter.resetState()
    }

    fun dismissBleDialog() {
        bleDialog?.dismiss()
    }

    fun navigateFromTag(tag: String) {}

    fun popupDialog() {}

    fun replaceFragment(fragmentClass: Class<out Fragment>) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_fragment, fragmentClass.getDeclaredConstructor().newInstance())
            .addToBackStack(fragmentClass.name)
            .commit()
    }

    /** Closes the forgot-password screen and what was opened after it. */
    fun popForgotPasswordFragment() {
        supportFragmentManager.popBackStack(ForgotPasswordFragment::class.java.name, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    private class BleDisconnectedObserver(
        private val onDisconnected: () -> Unit,
        private val activity: MainActivity
    ) : Function1<ConnectionEvent, Unit> {

        override fun invoke(event: ConnectionEvent) {
            onBleDisconnected(event)
        }

        /**
         * The callback runs first. The presenter connection, pending actions, presenter state and
         * BLE state (UNKNOWN) are then reset before any reconnect decision reads them.
         */
        private fun onBleDisconnected(event: ConnectionEvent) {
            Logger.e("MainActivity", "BleDisconnectedEvent called")
            onDisconnected()
            activity.presenter.clearConnection()
            activity.clearPendingActions()
            activity.presenter.resetState()
            activity.setBleState(BleConstants.BleState.UNKNOWN.value)
            
            val androidBle = activity.bluetoothManager
            // The reconnect path runs only when an adapter exists, Bluetooth is enabled and no
            // connection attempt is in progress.
            if (androidBle.adapter != null &&
                androidBle.adapter!!.isEnabled &&
                !activity.isConnecting()) {
                // While no scan is active, a 100 ms timer re-checks the presenter flags on the
                // main thread before it may request a sync. Errors from the timer are ignored.
                if (!activity.isScanActive()) {
                    // Delayed check whether a sync should be requested
                    TimerObservable.timer(
                        100L,
                        java.util.concurrent.TimeUnit.MILLISECONDS
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            activity.logEvent("~~~~~~~~~~~~~~[FUNCTION_MAIN_ACTIVITY_OBSERVER_RESULT]~~~~~~~~~~~~~~")
                            // && binds tighter than ||. A sync is requested when auto-connect is
                            // off, or when the presenter is idle (not connected, not scanning)
                            // with a throttle pending.
                            if (!activity.isAutoConnectEnabled ||
                                !activity.presenter.isConnected && !activity.presenter.isScanning && activity.presenter.isThrottlePending
                            ) {
                                activity.presenter.requestSync()
                            }
                        }, {
                        })
                }
                // These flags are set whenever Bluetooth is usable and no connection is in
                // progress, even if the delayed check was skipped.
                activity.setScanning(false)
                activity.setReconnecting(true)
            }
            // With auto-connect on, an existing connection or scan means autoConnect is not
            // started again.
            if ((activity.presenter.isConnected || activity.presenter.isScanning) &&
                activity.isAutoConnectEnabled) {
                return
            }
            // autoConnect starts only when no dialog is showing.
            if (!activity.isDialogShowing()) {
                activity.setConnectionButton(true)
                activity.presenter.autoConnect()
            }
        }
    }

  /**
   * Each action wraps the activity in a Function0 so it can be passed as a callback.
   */
  private class ShowStatusAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class ShowStatusOnlyAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionOnlyAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class DeviceEventAction(private val activity: MainActivity) : Function1<DeviceStateEvent, Unit> {
    override fun invoke(event: DeviceStateEvent) {
      onEvent(event)
    }

    private fun onEvent(event: DeviceStateEvent) {
      EventBus.register(activity, DeviceStateEvent::class.java)
      activity.showUnpairing()
    }
  }

  /**
   * The ref may still hold null. Dismissal is then skipped, but the presenter reset always runs.
   */
  private class DismissDialogAction(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val activity: MainActivity,
  ) : Function0<Unit> {
    override fun invoke() {
      dialogRef.element?.dismiss()
      activity.presenter.resetAfterDismiss()
    }
  }

  private class DismissAndResetAction(
    private val dialogRef: Ref.ObjectRef<AlertDialog?>,
    private val activity: MainActivity,
  ) : Function0<Unit> {
    override fun invoke() {
      dialogRef.element?.dismiss()
      activity.resetAndDismiss()
    }
  }

  /**
   * The BLE dialog is dismissed and scanning stopped before the not-found toast is shown.
   */
  private class ToastAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.dismissBleDialog()
      activity.presenter.stopScanning()
      val toast =
        Toast.makeText(
          activity,
          StringResolver.getString(activity, R.string.toast_msg_robot_not_found),
          Toast.LENGTH_LONG,
        )
      toast.show()
    }
  }

  private class RetryAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.dismissBleDialog()
    }
  }

  private class ShowStatusAltAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionAltAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }

  private class ShowStatusThirdAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.showStatus(true)
    }
  }

  private class ResetConnectionThirdAction(private val activity: MainActivity) : Function0<Unit> {
    override fun invoke() {
      activity.resetConnection()
    }
  }
    
    // issue 7: members these screens call
    /** Closes the screen on top. */
    fun navigateBack() {
        supportFragmentManager.popBackStack()
    }
}

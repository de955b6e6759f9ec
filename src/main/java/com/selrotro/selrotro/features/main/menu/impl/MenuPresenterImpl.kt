/*
 * Presents the side menu to an attached AlertView. start pushes the current offline flag and
 * connection state, then keeps the view updated from four EventBus events until detach unregisters
 * them and drops the view. attachView must come before start for the first push to reach a view.
 * logout starts one background token removal per robot serial, then clears the stored user.
 */
package com.selrotro.selrotro.features.main.menu.impl

import app.ui.alert.AlertView
import app.ui.alert.MenuPresenter
import com.selrotro.selrotro.R
import data.DataManager
import events.ConnectionEvent
import events.EventBus
import events.InternetConnectedEvent
import events.InternetDisconnectedEvent
import events.SettingsEvent
import mainscreen.MainInteractor
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/** The side menu: its items follow the network and the robot's connection; logout stops the robots' pushes and forgets the user. */
class MenuPresenterImpl @Inject constructor(private val dataManager: DataManager, private val interactor: MainInteractor) : MenuPresenter {

    /**
     * Null before attachView and after detach; every callback uses a safe call, so an event that
     * arrives with no view does nothing.
     */
    private var view: AlertView? = null

    override fun attachView(view: AlertView) {
        this.view = view
    }

    override fun start() {
        // The first argument is an offline flag, hence the negated isOnline; the connected and
        // disconnected handlers below pass false and true for the same flag.
        view?.onNetworkStateChanged(!dataManager.isOnline(), dataManager.connectionState().state())
        EventBus.register(this, InternetConnectedEvent::class.java) { view?.onNetworkStateChanged(false, dataManager.connectionState().state()) }
        EventBus.register(this, InternetDisconnectedEvent::class.java) { view?.onNetworkStateChanged(true, dataManager.connectionState().state()) }
        EventBus.register(this, ConnectionEvent::class.java) { view?.refreshMenuItems(dataManager.connectionState().state()) }
        EventBus.register(this, SettingsEvent::class.java) { view?.onStandByModeChanged(it.firstStandByMode) }
    }

    /**
     * Unregisters the same four event types that start registered under this presenter, then drops
     * the view so it is not held after the screen goes.
     */
    override fun detach() {
        EventBus.unregister(this, InternetConnectedEvent::class.java)
        EventBus.unregister(this, InternetDisconnectedEvent::class.java)
        EventBus.unregister(this, ConnectionEvent::class.java)
        EventBus.unregister(this, SettingsEvent::class.java)
        view = null
    }

    override fun buildMenuItems(isFirstStandByMode: Boolean): List<Int> =
        listOf(R.string.app_menu_profile, R.string.app_menu_alerts, R.string.menu_item_help, R.string.btn_menu_item_faqs, R.string.app_menu_settings)

    override fun getCountryCode(): String? = dataManager.user().profile().country

    /** Each robot's push token of this phone is removed; the removals run on after the menu is gone. */
    override fun logout() {
        // A null robot entry, a null config or serial, or an empty serial is skipped; for example,
        // serials "A" and "" send one removal.
        dataManager.robots().values.mapNotNull { it?.robotConfig?.serialNumber }.filter { it.isNotEmpty() }.forEach {
            // Each removal is subscribed on the io scheduler and its errors are only printed, so a
            // failed removal does not stop the logout.
            interactor.removeNotificationToken(dataManager.api(), it, dataManager.local().notificationToken())
                .subscribeOn(Schedulers.io())
                .subscribe({ }, { e -> e.printStackTrace() })
        }
        dataManager.user().profile().token = null
        dataManager.user().clearUser()
    }

    override fun clearSession() = dataManager.clearSession()
}

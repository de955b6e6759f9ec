package dashboardcontract

import commands.CommandSender
import data.DataManager
import io.reactivex.Observable
import javax.inject.Inject

/** The dashboard's robot and server work. */
class DashboardInteractor @Inject constructor(private val dataManager: DataManager) {

    /** Tells the robot to follow its schedule or not. */
    fun saveAutoMode(dataManager: DataManager, enabled: Boolean) = CommandSender(dataManager).setAutoMode(enabled)

    /** The robot's notifications from the notification server. */
    fun rxNotification(account: String, serialNumber: String, accessToken: String, userType: Int, channel: Int, limit: Int, localeCode: Int): Observable<List<Map<String, Any?>>> =
        dataManager.api().notifications(accessToken, account, serialNumber, userType, channel, limit, localeCode)
}

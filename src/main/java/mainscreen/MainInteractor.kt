/*
 * Wraps the main screen's server calls. Each method only builds its request and returns the API
 * call's result as it is, so subscribing and handling errors is left to the caller. The API
 * clients come in as arguments, and the injected DataManager supplies only the token endpoints'
 * URLs.
 */
package mainscreen

import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.model.request.LinkToFileRequest
import com.selrotro.selrotro.data.model.request.SendEmailRequest
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import com.selrotro.selrotro.data.remote.servernetwork.iot.restApi.AwsUserApiClient
import data.DataManager
import javax.inject.Inject

/** The main screen's server calls: firmware check, push tokens, mails to the admin, unlinking. */
class MainInteractor @Inject constructor(private val dataManager: DataManager) {

    fun getLinkToFile(api: ServerApi, token: String, request: LinkToFileRequest) = api.linkToFile(token, request)

    /**
     * Numbers go into the map as strings, so userType 2 becomes "2". The URL comes from
     * DataManager.notificationUrl with the insert-token entry.
     */
    fun registerNotificationToken(api: ServerApi, serialNumber: String, notificationToken: String, userType: Int, platform: Int, version: String, languageId: Int) =
        api.insertToken(dataManager.notificationUrl(AppConstants.TokenUrls.insertTokenUrl), mapOf(
            "serialNumber" to serialNumber, "token" to notificationToken, "userType" to "$userType",
            "platform" to "$platform", "appVersion" to version, "language" to "$languageId"))

    /**
     * Removal sends only the serial number and token, under the same keys the insert uses.
     */
    fun removeNotificationToken(api: ServerApi, serialNumber: String, notificationToken: String) =
        api.removeToken(dataManager.notificationUrl(AppConstants.TokenUrls.removeTokenUrl), mapOf("serialNumber" to serialNumber, "token" to notificationToken))

    fun sendEmail(api: ServerApi, token: String, request: SendEmailRequest) = api.sendEmail(token, request)

    /**
     * Goes through the IoT user client rather than ServerApi.
     */
    fun unlinkRobot(iotApi: AwsUserApiClient, token: String, serialNumber: String) = iotApi.unlinkCustomerProduct(token, serialNumber)
}

/*
 * Registers the phone's push token with the notification server. The insert-token URL is resolved
 * through the data manager and the fields go as a string map, so numbers are sent as their decimal
 * text.
 */
package alertlist

import com.selrotro.selrotro.data.model.response.ErrorCodeResponse
import com.selrotro.selrotro.data.model.usermodel.AccountDetails
import com.selrotro.selrotro.data.constant.AppConstants
import data.DataManager
import io.reactivex.Observable
import javax.inject.Inject

/** The notification server's calls: registers the phone for the robot's pushes. */
class AlertInteractor @Inject constructor(private val dataManager: DataManager) {

    /**
     * A null userId is sent as an empty string rather than dropped.
     */
    fun registerToken(
        account: AccountDetails,
        serialNumber: String,
        userId: String?,
        userType: Int,
        platform: Int,
        limit: Int,
        language: String,
    ): Observable<ErrorCodeResponse> = dataManager.api().insertToken(
        dataManager.notificationUrl(AppConstants.TokenUrls.insertTokenUrl),
        mapOf(
            "serialNumber" to serialNumber, "userId" to userId.orEmpty(), "userType" to userType.toString(),
            "platform" to platform.toString(), "limit" to limit.toString(), "language" to language,
        ),
    )
}

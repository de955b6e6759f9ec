package app.ui.validation

import com.selrotro.selrotro.data.model.request.ChangeCustomerFullNameRequest
import com.selrotro.selrotro.data.model.request.ChangeCustomerPasswordRequest
import com.selrotro.selrotro.data.model.request.ChangeNameRequest
import com.selrotro.selrotro.data.model.request.SendEmailRequest
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.features.App
import javax.inject.Inject

/** The profile screen's server calls. */
class ProfileInteractor @Inject constructor() {

    fun fetchProfileData(api: ServerApi, token: String) = api.accountDetails(token)

    fun sendEmail(api: ServerApi, token: String, request: SendEmailRequest) = api.sendEmail(token, request)

    /** Error code 28: the account has no robot with that serial number. */
    fun changeName(api: ServerApi, token: String, request: ChangeNameRequest) = api.changeName(token, request)

    /** Error code 29: the server does not take the name. */
    fun changeFullName(api: ServerApi, token: String, request: ChangeCustomerFullNameRequest) =
        api.updateName(token, mapOf("fullName" to request.fullName))

    fun changePassword(api: ServerApi, token: String, request: ChangeCustomerPasswordRequest) = api.changePassword(token, request)

    fun deleteAccount(api: ServerApi, token: String) = api.deleteAccount(token)

    /** Stops the pushes of the robots (serial numbers joined by dots) to this phone. */
    fun removeTokens(api: ServerApi, deviceId: String, userId: String?, serialNumbers: String) =
        api.removeToken(App.appComponent().dataManager().notificationUrl(AppConstants.TokenUrls.removeTokenUrl), mapOf("deviceId" to deviceId, "userId" to userId.orEmpty(), "serialNumbers" to serialNumbers))
}

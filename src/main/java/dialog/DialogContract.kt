/*
 * Declares the calls of the e-mail sign-in presenter and provides an interactor that forwards each
 * request to the ServerApi passed in with that call. Only the product and account-detail calls
 * have side effects: as each result passes through, they copy what the server returned into the
 * user data held by DataManager.
 */
package dialog

import com.selrotro.selrotro.data.model.request.LoginRequest
import com.selrotro.selrotro.data.model.request.ResendConfirmRequest
import com.selrotro.selrotro.data.remote.servernetwork.ServerApi
import data.DataManager
import javax.inject.Inject

/** The e-mail sign-in. */
interface DialogPresenter {
    fun attachView(view: Any)
    fun onDestroy()
    fun onStart()
    fun validateInput(email: String, password: String): Boolean
    fun onLoginClicked(email: String, pass: String)
    fun onResendConfirmation(email: String)
}

/** The account server's sign-in calls; what they bring back is kept in the app's data. */
class DialogInteractor @Inject constructor(private val dataManager: DataManager) {

    fun clearCache(api: ServerApi, email: String) = api.clearCache(mapOf("email" to email))

    fun login(api: ServerApi, request: LoginRequest) = api.login(request)

    /**
     * Keeps each product's serialNumber only when it is a String, and the set drops repeats:
     * [{serialNumber: A1}, {serialNumber: A1}, {}] stores {A1}.
     */
    fun fetchProducts(api: ServerApi, token: String) = api.products(token)
        .doOnNext { products -> dataManager.user().setRobots(products.mapNotNull { it["serialNumber"] as? String }.toSet()) }

    fun fetchRobotLocations(api: ServerApi, token: String) = api.robotLocations(token)

    /**
     * The profile fields and the contact e-mail are assigned before saveProfile, so the saved
     * profile includes them. None of this runs until the returned stream is subscribed and emits.
     */
    fun fetchAccountDetails(api: ServerApi, token: String) = api.accountDetails(token)
        .doOnNext { details ->
            dataManager.user().profile().apply {
                firstName = details.firstName
                lastName = details.lastName
                email = details.email
                country = details.country
                isAdmin = details.isAdmin
                isPowerUser = details.isPowerUser
            }
            dataManager.user().contact().setEmail(details.email)
            dataManager.user().saveProfile()
        }

    fun resendConfirmation(api: ServerApi, request: ResendConfirmRequest) = api.resendConfirmation(request)
}

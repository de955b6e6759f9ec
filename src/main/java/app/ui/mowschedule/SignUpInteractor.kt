package app.ui.mowschedule

import com.selrotro.selrotro.data.model.request.SignUpRequest
import data.DataManager
import javax.inject.Inject

/** Creates the account on the account server. */
class SignUpInteractor @Inject constructor(private val dataManager: DataManager) {
    fun signUp(authToken: String?, request: SignUpRequest) = dataManager.api().signUp(authToken, request)
}

package app.ui.loading

import com.selrotro.selrotro.data.model.request.ResetPasswordRequest
import data.DataManager
import javax.inject.Inject

/** Sets the new password on the account server. */
class ResetPasswordInteractor @Inject constructor(private val dataManager: DataManager) {
    fun doResetPasswordRequest(packageName: String, request: ResetPasswordRequest) =
        dataManager.api().resetPassword(packageName, request)
}

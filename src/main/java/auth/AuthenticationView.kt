package auth

import com.selrotro.selrotro.features.base.BaseLoadingView

/** The re-authentication screen before a PIN reset. */
interface AuthenticationView : BaseLoadingView {
    /** The account server turned the inputs down: shows the error and keeps them to compare the next try with. */
    fun saveInputsAndShowProgress()

    fun openResetPin()

    fun hideProgress()
}

package auth

import com.selrotro.selrotro.features.base.BasePresenter2

/** The re-authentication screen before a PIN reset. */
interface AuthenticationView : BasePresenter2 {
    /** The account server turned the inputs down: shows the error and keeps them to compare the next try with. */
    fun saveInputsAndShowProgress()

    fun openResetPin()

    fun hideProgress()
}

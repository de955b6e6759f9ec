/*
 * Pairs the sign-in choice screen with a presenter that only forwards clicks: sign-in opens login,
 * sign-up opens sign-up, and a Google sign-in success is only logged. The view is held from
 * attachView until detachView, and clicks after detachView reach no view.
 */
package signincontract

import app.ui.theme.Logger
import javax.inject.Inject

/** The sign-in choice screen. */
interface SignInView {
    fun openSignUp()
    fun openLogin()
}

interface SignInPresenter {
    fun attachView(view: SignInView)
    fun detachView()
    fun onSignInClicked()
    fun onSignUpClicked()
    fun onGoogleSignInSuccess()
}

/** Sends the user on to e-mail sign-in or sign-up. */
class SignInPresenterImpl @Inject constructor() : SignInPresenter {
    private var view: SignInView? = null

    override fun attachView(view: SignInView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun onSignInClicked() {
        view?.openLogin()
    }

    override fun onSignUpClicked() {
        view?.openSignUp()
    }

    override fun onGoogleSignInSuccess() {
        Logger.instance.log("SignIn", "Google sign-in succeeded")
    }
}

package app.ui.loading

/** Sets a new password with the token of a reset link. */
interface ResetPasswordPresenterContract {
    fun setView(view: LoadingView)
    fun detachView()
    fun resetPassword(token: String, newPassword: String, newPassword2: String)
}

package auth

interface AuthenticationPresenter {
    fun attachView(view: AuthenticationView)

    fun detachView()

    fun isInputValid(email: String, password: String): Boolean

    /** Only the signed-in account may reset its robot's PIN. */
    fun isEmailAccepted(email: String): Boolean

    fun authenticate(email: String, password: String)
}

package app.ui.mowschedule

/** The "check your e-mail" screen. */
interface CheckEmailView {
    fun release()
    fun appendEmail(email: String)
}

interface CheckEmailPresenter {
    fun onAttach(view: CheckEmailView)
    fun detach()
}

package app.ui.progress

/** The update-available screen's presenter: the connection states to the robot and the server, and the offered version. */
interface ConnectionMvpPresenter {
    fun attachView(view: ProgressView)
    fun detachView()
    fun getSoftwareVersion(): String
    fun getUserFirstName(): String?
    fun onContinueClicked()
}

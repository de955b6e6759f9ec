package app.ui.network

/** The update's result texts: what the firmware check found, and whether the robot is ready for it. */
interface UpdateFeaturesPresenter {
    fun attachView(view: NetworkView)
    fun startListening()
    fun onDataRefresh()
    fun updateViewState()
}

package app.noupdatescontract

import data.DataManager
import javax.inject.Inject

interface NoUpdatesView

/** The no-updates notice: the robot's software version, which the server found up to date. */
class NoUpdatesPresenter @Inject constructor(private val dataManager: DataManager) {
    private var view: NoUpdatesView? = null

    fun attachView(view: NoUpdatesView) {
        this.view = view
    }

    fun getVersionText(): String = dataManager.currentRobot().robotConfig.softwareVersionRelease ?: ""

    fun onDestroy() {
        view = null
    }
}

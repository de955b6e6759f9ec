package brickedrobot

import javax.inject.Inject

interface BrickedRobotView {
    fun release()
}

/** The notice that the robot's software could not be restored. */
class BrickedRobotPresenter @Inject constructor() {
    private var view: BrickedRobotView? = null

    fun attachView(view: BrickedRobotView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }
}

package com.selrotro.selrotro.features.main.softwareupdate.tasks.steps

import app.softwareupdate.SoftwareUpdateInteractor
import app.softwareupdate.SoftwareUpdateView
import data.DataManager

/** Makes the step object for the steps the screen shows. */
class SoftwareUpdateStepsFactory(
    private val stepCount: Int,
    private val robotType: Byte,
    private val dataManager: DataManager,
    private val interactor: SoftwareUpdateInteractor,
    private val view: SoftwareUpdateView,
) {
    /** Four steps (download, burning, reboot, defaults) have no backup step of their own: burning follows the download. */
    fun create(): SoftwareUpdateStepsPresenter =
        if (stepCount == 4) object : SoftwareUpdateStepsPresenter(dataManager, interactor, view) {
            override fun proceedToBackup() = startBurningStep()
        } else SoftwareUpdateStepsPresenter(dataManager, interactor, view)
}

package app.iot.robotpicker.viewmodel

import androidx.lifecycle.ViewModel
import app.iot.robotpicker.RobotPickerEvent
import app.iot.robotpicker.RobotPickerState
import data.DataManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject

/**
 * The admin's robot choice: set up a robot nearby, or pick one of the saved cloud robots by its
 * serial number.
 */
class RobotPickerViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    private val states = MutableSharedFlow<RobotPickerState>(replay = 1, extraBufferCapacity = 8)
    val state: Flow<RobotPickerState> = states

    fun send(event: RobotPickerEvent) {
        when (event) {
            RobotPickerEvent.FirstType -> states.tryEmit(RobotPickerState.NavigateToSetup)
            RobotPickerEvent.SecondType -> states.tryEmit(RobotPickerState.SavedRobotsLoaded(dataManager.savedIotRobots()))
            is RobotPickerEvent.RobotSwiped -> {
                dataManager.setSavedIotRobots(dataManager.savedIotRobots() - event.name)
                states.tryEmit(RobotPickerState.SavedRobotsUpdated(dataManager.savedIotRobots()))
            }
            is RobotPickerEvent.RobotChosen -> choose(event.name)
            is RobotPickerEvent.SubmitName -> {
                dataManager.setSavedIotRobots(dataManager.savedIotRobots() - event.name + event.name)
                choose(event.name)
            }
        }
    }

    private fun choose(serialNumber: String) {
        dataManager.setSelectedSerial(serialNumber)
        states.tryEmit(RobotPickerState.FinishSetup)
    }
}

package app.iot.robotpicker.viewmodel

import androidx.lifecycle.ViewModel
import app.iot.robotpicker.RobotPickerEvent
import app.iot.robotpicker.RobotPickerState
import app.product.ProductInteractor
import data.DataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import javax.inject.Inject

/**
 * The admin's robot choice: set up a robot nearby, or pick one of the saved cloud robots by its
 * serial number.
 */
class RobotPickerViewModel @Inject constructor(private val dataManager: DataManager, private val interactor: ProductInteractor) : ViewModel() {

    private val states = MutableSharedFlow<RobotPickerState>(replay = 1, extraBufferCapacity = 8)
    val state: Flow<RobotPickerState> = states

    /** The serial number that the server did not know; the prompt's "Remove" takes it off the saved robots. */
    private var notFound: String? = null

    fun send(event: RobotPickerEvent) {
        when (event) {
            RobotPickerEvent.FirstType -> states.tryEmit(RobotPickerState.NavigateToSetup)
            RobotPickerEvent.SecondType -> {
                notFound = null
                states.tryEmit(RobotPickerState.SavedRobotsLoaded(dataManager.savedIotRobots()))
            }
            is RobotPickerEvent.RobotSwiped -> {
                dataManager.setSavedIotRobots(dataManager.savedIotRobots() - event.name)
                states.tryEmit(RobotPickerState.SavedRobotsUpdated(dataManager.savedIotRobots()))
            }
            is RobotPickerEvent.RobotChosen -> if (event.name == notFound) send(RobotPickerEvent.RobotSwiped(event.name)) else choose(event.name)
            is RobotPickerEvent.SubmitName -> {
                dataManager.setSavedIotRobots(dataManager.savedIotRobots() - event.name + event.name)
                choose(event.name)
            }
        }
    }

    /** The IoT server checks the serial number, as the robot registration does; one it does not know brings the "Robot not found" prompt. */
    private fun choose(serialNumber: String) {
        states.tryEmit(RobotPickerState.ShowLoading)
        interactor.checkSerial(dataManager.api(), dataManager.user().profile().token.orEmpty(), serialNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                states.tryEmit(RobotPickerState.HideLoading)
                if (response.errorCode == null) {
                    dataManager.setSelectedSerial(serialNumber)
                    states.tryEmit(RobotPickerState.FinishSetup)
                } else {
                    notFound = serialNumber
                    states.tryEmit(RobotPickerState.RemoveRobotPrompt(serialNumber))
                }
            }, { states.tryEmit(RobotPickerState.HideLoading) })
    }
}

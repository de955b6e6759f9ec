/*
 * Two closed sets pass between the robot picker screen and its view model. Events carry the user's
 * actions, with a robot's serial number where one is needed. States tell the screen what to show
 * next: saved robot lists, a loading spinner, a remove prompt or navigation.
 */
package app.iot.robotpicker

/** What the robot picker screen shows next. */
sealed class RobotPickerState {
    data class SavedRobotsLoaded(val robots: List<String>) : RobotPickerState()
    data class SavedRobotsUpdated(val robots: List<String>) : RobotPickerState()
    data class RemoveRobotPrompt(val name: String) : RobotPickerState()
    object NavigateToSetup : RobotPickerState()
    object FinishSetup : RobotPickerState()
    object ShowLoading : RobotPickerState()
    object HideLoading : RobotPickerState()
}

/** What the user did on the robot picker screen. */
sealed class RobotPickerEvent {
    object FirstType : RobotPickerEvent()
    object SecondType : RobotPickerEvent()
    data class RobotSwiped(val name: String) : RobotPickerEvent()
    data class RobotChosen(val name: String) : RobotPickerEvent()
    data class SubmitName(val name: String) : RobotPickerEvent()
}

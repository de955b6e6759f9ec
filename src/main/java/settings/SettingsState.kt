package settings

import data.DataManager

/** The robot's settings as the app last saved them. */
class SettingsState {
    var settings: Map<String, Any> = emptyMap()
        private set

    fun load(dataManager: DataManager) {
        settings = dataManager.robotSettings() ?: emptyMap()
    }

    /** Saves the robots and their settings. */
    fun sync(dataManager: DataManager) = dataManager.saveRobots()
}

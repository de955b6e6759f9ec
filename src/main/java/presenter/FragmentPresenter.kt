/*
 * Gives screens reads of DataManager: font scale, the current robot's name and model, its network
 * flags, and the local settings. Each getter asks DataManager again on every call.
 */
package presenter

import com.selrotro.selrotro.data.model.robotmodel.DailyProgram
import data.DataManager
import javax.inject.Inject

/** What every screen reads of the app and the robot: text size and the robot's state. */
class FragmentPresenter @Inject constructor(private val dataManager: DataManager) {

    val fontScale: Float get() = dataManager.fontScale()

    var screenName: String = ""

    fun loadData() = dataManager.load()

    fun refresh() = dataManager.load()

    fun getRobotModel() = DailyProgram(dataManager.robotModel())

    /**
     * A robot without a custom name yields an empty string.
     */
    fun getRobotName(): String = dataManager.currentRobot().robotConfig.customName.orEmpty()

    fun isConnected(): Boolean = dataManager.robotNetwork().isConnected

    fun isBusy(): Boolean = dataManager.robotNetwork().isBusy

    fun isSyncing(): Boolean = dataManager.robotNetwork().isSyncing

    fun settings() = dataManager.localDataManager.settings
}

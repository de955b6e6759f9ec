package app.ui.setup.presenter

import app.model.ConnectionItem
import app.ui.setup.RobotSetupView
import com.selrotro.selrotro.features.base.robotconnection.RobotConnection
import data.DataManager
import events.CommandEvent
import events.DeviceEvent
import events.EventBus
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Finds the robots in reach and connects to the one chosen. */
interface SetupPresenter {
    fun attachView(view: RobotSetupView)
    fun detachView()
    fun selectRobot(sn: String)
    /** Whether the main screen opens for a power user. */
    fun nextScreen(): Boolean
    fun onUnsupportedRobotsConfirmed()
}

/**
 * Searches over the robot link for [SCAN_SECONDS], then lists what it found. A robot this app
 * can set up advertises a name that ends in the last four digits of its serial number.
 */
class RobotListPresenter @Inject constructor(private val dataManager: DataManager) : SetupPresenter {
    private var view: RobotSetupView? = null
    private val robots = ArrayList<Any>()
    private val unsupported = ArrayList<String>()
    private var scan: Disposable? = null
    var selectedRobot: String? = null
        private set

    override fun attachView(view: RobotSetupView) {
        this.view = view
        val connection = dataManager.robotNetwork().getRobotConnection()
            ?: RobotConnection(null, null, dataManager).also { dataManager.robotNetwork().setRobotConnection(it) }
        EventBus.register(this, CommandEvent::class.java) { event ->
            when (event.command()) {
                80 -> {
                    robots.clear()
                    unsupported.clear()
                }
                92 -> {
                    val name = event.data()?.getString("aa").orEmpty()
                    if (name.matches(Regex(".*[0-9]{4}"))) robots += ConnectionItem(event.data()?.getString("a").orEmpty(), name) else unsupported += name
                }
            }
        }
        EventBus.register(this, DeviceEvent::class.java) { this.view?.onSetupFinished() }
        connection.connect("PowerUser")
        scan = EventBus.runAfterDelay(this, SCAN_SECONDS, TimeUnit.SECONDS) {
            dataManager.robotNetwork().link.stopScan()
            this.view?.showRobots(robots, Pair(unsupported.isNotEmpty(), unsupported.joinToString()))
        }
    }

    override fun detachView() {
        scan?.dispose()
        dataManager.robotNetwork().link.stopScan()
        EventBus.unregister(this, CommandEvent::class.java)
        EventBus.unregister(this, DeviceEvent::class.java)
        view = null
    }

    override fun selectRobot(sn: String) {
        selectedRobot = sn
    }

    override fun nextScreen() = dataManager.user().profile().isPowerUser == true

    /** With no robot to set up, the user goes on without one. */
    override fun onUnsupportedRobotsConfirmed() {
        if (robots.isEmpty()) view?.onSetupFinished()
    }

    companion object {
        const val SCAN_SECONDS = 3L
    }
}

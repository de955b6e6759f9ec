package com.selrotro.selrotro.features.base.robotconnection

import androidx.core.os.bundleOf
import com.selrotro.selrotro.features.base.BasePresenter
import com.selrotro.selrotro.features.base.BaseView
import data.DataManager
import events.CommandEvent
import events.EventBus

/** The app's connection to the robots over the robot link; it reports what it finds on the event bus. */
class RobotConnection(
    private var view: BaseView?,
    private var presenter: BasePresenter<BaseView>?,
    private val dataManager: DataManager,
) {
    fun attach(view: BaseView, presenter: BasePresenter<BaseView>) {
        this.view = view
        this.presenter = presenter
    }

    fun detach() {
        dataManager.robotNetwork().link.stopScan()
        view = null
        presenter = null
    }

    /** Searches the robots in reach: 80 clears the found list, then each robot comes as 92 with its address ("a") and name ("aa"). */
    fun connect(serialNumber: String) {
        EventBus.post(CommandEvent(80, null))
        dataManager.robotNetwork().link.startScan { address, name ->
            EventBus.post(CommandEvent(92, bundleOf("a" to address, "aa" to name)))
        }
    }
}

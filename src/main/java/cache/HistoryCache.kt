package cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrotro.selrotro.data.model.response.ProductOperation
import data.DataManager
import events.EventBus
import events.EventResponse

/** Asks the robot for its last operations; its answer lands in the history and is announced as response 1077. */
class HistoryCache(private val dataManager: DataManager) {
    fun sync() {
        dataManager.robotNetwork().link.send(LAST_OPERATIONS) { code, values ->
            val operations = Gson().toJsonTree(values["operations"])
            dataManager.history().lastOperations = Gson().fromJson(operations, object : TypeToken<MutableList<ProductOperation>>() {}.type)
            EventBus.post(EventResponse(code, dataManager.history().lastOperations != null))
        }
    }

    companion object {
        const val LAST_OPERATIONS = 1077
    }
}

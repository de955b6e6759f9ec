package helpers

import data.DataManager

/** Connection help for the robot search, over the app's data; the search asks nothing of it yet. */
class ConnectionHelper(dataManager: DataManager)

package repository

import data.DataManager

/** Constructed by the robot settings presenter, which does not call it. */
class LinkToFileRepository(private val dataManager: DataManager)

package repository

import data.DataManager

/** The app settings' store: they are kept in the app's preferences, through the DataManager. */
class AppSettingsRepository(private val dataManager: DataManager)

package com.selrotro.selrotro.data.model.classes

import app.ui.connectionicons.SettingItem2

/** A plain setting row of the robot's settings list. */
class AppSetting(id: Int?, title: String, value: String, description: String, options: List<String>) :
    SettingItem2(id, title, value, description, options)

package com.selrotro.selrotro.data.model.robotmodel

/** A language the app can switch to: its Lokalise locale id and its name. */
data class Languages(val id: String?, val name: String?, var isEnabled: Boolean = true)

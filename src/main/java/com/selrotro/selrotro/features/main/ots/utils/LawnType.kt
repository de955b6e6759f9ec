package com.selrotro.selrotro.features.main.ots.utils

/** The lawn's layout: one main zone, or a main zone with sub-zones. */
enum class LawnType { Main, MainPlus }

/** Which picker a value belongs to: the main zone's area or a sub-zone's area. */
enum class PickerTarget { Main, Sub }

/** How the previous sub-zone's distance was set; [type] is what zoneSetup.pickerMode holds. */
enum class PickerMode(val type: Int) { NotSelected(0), Manually(1), Active(2) }

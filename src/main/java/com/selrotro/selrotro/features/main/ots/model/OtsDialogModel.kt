package com.selrotro.selrotro.features.main.ots.model

import com.selrotro.selrotro.R

/** The two-button "manage robot" dialogs of the setup: what to do with the robot before going on. */
enum class OtsDialogModel(
    val titleRes: Int?,
    val subtitleRes: Int?,
    val positiveBtnTextRes: Int?,
    val negativeBtnTextRes: Int?,
    val imageRes: Int? = null,
    val lottieAnim: Int? = null,
) {
    PlaceInBase(R.string.ots_place_in_base, R.string.ots_place_in_base_subtitle, R.string.done, R.string.cancel, R.drawable.ots_robot),
    Station(R.string.ots_check_station, R.string.ots_check_station_subtitle, R.string.try_again, R.string.cancel, R.drawable.tracks_empty_dock),
}

package com.selrotro.selrotro.features.main.quasaTec.model

import com.selrotro.selrotro.R

/** The two-button dialogs of the learn-distance flow: their texts, image and animation; null leaves a part out. */
enum class QuasaTecDialogModel(
    val titleRes: Int?,
    val subtitleRes: Int?,
    val positiveBtnTextRes: Int?,
    val negativeBtnTextRes: Int?,
    val imageRes: Int?,
    val lottieAnim: Int?,
) {
    /** The robot must stand in its station to learn the distance from it. */
    PlaceInBase(
        R.string.learn_distance_place_in_station,
        R.string.learn_distance_place_in_station_subtitle,
        R.string.done,
        R.string.cancel,
        R.drawable.robot_default,
        null
    )
}

/*
 * Defines the pop-up alerts of this feature. Each entry bundles a title, a subtitle and optional
 * image, top-image, animation and button-text resources. Every alert shows an OK positive button
 * unless an entry overrides it.
 */
package com.selrotro.selrotro.features.main.ots.model

import com.selrotro.selrotro.R

enum class AlertType(
    val titleRes: Int?,
    val subtitleRes: Int?,
    val animRes: Int? = null,
    val imageRes: Int? = null,
    val topImageRes: Int? = null,
    val negativeBtnTextRes: Int? = null,
    val positiveBtnTextRes: Int? = R.string.ok,
) {
    AdjustWire(
        R.string.adjust_the_wire,
        R.string.adjust_the_wire_subtitle,
        imageRes = R.drawable.wire_need_adjusting_alert
    ),
    DockingFailed(
        R.string.robot_lost_connection,
        R.string.robot_lost_connection_try_again,
        imageRes = R.drawable.tracks_empty_dock,
        topImageRes = R.drawable.red_border
    ),
    /**
     * This is the only alert with a second button: Cancel appears beside the default OK.
     */
    WireTestStopped(
        R.string.wire_test_stopped,
        R.string.wire_test_stopped_subtitle,
        imageRes = R.drawable.wire_test_stopped,
        negativeBtnTextRes = R.string.cancel
    ),
    TooClose(
        R.string.too_close,
        R.string.too_close_subtitle,
        imageRes = R.drawable.too_close_to_the_station
    )
}

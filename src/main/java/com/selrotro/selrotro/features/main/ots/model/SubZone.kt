/*
 * Maps each of the four sub-zones to its number, its OperatingZone identifier and the images and
 * animation that illustrate it. Entries follow one pattern, so a new zone needs a matching
 * OperatingZone value plus all three drawables and a raw animation, or its nullable fields stay
 * null.
 */
package com.selrotro.selrotro.features.main.ots.model

import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone

enum class SubZone(
    val subZoneNumber: Int,
    val zoneIdentifier: AppConstants.OperatingZone,
    val imageResBasic: Int? = null,
    val imageResManuallyDistance: Int? = null,
    val imageResLearnStartingPoint: Int? = null,
    val animRes: Int? = null,
) {
    /**
     * After the named zoneIdentifier argument the remaining arguments are still positional. They
     * fill imageResBasic, imageResManuallyDistance, imageResLearnStartingPoint and animRes in that
     * order, so reordering the constructor parameters silently swaps the images.
     */
    One(
        1,
        zoneIdentifier = OperatingZone.SUB_1,
        R.drawable.img_learn_starting_point_1_1_2,
        R.drawable.img_learn_starting_point_1_2_2,
        R.drawable.img_learn_starting_point_1_2,
        R.raw.zone_one_animation
    ),
    Two(
        2,
        zoneIdentifier = OperatingZone.SUB_2,
        R.drawable.img_learn_starting_point_2_1_1,
        R.drawable.img_learn_starting_point_2_2_1,
        R.drawable.img_learn_starting_point_2_2,
        R.raw.zone_two_animation
    ),
    Three(
        3,
        zoneIdentifier = OperatingZone.SUB_3,
        R.drawable.img_learn_starting_point_3_1,
        R.drawable.img_learn_starting_point_3_2_1,
        R.drawable.img_learn_starting_point_3_2,
        R.raw.zone_three_animation
    ),
    Four(
        4,
        zoneIdentifier = OperatingZone.SUB_4,
        R.drawable.img_learn_starting_point_4_1,
        R.drawable.img_learn_starting_point_4_2_1,
        R.drawable.img_learn_starting_point_4_2,
        R.raw.zone_four_animation
    )
}

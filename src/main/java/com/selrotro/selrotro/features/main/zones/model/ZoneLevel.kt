/*
 * Lists four sub-zones as constants. Each pairs its number and OperatingZone with drawable
 * resources for three image variants and a raw animation resource.
 */
package com.selrotro.selrotro.features.main.zones.model

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.constant.AppConstants.OperatingZone

/**
 * The resource parameters are nullable with null defaults, but all four constants supply every one
 * of them, so each entry's values are non-null even though callers still face a nullable type.
 */
enum class ZoneLevel(
    val subZoneNumber: Int,
    val zoneIdentifier: OperatingZone,
    @DrawableRes
    val imageResBasic: Int? = null,
    @DrawableRes
    val imageResManuallyDistance: Int? = null,
    @DrawableRes
    val imageResLearnStartingPoint: Int? = null,
    @RawRes
    val animRes: Int? = null
) {
    /**
     * For each entry, subZoneNumber equals the ordinal plus one: for example, Three has ordinal 2
     * and number 3. Reordering the entries would break that match.
     */
    One(
        1,
        OperatingZone.SUB_1,
        R.drawable.sub_zone_1_basic,
        R.drawable.sub_zone_1_manual_distance,
        R.drawable.sub_zone_1_learn_starting_point,
        R.raw.sub_zone_1_anim
    ),
    Two(
        2,
        OperatingZone.SUB_2,
        R.drawable.sub_zone_2_basic,
        R.drawable.sub_zone_2_manual_distance,
        R.drawable.sub_zone_2_learn_starting_point,
        R.raw.sub_zone_2_anim
    ),
    Three(
        3,
        OperatingZone.SUB_3,
        R.drawable.sub_zone_3_basic,
        R.drawable.sub_zone_3_manual_distance,
        R.drawable.sub_zone_3_learn_starting_point,
        R.raw.sub_zone_3_anim
    ),
    Four(
        4,
        OperatingZone.SUB_4,
        R.drawable.sub_zone_4_basic,
        R.drawable.sub_zone_4_manual_distance,
        R.drawable.sub_zone_4_learn_starting_point,
        R.raw.sub_zone_4_anim
    )
}

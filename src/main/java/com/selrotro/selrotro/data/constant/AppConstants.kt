/*
 * Holds the app's fixed configuration and lookup data: backend URLs built from the selected
 * environment, zone range tables, Bluetooth identifiers, enums with reverse lookups, and small
 * helpers that map settings, models and country names to values. The URL values in ConfigAccess
 * are computed once, when the companion is first initialized, and TokenUrls reads
 * notificationsBaseUrl from it, so the first access to TokenUrls also initializes ConfigAccess.
 * Each reverse lookup falls back to an UNDEFINED constant, and each model or code switch falls
 * back to a default branch, so unknown input yields a value rather than an exception. The lists,
 * map and arrays are single shared instances handed out as they are, so a change made through any
 * reference is seen by every later caller.
 */
package com.selrotro.selrotro.data.constant

import android.app.Activity
import com.selrotro.selrotro.R
import com.selrotro.selrotro.data.local.StringResolver
import model.ZoneRange
import java.util.UUID

/**
 * Global application constants.
 *
 * This class centralizes configuration values, URLs, identifiers, and reference data
 * such as languages, countries, zones, and durations.
 */
class AppConstants {

    /**
     * Runtime configuration values.
     *
     * Provides access to URLs, environment, debug flag, the last sync time,
     * language mappings and zone range tables.
     */
    companion object ConfigAccess {

        /**
         * Both properties default to an empty string; the URL builders below read only suffix, and
         * STAGE is the only constant that sets prefix.
         */
        enum class Environment(val prefix: String = "", val suffix: String = "") {
            STAGE(prefix = "stage."),
            DEV(suffix = "-dev"),
            TEST(suffix = "-test"),
            PROD;

        }

        val isDebugMode: Boolean = false

        /**
         * 360000 ms is 6 minutes.
         */
        val timeoutMillis: Long = 360000L

        /**
         * Backend environment.
         */
        val environment = Environment.PROD

        val apiBaseUrl: String = "https://api${environment.suffix}.service.example/api/"

        /**
         * Notification and token-related base URL.
         */
        val notificationsBaseUrl = "https://notifications${environment.suffix}.service.example/"

        /**
         * A mutable value shared by the whole process that starts at 0 until something assigns it;
         * nothing here synchronizes writes.
         */
        var lastSyncTime: Long = 0L

        /** This build has no demo robot. */
        fun isDemoMode(): Boolean = false

        /** The language setting as the notification server counts it. */
        fun localeCode(localeSetting: String): Int = languageCodeToId(localeSetting)

        /** The units setting as the server counts it: 1 metric, 2 imperial. */
        fun toServerValue(units: String): Int = if (units == "imperial") 2 else 1

        /**
         * Maps language codes to internal IDs.
         */
        fun languageCodeToId(code: String): Int {
            // Matching is exact and case-sensitive, so "EN" or a region tag such as "de-AT" falls
            // to 0; passing the result of UserConstants.forLanguage first turns "de-AT" into "de",
            // which yields 5. Both "nb" and "no" give 7, and "da" gives 2 even though it is listed
            // last.
            return when (code) {
                "en" -> 1
                "nl" -> 3
                "fr" -> 4
                "de" -> 5
                "it" -> 6
                "nb", "no" -> 7 // Norwegian
                "es" -> 8
                "sv" -> 9
                "cs" -> 10
                "ru" -> 11
                "pl" -> 12
                "fi" -> 13
                "hu" -> 14
                "da" -> 2
                else -> 0
            }
        }

        /**
         * 37 contiguous entries numbered 1 to 37, where each entry's second value equals the
         * previous entry's third; steps are 50 up to 500, then 100 up to 1400, then 200 up to
         * 5000, so entry 20 spans 1400 to 1600.
         */
        val wideRangesLow = arrayListOf(
            ZoneRange(1, 0, 50),
            ZoneRange(2, 50,100),
            ZoneRange(3, 100,150),
            ZoneRange(4, 150,200),
            ZoneRange(5, 200,250),
            ZoneRange(6, 250,300),
            ZoneRange(7, 300,350),
            ZoneRange(8, 350,400),
            ZoneRange(9, 400,450),
            ZoneRange(10,450,500),
            ZoneRange(11,500,600),
            ZoneRange(12,600,700),
            ZoneRange(13,700,800),
            ZoneRange(14,800,900),
            ZoneRange(15,900,1000),
            ZoneRange(16,1000,1100),
            ZoneRange(17,1100,1200),
            ZoneRange(18,1200,1300),
            ZoneRange(19,1300,1400),
            ZoneRange(20,1400,1600),
            ZoneRange(21,1600,1800),
            ZoneRange(22,1800,2000),
            ZoneRange(23,2000,2200),
            ZoneRange(24,2200,2400),
            ZoneRange(25,2400,2600),
            ZoneRange(26,2600,2800),
            ZoneRange(27,2800,3000),
            ZoneRange(28,3000,3200),
            ZoneRange(29,3200,3400),
            ZoneRange(30,3400,3600),
            ZoneRange(31,3600,3800),
            ZoneRange(32,3800,4000),
            ZoneRange(33,4000,4200),
            ZoneRange(34,4200,4400),
            ZoneRange(35,4400,4600),
            ZoneRange(36,4600,4800),
            ZoneRange(37,4800,5000)
        )

        /**
         * Also 37 entries, so an index valid in wideRangesLow is valid here too; bounds run from 0
         * to 52000 with uneven steps, for example 500 to 700 in the low entries, 1500 at entry 16
         * and 3000 at entry 20, then 2000 from entry 21 onward.
         */
        val wideRangesHigh = arrayListOf(
            ZoneRange(1, 0, 500),
            ZoneRange(2, 500,1000),
            ZoneRange(3, 1000,1500),
            ZoneRange(4, 1500,2100),
            ZoneRange(5, 2100,2700),
            ZoneRange(6, 2700,3200),
            ZoneRange(7, 3200,3700),
            ZoneRange(8, 3700,4300),
            ZoneRange(9, 4300,4800),
            ZoneRange(10,4800,5500),
            ZoneRange(11,5500,6500),
            ZoneRange(12,6500,7500),
            ZoneRange(13,7500,8500),
            ZoneRange(14,8500,9500),
            ZoneRange(15,9500,10500),
            ZoneRange(16,10500,12000),
            ZoneRange(17,12000,13000),
            ZoneRange(18,13000,14000),
            ZoneRange(19,14000,15000),
            ZoneRange(20,15000,18000),
            ZoneRange(21,18000,20000),
            ZoneRange(22,20000,22000),
            ZoneRange(23,22000,24000),
            ZoneRange(24,24000,26000),
            ZoneRange(25,26000,28000),
            ZoneRange(26,28000,30000),
            ZoneRange(27,30000,32000),
            ZoneRange(28,32000,34000),
            ZoneRange(29,34000,36000),
            ZoneRange(30,36000,38000),
            ZoneRange(31,38000,40000),
            ZoneRange(32,40000,42000),
            ZoneRange(33,42000,44000),
            ZoneRange(34,44000,46000),
            ZoneRange(35,46000,48000),
            ZoneRange(36,48000,50000),
            ZoneRange(37,50000,52000)
        )

        /**
         * 29 contiguous entries from 0 to 4000: steps of 50 for the first four entries, 100 up to
         * 1400 and 200 after that.
         */
        val narrowRangesLow = arrayListOf(
            ZoneRange(1, 0, 50),
            ZoneRange(2, 50,100),
            ZoneRange(3, 100,150),
            ZoneRange(4, 150,200),
            ZoneRange(5, 200,300),
            ZoneRange(6, 300,400),
            ZoneRange(7, 400,500),
            ZoneRange(8, 500,600),
            ZoneRange(9, 600,700),
            ZoneRange(10,700,800),
            ZoneRange(11,800,900),
            ZoneRange(12,900,1000),
            ZoneRange(13,1000,1100),
            ZoneRange(14,1100,1200),
            ZoneRange(15,1200,1300),
            ZoneRange(16,1300,1400),
            ZoneRange(17,1400,1600),
            ZoneRange(18,1600,1800),
            ZoneRange(19,1800,2000),
            ZoneRange(20,2000,2200),
            ZoneRange(21,2200,2400),
            ZoneRange(22,2400,2600),
            ZoneRange(23,2600,2800),
            ZoneRange(24,2800,3000),
            ZoneRange(25,3000,3200),
            ZoneRange(26,3200,3400),
            ZoneRange(27,3400,3600),
            ZoneRange(28,3600,3800),
            ZoneRange(29,3800,4000)
        )

        /**
         * 29 entries, the same count as narrowRangesLow, running contiguously from 0 to 43000 in
         * steps that vary between 400 and 2200.
         */
        val narrowRangesHigh = arrayListOf(
            ZoneRange(1, 0, 600),
            ZoneRange(2, 600,1000),
            ZoneRange(3, 1000,1500),
            ZoneRange(4, 1500,2100),
            ZoneRange(5, 2100,3200),
            ZoneRange(6, 3200,4200),
            ZoneRange(7, 4200,5300),
            ZoneRange(8, 5300,6400),
            ZoneRange(9, 6400,7500),
            ZoneRange(10,7500,8600),
            ZoneRange(11,8600,9700),
            ZoneRange(12,9700,10800),
            ZoneRange(13,10800,11900),
            ZoneRange(14,11900,13000),
            ZoneRange(15,13000,14000),
            ZoneRange(16,14000,15100),
            ZoneRange(17,15100,17200),
            ZoneRange(18,17200,19400),
            ZoneRange(19,19400,21600),
            ZoneRange(20,21600,23800),
            ZoneRange(21,23800,26000),
            ZoneRange(22,26000,28200),
            ZoneRange(23,28200,30200),
            ZoneRange(24,30200,32300),
            ZoneRange(25,32300,34500),
            ZoneRange(26,34500,36600),
            ZoneRange(27,36600,38800),
            ZoneRange(28,38800,41000),
            ZoneRange(29,41000,43000)
        )

        /**
         * 19 entries; the first 16 match narrowRangesLow exactly, and the rest continue in steps
         * of 100 up to 1700 instead of 200.
         */
        val shortRangesLow = arrayListOf(
            ZoneRange(1, 0, 50),
            ZoneRange(2, 50,100),
            ZoneRange(3, 100,150),
            ZoneRange(4, 150,200),
            ZoneRange(5, 200,300),
            ZoneRange(6, 300,400),
            ZoneRange(7, 400,500),
            ZoneRange(8, 500,600),
            ZoneRange(9, 600,700),
            ZoneRange(10,700,800),
            ZoneRange(11,800,900),
            ZoneRange(12,900,1000),
            ZoneRange(13,1000,1100),
            ZoneRange(14,1100,1200),
            ZoneRange(15,1200,1300),
            ZoneRange(16,1300,1400),
            ZoneRange(17,1400,1500),
            ZoneRange(18,1500,1600),
            ZoneRange(19,1600,1700)
        )

        /**
         * 19 entries; the first 16 match narrowRangesHigh, and the last three continue in steps of
         * 1100 to 18400.
         */
        val shortRangesHigh = arrayListOf(
            ZoneRange(1, 0, 600),
            ZoneRange(2, 600,1000),
            ZoneRange(3, 1000,1500),
            ZoneRange(4, 1500,2100),
            ZoneRange(5, 2100,3200),
            ZoneRange(6, 3200,4200),
            ZoneRange(7, 4200,5300),
            ZoneRange(8, 5300,6400),
            ZoneRange(9, 6400,7500),
            ZoneRange(10,7500,8600),
            ZoneRange(11,8600,9700),
            ZoneRange(12,9700,10800),
            ZoneRange(13,10800,11900),
            ZoneRange(14,11900,13000),
            ZoneRange(15,13000,14000),
            ZoneRange(16,14000,15100),
            ZoneRange(17,15100,16200),
            ZoneRange(18,16200,17300),
            ZoneRange(19,17300,18400)
        )
    }

    /**
     * The returned version is a literal here and is not read from the build configuration.
     */
    object AppInfo {
        /** The app's version, as the splash shows it after "V". */
        fun version() = "3.5.3"
    }

    object TokenUrls {
        /**
         * URL for removing notification tokens.
         */
        val removeTokenUrl = ConfigAccess.notificationsBaseUrl + "RobotServices.asmx/RemoveToken"

        /**
         * URL for inserting notification tokens.
         */
        val insertTokenUrl = ConfigAccess.notificationsBaseUrl + "RobotServices.asmx/InsertToken"
    }

    /**
     * The last three UUIDs follow the Bluetooth base UUID form, carrying the standard Generic
     * Access service, Device Name characteristic and Client Characteristic Configuration
     * descriptor; the first five share one custom base and differ only in the first group.
     */
    object BleUuids {
        val commandCharUuid     : UUID = UUID.fromString("ff00a501-d020-913c-1234-56d97200a6a6")
        val responseCharUuid    : UUID = UUID.fromString("ff00a502-d020-913c-1234-56d97200a6a6")
        val eventCharUuid       : UUID = UUID.fromString("ff00a503-d020-913c-1234-56d97200a6a6")
        val streamCharUuid      : UUID = UUID.fromString("ff00a507-d020-913c-1234-56d97200a6a6")
        val statusCharUuid      : UUID = UUID.fromString("ff00a506-d020-913c-1234-56d97200a6a6")
        val deviceNameCharUuid  : UUID = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb")
        val genericAccessServiceUuid : UUID = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb")
        val clientConfigDescriptorUuid : UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        val packetSize = 243
        /**
         * Unlike packetSize, this is a var that any caller can reassign for the whole process.
         */
        var thresholdValue = 240.0
    }

    /**
     * numericValue runs from -30 to 120 in steps of 10 while idValue counts 0 to 15 in the same
     * order; UNDEFINED, with 999 and 16, sits outside both sequences.
     */
    enum class TemperatureRange(
        val numericValue: Int,
        val idValue: Int
    ) {
        NEGATIVE_30(-30, 0),
        NEGATIVE_20(-20, 1),
        NEGATIVE_10(-10, 2),
        ZERO(0, 3),
        POSITIVE_10(10, 4),
        POSITIVE_20(20, 5),
        POSITIVE_30(30, 6),
        POSITIVE_40(40, 7),
        POSITIVE_50(50, 8),
        POSITIVE_60(60, 9),
        POSITIVE_70(70, 10),
        POSITIVE_80(80, 11),
        POSITIVE_90(90, 12),
        POSITIVE_100(100, 13),
        POSITIVE_110(110, 14),
        POSITIVE_120(120, 15),
        UNDEFINED(999, 16);  // fallback for unknown values

        companion object {
            /**
             * Every numericValue and every idValue is distinct, so neither map loses an entry; a
             * lookup matches only exact values, so fromNumericValue(25) returns UNDEFINED, and
             * fromIdValue(16) returns UNDEFINED itself.
             */
            private val numericMap = values().associateBy { it.numericValue }
            private val idMap = values().associateBy { it.idValue }

            fun fromNumericValue(value: Int): TemperatureRange =
                numericMap[value] ?: UNDEFINED

            fun fromIdValue(value: Int): TemperatureRange =
                idMap[value] ?: UNDEFINED
        }
    }

    enum class RunState {
        Started,
        Stopped,
        Finished
    }

    enum class Direction { UP, DOWN }

    /**
     * Message types.
     */
    enum class MessageType {
        REQUEST,
        RESPONSE,
        EVENT,
        STAGE,
    }

    /**
     * Operating zones and their byte identifiers.
     */
    enum class OperatingZone(val id: Byte) {
        MAIN(0x00),
        SEPARATE_A(0x01),
        SEPARATE_B(0x02),
        SUB_1(0x03),
        SUB_2(0x04),
        SUB_3(0x05),
        SUB_4(0x06),
        CURRENT_RX_RT(0x3F),
        /**
         * This constant and UNDEFINED share the id 0xFF, which becomes -1 as a Byte; associateBy
         * keeps the last duplicate, so findById(0xFF.toByte()) returns UNDEFINED and never this
         * constant.
         */
        CURRENT_RC_RS_RK(0xFF.toByte()),
        UNDEFINED(0xFF.toByte());

        /**
         * Byte.toInt() sign-extends, so 0x3F gives 63 and 0xFF gives -1.
         */
        fun toInt(): Int = id.toInt()

        companion object {
            private val map = values().associateBy { it.id }

            fun findById(id: Byte): OperatingZone =
                map[id] ?: UNDEFINED

        }
    }

    /**
     * Object that holds lists of pre-calculated range values
     */
    object RangeTables {
        /**
         * Narrow tables in steps of 100; the short, medium and long variants hold 3, 5 and 7
         * entries, and each is a prefix of the next longer one.
         */
        private val shortRanges = arrayListOf(
            ZoneRange(1, 0, 100),
            ZoneRange(2, 100, 200),
            ZoneRange(3, 200, 300)
        )

        private val mediumRanges = arrayListOf(
            ZoneRange(1, 0, 100),
            ZoneRange(2, 100, 200),
            ZoneRange(3, 200, 300),
            ZoneRange(4, 300, 400),
            ZoneRange(5, 400, 500)
        )

        private val longRanges = arrayListOf(
            ZoneRange(1, 0, 100),
            ZoneRange(2, 100, 200),
            ZoneRange(3, 200, 300),
            ZoneRange(4, 300, 400),
            ZoneRange(5, 400, 500),
            ZoneRange(6, 500, 600),
            ZoneRange(7, 600, 700)
        )
        /**
         * The wide variants also nest as prefixes of one another and end at 3200, 5500 and 7500.
         */
        private val shortWideRanges = arrayListOf(
            ZoneRange(1, 0, 1000),
            ZoneRange(2, 1000, 2100),
            ZoneRange(3, 2100, 3200)
        )

        private val mediumWideRanges = arrayListOf(
            ZoneRange(1, 0, 1000),
            ZoneRange(2, 1000, 2100),
            ZoneRange(3, 2100, 3200),
            ZoneRange(4, 3200, 4300),
            ZoneRange(5, 4300, 5500)
        )

        private val longWideRanges = arrayListOf(
            ZoneRange(1, 0, 1000),
            ZoneRange(2, 1000, 2100),
            ZoneRange(3, 2100, 3200),
            ZoneRange(4, 3200, 4300),
            ZoneRange(5, 4300, 5500),
            ZoneRange(6, 5500, 6500),
            ZoneRange(7, 6500, 7500)
        )

        /**
         * Only an exact match with the wide radio button id picks the wide family, and any other
         * id picks the narrow one. Within a family, model 5 gives short, 7 gives medium, 6 or 8
         * gives long, and any other model gives short. For example, (7, R.id.mWideRangeRB) returns
         * mediumWideRanges, whose last entry spans 4300 to 5500. The list is returned as the
         * shared instance.
         */
        fun getRangeTable(cuttingHeightModel: Int, rangeId: Int) : ArrayList<ZoneRange> {
            return when (rangeId) {
                R.id.mWideRangeRB -> {
                    when (cuttingHeightModel) {
                        5 -> shortWideRanges
                        6, 8 -> longWideRanges
                        7 -> mediumWideRanges
                        else -> shortWideRanges
                    }
                }
                else -> {
                    when (cuttingHeightModel) {
                        5 -> shortRanges
                        6, 8 -> longRanges
                        7 -> mediumRanges
                        else -> shortRanges
                    }
                }
            }
        }
    }

    object DurationRates {
        /**
         * Every rate equals the duration times 0.04, so 15 maps to 0.6 and 100 to 4.0; keys
         * missing from the map, such as 20, return null from get.
         */
        val durationToRate: HashMap<Int, Double> = hashMapOf(
            15 to 0.6,
            30 to 1.2,
            40 to 1.6,
            50 to 2.0,
            60 to 2.4,
            70 to 2.8,
            80 to 3.2,
            90 to 3.6,
            100 to 4.0
        )
    }

    /**
     * Object to hold time options per model
     */
    object TimeOptions {
        // Base set of time options
        private val baseTimeOptions = intArrayOf(30, 60, 75)

        // Extended set using alternative times
        private val extendedTimeOptions = intArrayOf(30, 60, 90)

        /**
         * Holds the same values as extendedTimeOptions but is a separate array, so writing into
         * one does not change the other.
         */
        private val highTimeOptions = intArrayOf(30, 60, 90)

        /**
         * Get time options based on model
         */
        fun getTimeOptions(model: Int): IntArray {
            // Model 5 and any unlisted model give 30, 60, 75, while 6, 7 and 8 all give 30, 60,
            // 90. The returned array is the shared field, so writing into it changes every later
            // result.
            return when(model) {
                5 -> baseTimeOptions
                6, 8 -> highTimeOptions
                7 -> extendedTimeOptions
                else -> baseTimeOptions
            }
        }
    }

    object CountryNames {
        /**
         * An extension on Activity, so callers need it in scope, for example with(CountryNames).
         * The match is exact and case-sensitive; "UK", "United Kingdom" and any unlisted or
         * differently spelled name all resolve to the united_kingdom string, and each branch
         * passes the activity to StringResolver.resolve.
         */
        fun Activity.getCountryName(country: String): String {
            return when(country) {
                "Austria"           -> StringResolver.resolve(this, R.string.austria)
                "Belgium Flanders"  -> StringResolver.resolve(this, R.string.belgium_flanders)
                "Belgium Wallonia"  -> StringResolver.resolve(this, R.string.belgium_wallonnia)
                "Canada"            -> StringResolver.resolve(this, R.string.canada)
                "China"             -> StringResolver.resolve(this, R.string.china)
                "Czech Republic"    -> StringResolver.resolve(this, R.string.czech_republic)
                "Denmark"           -> StringResolver.resolve(this, R.string.denmark)
                "Finland"           -> StringResolver.resolve(this, R.string.finland)
                "France"            -> StringResolver.resolve(this, R.string.france)
                "Germany"           -> StringResolver.resolve(this, R.string.germany)
                "Hungary"           -> StringResolver.resolve(this, R.string.hungary)
                "Ireland"           -> StringResolver.resolve(this, R.string.ireland)
                "Israel"            -> StringResolver.resolve(this, R.string.israel)
                "Italy"             -> StringResolver.resolve(this, R.string.italy)
                "Luxembourg"        -> StringResolver.resolve(this, R.string.luxembourg)
                "Netherlands"       -> StringResolver.resolve(this, R.string.nederland)
                "Norway"            -> StringResolver.resolve(this, R.string.norway)
                "Poland"            -> StringResolver.resolve(this, R.string.poland)
                "Russia"            -> StringResolver.resolve(this, R.string.russia)
                "Spain"             -> StringResolver.resolve(this, R.string.spain)
                "Sweden"            -> StringResolver.resolve(this, R.string.sweden)
                "United Kingdom"    -> StringResolver.resolve(this, R.string.united_kingdom)
                "United States"     -> StringResolver.resolve(this, R.string.united_states)
                "UK"                -> StringResolver.resolve(this, R.string.united_kingdom)
                else                -> StringResolver.resolve(this, R.string.united_kingdom)
            }
        }
    }

    /**
     * Object to hold the default limit value
     */
    object DefaultLimits {
        val defaultLimit = 6
    }

    /**
     * forLanguage cuts at the first '-' and then at the first '_' and lowercases the rest, so
     * "pt_BR" gives "pt", "EN-us" gives "en", and a string without separators is only lowercased.
     */
    object UserConstants {
        /** The notification server's language code for a locale id, e.g. "de" for "de-AT". */
        fun forLanguage(languageId: String): String = languageId.substringBefore('-').substringBefore('_').lowercase()
    }
}

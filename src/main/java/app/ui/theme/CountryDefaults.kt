/*
 * Holds a fixed list of country code and name pairs, sorted alphabetically by name and built anew
 * on each call.
 */
package app.ui.theme

import com.selrotro.selrotro.data.model.dataclasses.Country

/** The countries the app is sold in, offered at sign-up when the server lists none. */
object CountryDefaults {
    /**
     * The first value is not unique: BE appears twice, once per Belgian region, so anything keyed
     * on it alone would merge those two entries.
     */
    fun defaultCountries(): List<Country> = listOf(
        Country("AT", "Austria"), Country("BE", "Belgium Flanders"), Country("BE", "Belgium Wallonia"),
        Country("CA", "Canada"), Country("CN", "China"), Country("CZ", "Czech Republic"), Country("DK", "Denmark"),
        Country("FI", "Finland"), Country("FR", "France"), Country("DE", "Germany"), Country("HU", "Hungary"),
        Country("IE", "Ireland"), Country("IL", "Israel"), Country("IT", "Italy"), Country("LU", "Luxembourg"),
        Country("NL", "Netherlands"), Country("NO", "Norway"), Country("PL", "Poland"), Country("RU", "Russia"),
        Country("ES", "Spain"), Country("SE", "Sweden"), Country("GB", "United Kingdom"), Country("US", "United States"),
    )
}

/*
 * Translates a base resource id into a brand-specific variant: a table maps each known id to an
 * array of variants, and the brand index picks one entry. The when subject is a constant literal
 * that matches its first branch, so brandIndex is always 1 and the second array entry is returned;
 * for example, R.string.sign_in_title resolves to R.string.sign_in_title_brand. Some arrays repeat
 * the base id at their last index, so that index keeps the base resource. The table is rebuilt on
 * every call.
 */
package app.ui.theme

import com.selrotro.selrotro.R

class ProductThemeResolver {

    companion object {
        fun resolveBrandResource(
            id: Int
        ): Int {

            // Индекс варианта ресурса для бренда сборки
            val brandIndex = when ("cubcadet".lowercase()) {
                "cubcadet" -> 1
                "sbd" -> 2
                "wolfgarten" -> 3
                else -> 0
            }

            // Карта ресурсов: ключ = базовый ресурс, значение = варианты по индексу бренда
            val brandedResources = mapOf(
                2131951949 to arrayOf(2131951949, 2131951950, 2131951951, 2131951952),
                2131951984 to arrayOf(2131951984, 2131951985, 2131951986, 2131951987),
                2131951989 to arrayOf(2131951989, 2131951990, 2131951991, 2131951992),
                2131951994 to arrayOf(2131951994, 2131951995, 2131951996, 2131951997),
                2131952045 to arrayOf(2131952045, 2131952046, 2131952047, 2131952045),
                2131952153 to arrayOf(2131952153, 2131952154, 2131952155, 2131952156),
                2131952207 to arrayOf(2131952207, 2131952208, 2131952209, 2131952210),
                2131952249 to arrayOf(2131952249, 2131952250, 2131952251, 2131952252),
                2131952254 to arrayOf(2131952254, 2131952255, 2131952257, 2131952258),
                2131952434 to arrayOf(2131952434, 2131952435, 2131952436, 2131952437),
                2131952528 to arrayOf(2131952528, 2131952529, 2131952530, 2131952528),
                R.string.sign_in_title to arrayOf(R.string.sign_in_title, R.string.sign_in_title_brand, 2131952745, 2131952746),
                2131952896 to arrayOf(2131952896, 2131952897, 2131952898, 2131952899),
                2131952903 to arrayOf(2131952903, 2131952904, 2131952905, 2131952906),
                2131952919 to arrayOf(2131952919, 2131952920, 2131952921, 2131952922),
                2131953265 to arrayOf(2131953265, 2131953269, 2131953270, 2131953265),
                2131953311 to arrayOf(2131953311, 2131953312, 2131953313, 2131953311),
                2131953321 to arrayOf(2131953321, 2131953322, 2131953323, 2131953321),
                2131953365 to arrayOf(2131953365, 2131953366, 2131953367, 2131953368),
                2131953565 to arrayOf(2131953565, 2131953566, 2131953567, 2131953568),
            )

            // Ids missing from the table get an array of the id itself, so with index 1 they come
            // back unchanged.
            val styleArr = brandedResources[id] ?: arrayOf(id, id, id)

            return styleArr[brandIndex]
        }
    }

}

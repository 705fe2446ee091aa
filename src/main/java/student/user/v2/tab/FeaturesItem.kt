/*
 * Holds one grid entry: an optional label, a drawable resource id and a dispatch tag.
 */
package student.user.v2.tab

import androidx.annotation.DrawableRes

data class FeaturesItem(
    val name: String?,
    @DrawableRes val iconRes: Int,
    val tag: Int
)

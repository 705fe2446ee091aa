/*
 * Student uid, name and head image, Serializable so instances can be passed as serialized objects.
 */
package student.ai.pk.bean

import java.io.Serializable

data class StudentHeadInfo(
    val uid: String,
    val name: String,
    val headImg: String
) : Serializable

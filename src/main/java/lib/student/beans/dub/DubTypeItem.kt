/*
 * Describes one dubbing category: its id, description, name and image.
 */
package lib.student.beans.dub

data class DubTypeItem(val typeId: Int, val describe: String?, val typeName: String?, val typeImg: String?)

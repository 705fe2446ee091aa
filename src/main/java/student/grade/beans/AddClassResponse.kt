/*
 * Nullable fields describing an added class, its channel and its name list.
 */
package student.grade.beans

/**
 * Every property is nullable, so callers must handle absent values.
 */
data class AddClassResponse(val classId: String?,
                            val className: String?,
                            val classType: Int?,
                            val channelName: String?,
                            val channelId: Int?,
                            val classNameList: MutableList<AddClassName>?)

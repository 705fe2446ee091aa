/*
 * Nullable bucket, objectKey and stsUrl, all three compared by equals.
 */
package lib.student.beans

data class OssData(
    val bucket: String?,
    val objectKey: String?,
    val stsUrl: String?
)

/*
 * Only bucket takes part in equals, hashCode and copy; objectKey and stsUrl start empty.
 */
package lib.student.beans

data class OSSBean(val bucket: String) {
    var objectKey: String = ""
    var stsUrl: String = ""
}

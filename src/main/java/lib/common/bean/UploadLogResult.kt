/*
 * Holds a single success flag for a log upload.
 */
package lib.common.bean

data class UploadLogResult(
    val success: Boolean
)

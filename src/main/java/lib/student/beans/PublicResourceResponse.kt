package lib.student.beans

/**
 * activityGifUrl and aiRadioUrlDesc are non-null, unlike the nullable acountReportCondition.
 */
data class PublicResourceResponse (
    val comeOueThree: Int,
    val lanvatiaReportSwitch: Int,
    val lanvatiaUploadFileSize: Int,
    val androidErrorReportSwitch: Int,
    val androidUploadFileSize: Int,
    val acountReportCondition: String?,
    val activityGifUrl: ActivityGifUrl,
    val aiRadioUrlDesc: AiRadioUrl
){
    /**
     * Only the value 1 turns log upload on. Any other value turns it off.
     */
    fun isUploadLog(): Boolean =androidErrorReportSwitch == 1
}

/*
 * Holds reporting switches, upload size numbers, and gif and radio link objects.
 */
package lib.student.beans

data class PublicResourceResponse (
    @get:JvmName("comeOueThreeValue")
    val comeOueThree: Int,
    val lanvatiaReportSwitch: Int,
    @get:JvmName("lanvatiaUploadFileSizeValue")
    val lanvatiaUploadFileSize: Int,
    val androidErrorReportSwitch: Int,
    @get:JvmName("androidUploadFileSizeValue")
    val androidUploadFileSize: Int,
    val acountReportCondition: String?,
    val activityGifUrl: ActivityGifUrl,
    val aiRadioUrlDesc: AiRadioUrl
){
    /**
     * Log upload is on only when androidErrorReportSwitch equals 1.
     */
    fun isUploadLog(): Boolean =androidErrorReportSwitch == 1

    /**
     * These take the plain getter names, so the properties' getters were renamed via JvmName.
     */
    fun getComeOueThree() = comeOueThree
    fun getAndroidUploadFileSize() = androidUploadFileSize
    fun getLanvatiaUploadFileSize() = lanvatiaUploadFileSize
}

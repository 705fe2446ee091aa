package student.user.bean

/**
 * OSS对象上传路径Bean
 */
data class OssPathBean(
        var bucket: String,
        var objectKey: String) {

    /**
     * Because it is declared in the body, equals, hashCode and toString ignore it.
     */
    var stsUrl = ""
}

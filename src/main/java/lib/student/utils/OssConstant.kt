/*
 * Holds fixed storage bucket names and object-key prefixes, six request-type codes numbered 0 to
 * 5, a server flag and the relative path for fetching STS tokens.
 */
package lib.student.utils

object OssConstant {
    val IS_FORMAL_SERVER = 2
    const val BUCKET_HOMEWORK = "quxue-data"
    const val OBJECT_KEY_HOMEWORK = "test_homework_audio/"
    const val BUCKET_JSON = "quxue-data"
    const val OBJECT_KEY_JSON = "scene_course/reading/test_record/"
    const val OSS_REQUEST_TYPE_TEST = 0
    const val OSS_REQUEST_TYPE_STUDENT_AVATAR = 1
    const val OSS_REQUEST_TYPE_HOMEWORK_AUDIO = 2
    const val OSS_REQUEST_TYPE_FEEDBACK = 3
    const val OSS_REQUEST_TYPE_UPLOAD_JSON = 4
    const val OSS_REQUEST_TYPE_PICTURE_BOOK = 5

    const val STS_URL = "account/utils/getSTSToken"
}

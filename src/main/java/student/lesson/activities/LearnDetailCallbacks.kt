/*
 * Both aliases are just other names for their target callback types.
 */
package student.lesson.activities

/* LearnDetailActivity 使用的回调名，对应本包中已有的实现 */

internal typealias DownloadQuestionFromOssCallback = DownloadQuestionCallback

internal typealias OnUploadAudioCallback = UploadAudioCallback

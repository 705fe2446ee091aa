/*
 * Holds one lesson's title, name and video URL; each field may be null.
 */
package student.ai.prepare.detail

data class PrepareLessonDetail(val lessonTitle: String?, val lessonName: String?, val video: String?)

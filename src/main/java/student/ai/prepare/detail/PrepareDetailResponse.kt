/*
 * Wraps the lesson list returned by the detail request; the presenter uses only its first entry.
 */
package student.ai.prepare.detail

data class PrepareDetailResponse(val practiceList: List<PrepareLessonDetail>)

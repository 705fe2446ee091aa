/*
 * Serializable card grouping a lesson's task flows with its id, name, creation and start times.
 */
package lib.student.beans

import java.io.Serializable

data class IndexStyle1LearnCard(
    val cardId: Int,
    val cardName: String,
    val createTime: String,
    val startTime: String,
    val lessonId: Int,
    val position: Int = 0,
    val flows: List<IndexStyle1BaseLearnTask>,
): Serializable

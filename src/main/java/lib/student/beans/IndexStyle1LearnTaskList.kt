/*
 * Bundles the list of learning cards with four Int fields and implements Serializable.
 */
package lib.student.beans

import java.io.Serializable

data class IndexStyle1LearnTaskList(
    val flowcards: List<IndexStyle1LearnCard>,
    val isEaxmGrammar: Int,
    val isExclusiveResources: Int,
    val isQimengCourse:Int,
    val isNewOrOldInterface:Int
): Serializable

/*
 * Pairs a SubInfoBean with subject type, practice id and requirement.
 */
package student.grade.beans

data class SubjectsBean(
        val subjectInfo : SubInfoBean
) {
    var subjectType = 0
    var practiceId = 0
    var requirement = ""
}

/*
 * Only type takes part in equals, hashCode and copy; grasp, defaulting to empty, does not.
 */
package student.lesson.beans

/**
 * 提示语bean
 */
data class PromptBean(var type:String) {
   var grasp:String = ""
}

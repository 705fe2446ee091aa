/*
 * Serializable holder for a module's name, id and integer finish status.
 */
package student.grade.beans

import java.io.Serializable

data class HomeworkModuleBean (var moduleName : String, var moduleId: String, var finishStatus : Int) : Serializable

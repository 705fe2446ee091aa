/*
 * Pairs a module id with a name that starts empty.
 */
package student.lesson.beans

//每个模块的id及名称
data class ModuleBean(var moduleId: Int) {

    var moduleName = ""

}

/*
 * One homework module with its game; hasFinish is true only when finishStatus equals 1.
 */
package student.lesson.beans

data class HomeworkModuleBean(var moduleName:String, var moduleId:String, var finishStatus:Int, val gameUrl:String?, val gameVersion:Int, val gameId:Int) {

    val hasFinish:Boolean
    get() = finishStatus == 1

}

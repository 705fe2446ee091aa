/*
 * Holds a phone plus editable name, sex and grade; sex and grade start at -1.
 */
package student.user.bean

data class UserPerfectBean(var phone: String) {
    /**
     * Renames the generated name setter on the JVM so it does not clash with the explicit
     * setName(String) below.
     */
    @set:JvmName("nameValue")
    var name = ""
    fun setName(name: String) { this.name = name }
    var sex = -1
    var grade = -1
}

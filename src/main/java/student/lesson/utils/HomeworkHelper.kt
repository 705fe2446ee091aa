/*
 * Cuts a time string to its first 16 characters and passes null or shorter strings through
 * unchanged.
 */
package student.lesson.utils

object HomeworkHelper{
    fun getTime(time: String?): String?{
        if(time == null){
            return null
        }

        if(time.length > 16){
            return time.substring(0,16)
        } else {
            return time
        }
    }
}

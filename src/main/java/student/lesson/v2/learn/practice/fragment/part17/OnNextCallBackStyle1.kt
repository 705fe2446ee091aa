/*
 * Declares one callback, onOptionEnd, taking an isRight flag and pId.
 */
package student.lesson.v2.learn.practice.fragment.part17

interface OnNextCallBackStyle1 {
    fun onOptionEnd(isRight : Boolean,pId : String)
}

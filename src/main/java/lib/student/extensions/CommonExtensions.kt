/*
 * Maps true to 1 and false to 0.
 */
package lib.student.extensions

fun Boolean.toInt() = if (this) 1 else 0

/*
 * Immutable holder for a single nullable class name, also nested inside AddClassResponse.
 */
package student.grade.beans

data class AddClassName(val className: String?)

/*
 * Holds one unit of a book and level, with its nullable name and lesson list.
 */
package student.lesson.improve.jintong.lesson.read.index

data class Unit(val bookId: Int,
                val levelId: Int,
                val unitId: Int,
                val unitName: String?,
                val lessonArr: List<Lesson>?)

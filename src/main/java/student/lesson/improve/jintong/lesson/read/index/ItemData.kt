/*
 * Flattens units and lessons into one row type for a multi-type list, where layoutType picks the
 * row layout and is reported as itemType.
 */
package student.lesson.improve.jintong.lesson.read.index

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ItemData(
                    val bookId:Int,
                    val levelId:Int,
                    val unitName:String?,
                    val name:String? = null,
                    val lessonId:Int,
                    val unitId:Int,
                    var lessonUrl:String ? = null,
                    var lessonContent: String? = null,
                    var numStar:Int = 0,
                    var layoutType:Int = LAYOUT_TYPE_UNIT
                    ):MultiItemEntity{

        /**
         * Read on each access, so changing layoutType after creation changes the row type
         * reported.
         */
        override val itemType: Int get() = layoutType

        companion object {
                /**
                 * These values are the keys LessonAdapter registers its two row layouts under.
                 */
                const val LAYOUT_TYPE_UNIT = 1
                const val LAYOUT_TYPE_LESSON = 2
        }
}

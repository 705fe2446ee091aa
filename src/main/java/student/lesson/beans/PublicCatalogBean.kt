package student.lesson.beans

/**
 * 大目录实体类
 */
data class PublicCatalogBean(
    val unitList: ArrayList<PublicUnitBean>
)

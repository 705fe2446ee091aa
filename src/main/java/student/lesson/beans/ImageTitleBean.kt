/*
 * Carousel page holder whose two mutable fields both start as null.
 */
package student.lesson.beans

/**
 * 轮播图的一页：图片地址与标题
 */
class ImageTitleBean {
    var imageUrl: String? = null
    var title: String? = null
}

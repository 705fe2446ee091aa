/*
 * Pairs a View that shows book lists, unit lists or a load failure with a Presenter that fetches
 * them by sid and book id; each list passed to the View may be null.
 */
package student.lesson.improve.jintong.lesson.read.index

import lib.common.base.mvp.BaseView

/**
 * 课文绘本的主页契约
 */
interface Contract {

    interface View : BaseView {

        fun showBookList(bookList:List<Book>?)

        fun showLessonList(unitList:List<Unit>?)

        /**
         * 加载失败
         */
        fun loadFailed()
    }

    interface Presenter  {

        /**
         * 获取课文绘本的绘本列表
         */
        fun getJinTongBookList(sid:String?)

        /**
         * 根据绘本id获取绘本内容单元列表
         */
        fun getUnitListByBookId(sid:String?, bookId:String?)

        fun unSubscribe()
    }
}

/*
 * Declares the callbacks through which the dub type presenter gives its view either the fetched
 * type list or an API failure.
 */
package student.user.v2.dub.list

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.dub.DubTypeItem

interface Contract {
    interface DubListView : BaseView {
        /**
         * 获取类型列表success
         */
        fun loadDubTypeSuccess(typeList: List<DubTypeItem>)

        /**
         * 获取类型列表fail
         */
        fun loadDubTypeFailed(ex: ApiException)
    }
}

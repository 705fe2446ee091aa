/*
 * Callbacks the theme presenter uses to report a loaded list, an empty result, or a failure.
 */
package student.lesson.v2.enlighten.theme

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.lesson.beans.UnitOrThemeItem

interface EnlightenThemeView : BaseView {
    fun showThemeList(themes: List<UnitOrThemeItem>)

    fun empty()

    fun loadThemeFailed(ex: ApiException)
}

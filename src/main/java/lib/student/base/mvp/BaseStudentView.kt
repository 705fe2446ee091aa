/*
 * Marker view interface that student screens implement, adding nothing to BaseView.
 */
package lib.student.base.mvp

import lib.common.base.mvp.BaseView

interface BaseStudentView : BaseView

package student.user.utils

import android.content.Context
import student.grade.views.GlideRoundTransform

/**
 * Glide 圆角图片，圆角半径单位 dp（同 GlideRoundTransform）
 */
class GlideRoundTransform1(context: Context, dp: Int) : GlideRoundTransform(context, dp)

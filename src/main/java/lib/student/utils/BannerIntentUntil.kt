package lib.student.utils

import android.content.Context
import lib.student.arouter.ARouterLaunch

/**
 * Opens the target of a banner or notice button: a web page (title and url in params) or a book,
 * by its id, in the book's level selection.
 */
object BannerIntentUntil {

    @JvmStatic
    fun startActivity(context: Context, isWeb: Boolean, id: Int, params: Map<String, String?>) {
        if (isWeb) {
            ARouterLaunch.toWebActivity(params["url"], params["title"])
        } else if (id > 0) {
            ARouterLaunch.toExperienceBook(id, 0)
        }
    }
}

/*
 * Activity that holds a Umeng share-board config and sets an empty dismiss callback on it when
 * created.
 */
package student.lesson.activities

import android.app.Activity
import android.os.Bundle

import com.umeng.socialize.shareboard.ShareBoardConfig

class Config : Activity() {
    internal var config: ShareBoardConfig = ShareBoardConfig()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        config.setOnDismissListener { } // 分享面板关闭时的回调
    }
}

/*
 * Builds the entries of a feature grid, each pairing a label, an icon resource and an integer tag.
 * The two fixed lists are snapshots of two cases of getFeaturesList. getFeaturesList builds a new
 * list on every call from the caller's isAccounts flag and the stored user's learnTaskCardStatus.
 * Entries keep one fixed display order, and that order differs from tag order, so the tag, not the
 * position, identifies an entry.
 */
package student.user.v2.tab

import lib.student.control.StudentPreferences
import student.user.R

object Features {
    /**
     * Tags are distinct values 0 to 11, while grid order puts TAG_RANKING_LIST (7) before
     * TAG_CORRECT_BOOK (5), so click handling has to switch on tag rather than index.
     */
    const val TAG_INVITED_FRIEND = 0
    const val TAG_FOLLOW_OFFICIAL_ACCOUNT = 1
    const val TAG_QUXUE_COIN_SHOP = 2
    const val TAG_MY_EXCHANGE = 3
    const val TAG_LEARN_RECORD = 4
    const val TAG_CORRECT_BOOK = 5
    const val TAG_MY_DUB = 6
    const val TAG_RANKING_LIST = 7
    const val TAG_MY_CLASS = 8
    const val TAG_UNLOCK_HISTORY = 9
    const val TAG_SETTING = 10
    const val TAG_ALL_HOMEWORK = 11

    /**
     * Twelve entries, the same as getFeaturesList(true, …) when learnTaskCardStatus is 1.
     */
    val featuresList = arrayListOf(
            FeaturesItem("邀请好友", R.mipmap.my_yqhy, TAG_INVITED_FRIEND),
            FeaturesItem("关注家长公众号", R.mipmap.my_gzgzh, TAG_FOLLOW_OFFICIAL_ACCOUNT),
            FeaturesItem("趣学币商城", R.mipmap.my_qxbsc, TAG_QUXUE_COIN_SHOP),
            FeaturesItem("我的兑换", R.mipmap.my_dh, TAG_MY_EXCHANGE),
            FeaturesItem("排行榜", R.mipmap.my_phb, TAG_RANKING_LIST),
            FeaturesItem("我的班级", R.mipmap.my_wdbj, TAG_MY_CLASS),
            FeaturesItem("错题本", R.mipmap.my_ctb, TAG_CORRECT_BOOK),
            FeaturesItem("配音作品", R.mipmap.my_pyzp, TAG_MY_DUB),
            FeaturesItem("学习记录", R.mipmap.my_xxjl, TAG_LEARN_RECORD),
            FeaturesItem("全部巩固", R.drawable.all_homework_icon, TAG_ALL_HOMEWORK),
            FeaturesItem("解锁历史", R.mipmap.my_jsls, TAG_UNLOCK_HISTORY),
            FeaturesItem("设置", R.mipmap.my_setting, TAG_SETTING)
    )

    /**
     * Ten entries, the same as getFeaturesList(false, …) when learnTaskCardStatus is anything but
     * 1.
     */
    val featuresListHidden = arrayListOf(
            FeaturesItem("邀请好友", R.mipmap.my_yqhy, TAG_INVITED_FRIEND),
            FeaturesItem("趣学币商城", R.mipmap.my_qxbsc, TAG_QUXUE_COIN_SHOP),
            FeaturesItem("我的兑换", R.mipmap.my_dh, TAG_MY_EXCHANGE),
            FeaturesItem("排行榜", R.mipmap.my_phb, TAG_RANKING_LIST),
            FeaturesItem("我的班级", R.mipmap.my_wdbj, TAG_MY_CLASS),
            FeaturesItem("错题本", R.mipmap.my_ctb, TAG_CORRECT_BOOK),
            FeaturesItem("配音作品", R.mipmap.my_pyzp, TAG_MY_DUB),
            FeaturesItem("学习记录", R.mipmap.my_xxjl, TAG_LEARN_RECORD),
            FeaturesItem("解锁历史", R.mipmap.my_jsls, TAG_UNLOCK_HISTORY),
            FeaturesItem("设置", R.mipmap.my_setting, TAG_SETTING)
    )

    /**
     * 获取功能列表数据
     * @param isAccounts 是否显示关注家长公众号
     */
    fun getFeaturesList(isAccounts: Boolean, user: StudentPreferences): List<FeaturesItem> {
        // A new list on each call, not shared with featuresList or featuresListHidden.
        val listOf = ArrayList<FeaturesItem>()
        val taskCardStatus = user.learnTaskCardStatus
        listOf.add(FeaturesItem("邀请好友", R.mipmap.my_yqhy, TAG_INVITED_FRIEND))
        // When isAccounts is true, TAG_FOLLOW_OFFICIAL_ACCOUNT sits at index 1 and every later
        // entry shifts down by one.
        if (isAccounts) {
            listOf.add(FeaturesItem("关注家长公众号", R.mipmap.my_gzgzh, TAG_FOLLOW_OFFICIAL_ACCOUNT))
        }
        listOf.add(FeaturesItem("趣学币商城", R.mipmap.my_qxbsc, TAG_QUXUE_COIN_SHOP))
        listOf.add(FeaturesItem("我的兑换", R.mipmap.my_dh, TAG_MY_EXCHANGE))
        listOf.add(FeaturesItem("排行榜", R.mipmap.my_phb, TAG_RANKING_LIST))
        listOf.add(FeaturesItem("我的班级", R.mipmap.my_wdbj, TAG_MY_CLASS))
        listOf.add(FeaturesItem("错题本", R.mipmap.my_ctb, TAG_CORRECT_BOOK))
        listOf.add(FeaturesItem("配音作品", R.mipmap.my_pyzp, TAG_MY_DUB))
        listOf.add(FeaturesItem("学习记录", R.mipmap.my_xxjl, TAG_LEARN_RECORD))
        // Only the exact value 1 adds TAG_ALL_HOMEWORK. For example, isAccounts false with a
        // status of 0 gives 10 entries, and isAccounts true with a status of 1 gives all 12.
        if (taskCardStatus == 1) {
            listOf.add(FeaturesItem("全部巩固", R.drawable.all_homework_icon, TAG_ALL_HOMEWORK))
        }
        listOf.add(FeaturesItem("解锁历史", R.mipmap.my_jsls, TAG_UNLOCK_HISTORY))
        listOf.add(FeaturesItem("设置", R.mipmap.my_setting, TAG_SETTING))
        return listOf
    }
}

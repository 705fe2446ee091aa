package lib.student.beans

object PartConstant {
    const val PART_TYPE_1 = 1  //写字
    const val PART_TYPE_2 = 2  //看图
    const val PART_TYPE_3 = 3  //音标
    const val PART_TYPE_4 = 4  //看图回答问题
    const val PART_TYPE_5 = 5  //听音4个选项选择
    /**
     * Types 7 and 8 share a description but are separate values.
     */
    const val PART_TYPE_7 = 7 //极简英语,看图填词
    const val PART_TYPE_8 = 8 //极简英语,看图填词
    const val PART_TYPE_9 = 9  //听音判断词性
    const val PART_TYPE_10 = 10  //例句仿写
    const val PART_TYPE_11 = 11 //例句仿写,看图填词
    const val PART_TYPE_12 = 12 //例句仿写,看图填词 拖拽版
    const val PART_TYPE_13 = 13 //点读句子
    const val PART_TYPE_14 = 14 //看图说单词
    const val PART_TYPE_15 = 15 //听音选择正确的单词
    const val PART_TYPE_16 = 16 //例句仿写
    const val PART_TYPE_17 = 17 //默写大集合
    /**
     * The PART_TYPE_17_TYPE_* values are sub-types inside type 17, and they reuse top-level
     * numbers. For example, PART_TYPE_17_TYPE_16 and PART_TYPE_16 are both 16, and
     * PART_TYPE_17_TYPE_28 and PART_TYPE_28 are both 28. Compare a sub-type only against these
     * sub-type constants, never against top-level types.
     */
    const val PART_TYPE_17_TYPE_16 = 16 //默写大集合 别名题型
    const val PART_TYPE_17_TYPE_17 = 17 //默写大集合 派词题型
    const val PART_TYPE_17_TYPE_18 = 18//默写大集合 看词默词题型
    const val PART_TYPE_17_TYPE_19 = 19 //默写大集合 词的过去式题型
    const val PART_TYPE_17_TYPE_21 = 21 //默写大集合 短对话题型
    const val PART_TYPE_17_TYPE_27 = 27 //默写大集合 同义词题型
    const val PART_TYPE_17_TYPE_28 = 28 //默写大集合,其他试题内容访问该接口
    const val PART_TYPE_20 = 20  // 例句仿写,模型
    const val PART_TYPE_21 = 21  // 解释造句,模型
    const val PART_TYPE_22 = 22 //句子回答问题（一句话回答问题）
    const val PART_TYPE_23 = 23 //造句题（根据问题和图片提示造句）
    const val PART_TYPE_28 = 28 //简单题型
    const val PART_TYPE_29 = 29 //句子排列顺序
    const val PART_TYPE_30 = 30 //罗词
    const val PART_TYPE_31 = 31 //罗句子
    const val PART_TYPE_32 = 32 //看图写单词,短文填空
    const val PART_TYPE_37 = 37 //新的修复回答题
    const val PART_TYPE_39 = 39 //听前提问题型
    const val PART_TYPE_40 = 40 //训后出错的串讲题型
    const val PART_TYPE_41 = 41 //训后回答问题的串讲题型
}

package student.lesson.v2.learn

/**
 * Called when moving to the next read-aloud item.
 */
interface PartNextSpokenListener {
    /**
     * 作答结果监听(行下一个跟读时会回调这里)
     * @param result 作答结果
     * @param currentPosition 当前位置
     * @param spokenType 当前打分类型
     */
    fun onOptionNext(result: Any?, currentPosition: Int, spokenType: Int)
}

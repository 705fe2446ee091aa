package student.ai.pk.bean

data class SubjectOptions(
    val id: Int,
    val option: String
) {
    // 0--无  1--选中   2---  显示 x   3--显示对号 作为答案
    var myStatus = 0

    /**
     * Same status codes as myStatus, for the opponent's marks.
     */
    var opponentStatus = 0

    var currentRightAnswer = 0//0--无  1--选中

}

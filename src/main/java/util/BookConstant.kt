/*
 * Holds numeric book ids and decides per book and level whether a score is shown. isShowScore
 * combines the Starter level range, the phonics id and the isNewOriental id set, all by plain
 * integer comparison.
 */
package util

/**
 * 与书籍相关常量
 */

object BookConstant {
    const val TALK_BOOK_ID = 1  // 学员端环境下，这个表示畅销书的id； 老师端下，表示会话的bookId
    //老师端下的书籍id值
    const val STARTER_BOOK_ID = 1  //Starter书籍id
    const val PHONICS_BOOK_ID = 2  //自然拼读书籍id
    const val CARTOON_BOOK_ID = 4  //动画班书籍id
    const val BAOWEI_NEW_CONCEPT_BOOK_ID = 12  // 报喂新概念的id
    const val NEW_CONCEPT_BOOK_ID = 11  // 新概念书籍的id
    const val QUXUE_NEW_CONCEPT_BOOK_ID = 13 //趣学新概念的id
    const val LUJIAO_BOOK_ID = 14
    const val SZXDF_BOOK_ID = 15 //纳米少儿1.0
    const val SZXDF_BOOK_PLUS_ID = 16 //纳米少儿1.0
    const val SZXDF_BOOK_OXFORD_ID = 17 //纳米少儿牛津1.0
    const val SZXDF_BOOK_19 = 19 //纳米少儿2.0英二
    const val SZXDF_BOOK_20 = 20 //纳米少儿2.0英三
    const val SZXDF_BOOK_24 = 24 //纳米少儿2.0英一
    const val SZXDF_BOOK_25 = 25 //纳米少儿2.0美一

    const val EXP_COURSE_BOOK_ID = 51  //体验课bookId

    /** 是否为SZXDF系列书籍 */
    fun isNewOriental(bookId: Int): Boolean {
        return intArrayOf(
            SZXDF_BOOK_ID,
            SZXDF_BOOK_PLUS_ID,
            SZXDF_BOOK_OXFORD_ID,
            SZXDF_BOOK_19,
            SZXDF_BOOK_20,
            SZXDF_BOOK_24,
            SZXDF_BOOK_25
        ).contains(bookId)
    }

    fun isShowScore(bookId: Int, levelId: Int): Boolean {
        // The score is hidden if any check matches: book 1 at level 18 gives false, book 1 at
        // level 5 gives true, and book 2 gives false at any level.
        return !isStarter(bookId, levelId) && !isPhonics(bookId) && !isNewOriental(bookId)
    }

    private fun isPhonics(bookId: Int): Boolean {
        return bookId == PHONICS_BOOK_ID
    }

    fun isStarter(bookId: Int, levelId: Int): Boolean {
        // Both bounds are inclusive, so level 16 or 21 of this book is not Starter.
        return bookId == STARTER_BOOK_ID && (levelId >= 17 && levelId <= 20)
    }
}

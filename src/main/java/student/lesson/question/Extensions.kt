/*
 * Exposes three question-text helpers as static methods for Java callers. Each one forwards
 * unchanged to the matching top-level function.
 */
package student.lesson.question

/**
 * 供以 ExtensionsKt.xxx() 形式调用的入口，转到 QuestionText.kt 中的同名函数
 */
object ExtensionsKt {

    @JvmStatic
    fun handleContent(text: String?): String = text.handleContent()

    @JvmStatic
    fun handleSpecialSymbolToSpan(text: String?): CharSequence = text.handleSpecialSymbolToSpan()

    @JvmStatic
    fun getLanvatiaScoreContent(content: String?): String = getChivoxScoreContent(content)
}

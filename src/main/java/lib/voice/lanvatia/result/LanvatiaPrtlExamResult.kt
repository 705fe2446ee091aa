package lib.voice.lanvatia.result

/**
 * Engine response for the open-answer exam type: an overall score with a fluency detail.
 */
data class LanvatiaPrtlExamResult(
    val tokenId: String?,
    val result: PrtlExamResult
) {
    data class PrtlExamResult(val overall: Int, val details: PrtlExamDetails)

    data class PrtlExamDetails(val fluency: PrtlExamFluency)

    /**
     * Fluency is the only fractional score here; overall stays an integer.
     */
    data class PrtlExamFluency(val score: Double)
}

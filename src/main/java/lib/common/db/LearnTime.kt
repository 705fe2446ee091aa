package lib.common.db

/**
 * Seconds learned on one calendar day (month 1 to 12); id is null until the row is stored.
 */
class LearnTime(
    var learnDuration: Int,
    val year: Int,
    val month: Int,
    val day: Int,
    var id: Int?
)

package lib.student.utils

/**
 * State of a game's local copy: NORMAL plays from disk, NEED_DOWNLOAD fetches it first (missing
 * or older than the server's version).
 */
enum class GameStatus {
    NORMAL,
    /**
     * Covers both a missing copy and an outdated one. Callers cannot tell which.
     */
    NEED_DOWNLOAD
}

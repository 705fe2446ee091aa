/*
 * Holds an event tag constant for completed dubbing.
 */
package lib.teacher.eventbus

object EventConfig {


    /**完成配音 */
    const val TAG_COMPLETE_DUB = 9000
}

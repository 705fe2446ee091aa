/*
 * Contract for a host that can expand or collapse a player panel.
 */
package student.ai.ears.v2

interface ExpandCollapsedOwner {

    /**
     * 展开
     */
    fun expandAction()

    /**
     * 收起
     */
    fun collapsedAction()
}

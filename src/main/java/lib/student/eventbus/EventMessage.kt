/*
 * Event payload posted by EventBusUtils.sendMessage; subscribers tell events apart by tag, and
 * data may be null.
 */
package lib.student.eventbus

class EventMessage(var data: Any?, var tag: Int)

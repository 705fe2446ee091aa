/*
 * Lazily created singleton around the default EventBus. sendMessage wraps any data with an integer
 * tag in an EventMessage and posts it to objects that were passed to register; callers should
 * unregister those objects when they are done.
 */
package lib.student.eventbus

import org.greenrobot.eventbus.EventBus

class EventBusUtils private constructor() {
    fun register(obj: Any) {
        EventBus.getDefault().register(obj)
    }

    fun unregister(obj: Any) {
        EventBus.getDefault().unregister(obj)
    }

    fun sendMessage(tag: Int, data: Any?) {
        EventBus.getDefault().post(EventMessage(data, tag))
    }

    companion object {
        private var eventBusUtils: EventBusUtils? = null

        @JvmStatic
        fun getInstance() = instance

        @get:JvmName("instanceValue")
        val instance: EventBusUtils
            /**
             * Synchronized so that concurrent first calls cannot each see null and create separate
             * instances.
             */
            @Synchronized get() {
                if (eventBusUtils == null) {
                    eventBusUtils = EventBusUtils()
                }
                return eventBusUtils!!
            }
    }
}

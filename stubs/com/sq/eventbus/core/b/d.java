/*
 * Stand-in for the event bus library's subscriber method info (see com.sq.eventbus.core.a_2): a handler named
 * by its method name and event type.
 */
package com.sq.eventbus.core.b;

import b.a.a.a.a.a_2;

public class d {

    final Class subscriberClass;
    final String methodName;
    final a_2 threadMode;
    final Class eventType;
    final boolean sticky;
    final int priority;

    public d(Class subscriberClass, String methodName, a_2 threadMode, Class eventType, boolean sticky, int priority) {
        this.subscriberClass = subscriberClass;
        this.methodName = methodName;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.sticky = sticky;
        this.priority = priority;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class getEventType() {
        return eventType;
    }
}

/*
 * Stand-in for the event bus library's subscriber method info (see com.sq.eventbus.core.a_2): a handler named
 * by its method name and event type.
 */
package com.sq.eventbus.core.b;

import b.a.a.a.a.a_2;

public class d {

    private final String methodName;
    private final Class eventType;

    /** The bus delivers every handler as POSTING, by registration order, and keeps no sticky events. */
    public d(Class subscriberClass, String methodName, a_2 threadMode, Class eventType, boolean sticky, int priority) {
        this.methodName = methodName;
        this.eventType = eventType;
    }

    public String getMethodName() {
        return methodName;
    }

    public Class getEventType() {
        return eventType;
    }
}

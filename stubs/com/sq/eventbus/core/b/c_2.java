/*
 * Stand-in for the event bus library's subscriber index (see com.sq.eventbus.core.a_2).
 */
package com.sq.eventbus.core.b;

public interface c_2 {

    /** The subscriber info of a class, or null when this index does not know it. */
    b_2 getSubscriberInfo(Class subscriberClass);
}

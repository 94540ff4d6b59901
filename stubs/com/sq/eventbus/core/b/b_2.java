/*
 * Stand-in for the event bus library's subscriber info (see com.sq.eventbus.core.a_2).
 */
package com.sq.eventbus.core.b;

public interface b_2 {

    /** The subscriber's class. */
    Class b();

    /** Its handler methods. */
    d[] a();
}

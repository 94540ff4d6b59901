/*
 * Stand-in for the event bus library's simple subscriber info (see com.sq.eventbus.core.a_2).
 */
package com.sq.eventbus.core.b;

public class a_2 implements b_2 {

    private final Class subscriberClass;
    private final d[] methods;

    public a_2(Class subscriberClass, d[] methods) {
        this.subscriberClass = subscriberClass;
        this.methods = methods;
    }

    @Override
    public Class b() {
        return subscriberClass;
    }

    @Override
    public d[] a() {
        return methods;
    }
}

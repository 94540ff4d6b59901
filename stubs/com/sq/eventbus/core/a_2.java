/*
 * Stand-in for the vendor's repackaged event bus (can't be had here): a small working bus. Subscribers are
 * found through the indexes added with b(); register (j) resolves their handlers by name and event type;
 * post (g) calls every handler of the event's type (or a supertype) synchronously on the caller's thread.
 * Events are not sticky.
 */
package com.sq.eventbus.core;

import com.sq.eventbus.core.b.b_2;
import com.sq.eventbus.core.b.c_2;
import com.sq.eventbus.core.b.d;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static a_2 defaultInstance;

    private final List<c_2> indexes = new ArrayList<c_2>();
    private final List<Object[]> subscriptions = new ArrayList<Object[]>();

    /** The default bus. */
    public static synchronized a_2 d() {
        if (defaultInstance == null) {
            defaultInstance = new a_2();
        }
        return defaultInstance;
    }

    /** Adds a subscriber index. */
    public synchronized void b(c_2 index) {
        indexes.add(index);
    }

    /** Registers a subscriber with the handlers its index lists. */
    public synchronized void j(Object subscriber) {
        b_2 info = null;
        for (c_2 index : indexes) {
            info = index.getSubscriberInfo(subscriber.getClass());
            if (info != null) {
                break;
            }
        }
        if (info == null) {
            throw new IllegalArgumentException("no subscriber index for " + subscriber.getClass());
        }
        for (d method : info.a()) {
            try {
                Method handler = subscriber.getClass().getMethod(method.getMethodName(), method.getEventType());
                subscriptions.add(new Object[]{subscriber, handler, method.getEventType()});
            } catch (NoSuchMethodException e) {
                throw new IllegalArgumentException("no handler " + method.getMethodName() + " in " + subscriber.getClass(), e);
            }
        }
    }

    /** Delivers the event to every registered handler of its type before returning. */
    public void g(Object event) {
        List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (this) {
            for (Object[] subscription : subscriptions) {
                if (((Class) subscription[2]).isInstance(event)) {
                    targets.add(subscription);
                }
            }
        }
        for (Object[] target : targets) {
            try {
                ((Method) target[1]).invoke(target[0], event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}

/*
 * Keeps a static table, filled once when the class loads, that maps a class to its registration
 * entry. Only OrderModImpl is registered, pairing onMOrderEvent with MOrderEvent and
 * onSActiveEvent with SActiveEvent.
 */
package com.ralrotia.order.eventbus;

import b.a.a.a.a.a_2;

import com.sq.eventbus.core.b.b_2;
import com.sq.eventbus.core.b.c_2;
import com.sq.eventbus.core.b.d;
import com.belvazo.common.eventbus.MOrderEvent;
import com.belvazo.common.eventbus.SActiveEvent;
import com.ralrotia.order.OrderModImpl;

import java.util.HashMap;
import java.util.Map;

public class EventBusIndex implements c_2 {
    private static final Map<Class, b_2> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class, b_2>();

        putIndex(new com.sq.eventbus.core.b.a_2(OrderModImpl.class,
                new d[] {
                    new d(OrderModImpl.class, "onMOrderEvent", a_2.POSTING, MOrderEvent.class, false, 0),
                    new d(OrderModImpl.class, "onSActiveEvent", a_2.POSTING, SActiveEvent.class, false, 0),
        }));

    }

    /**
     * A later entry with the same key replaces the earlier one.
     */
    private static void putIndex(b_2 info) {
        SUBSCRIBER_INDEX.put(info.b(), info);
    }

    @Override
    public b_2 getSubscriberInfo(Class subRegisterClass) {
        // Any class not put in the table yields null.
        return SUBSCRIBER_INDEX.get(subRegisterClass);
    }
}

package com.belvazo.common.eventbus;

/**
 * The activation answer's data (JSON text): the pay URLs (p, u.pay).
 */
public class SActiveEvent {

    private final String data;

    public SActiveEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

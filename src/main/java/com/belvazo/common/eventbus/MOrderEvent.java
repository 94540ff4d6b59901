package com.belvazo.common.eventbus;

/**
 * The order server's answer data (JSON text) for an order just made.
 */
public class MOrderEvent {

    private final String data;

    public MOrderEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

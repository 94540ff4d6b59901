package com.belvazo.msdk.api;

/**
 * Server addresses of the multi-SDK core.
 */
public class IMUrl {

    public static final String GET_SHARE_SOURCE = "http://m.api.gamesdk.example/share/source";
}

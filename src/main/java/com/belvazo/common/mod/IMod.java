package com.belvazo.common.mod;

/**
 * Marker of an SDK module (account, order). ModHelper creates each module once, by class name.
 */
public interface IMod {
}

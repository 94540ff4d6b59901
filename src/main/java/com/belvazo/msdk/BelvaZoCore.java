package com.belvazo.msdk;

/**
 * The channel core: its log is the base core's.
 */
public class BelvaZoCore extends BaseBelvaZoCore {
}

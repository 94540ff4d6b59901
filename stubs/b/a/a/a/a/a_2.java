/*
 * Stand-in for the event bus library's thread modes (the vendor's repackaged event bus can't be had here).
 * The SDK's index uses POSTING only: on the poster's thread, before post returns.
 */
package b.a.a.a.a;

public enum a_2 {
    POSTING
}

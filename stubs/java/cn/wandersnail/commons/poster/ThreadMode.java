// Stand-in for wandersnail commons (cn.wandersnail.commons), used because the library isn't served by any registry here.
package cn.wandersnail.commons.poster;

/** Where an event method is run. */
public enum ThreadMode {
    /** On the thread that raised the event. */
    POSTING,
    /** On the main (UI) thread. */
    MAIN,
    /** On a background thread when raised on the main thread, otherwise on the raising thread. */
    BACKGROUND
}

/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.fastscroller;

/**
 * Fast scroller of the adapter. This stand-in draws no fast scroller; its listener is declared
 * for the screens that implement it.
 */
public class FastScroller {

    /** Told when the user starts and stops dragging the fast scroller. */
    public interface OnScrollStateChangeListener {
        void onFastScrollerStateChange(boolean scrolling);
    }
}

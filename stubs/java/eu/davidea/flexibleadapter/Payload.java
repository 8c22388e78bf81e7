/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter;

/**
 * Payloads the adapter passes to bindViewHolder with a partial change.
 */
public enum Payload {
    /** Sent to the endless-scroll progress item when the last load brought nothing more. */
    NO_MORE_LOAD
}

/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.items;

/**
 * An item that can be kept or dropped by the adapter's search text.
 */
public interface IFilterable {

    /**
     * @param constraint the adapter's search text, trimmed and lower-cased
     * @return true to keep this item while the search text is set
     */
    boolean filter(String constraint);
}

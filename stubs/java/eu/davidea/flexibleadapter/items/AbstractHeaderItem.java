/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base header item. Headers are not draggable and not selectable.
 */
public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder>
        extends AbstractFlexibleItem<VH> implements IHeader<VH> {

    public AbstractHeaderItem() {
        setSelectable(false);
    }
}

/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base item of a section: holds the header it belongs to.
 */
public abstract class AbstractSectionableItem<VH extends RecyclerView.ViewHolder, H extends IHeader>
        extends AbstractFlexibleItem<VH> implements ISectionable<VH, H> {

    private H mHeader;

    public AbstractSectionableItem(H header) {
        this.mHeader = header;
    }

    @Override
    public H getHeader() {
        return mHeader;
    }

    @Override
    public void setHeader(H header) {
        this.mHeader = header;
    }
}

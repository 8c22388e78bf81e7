/*
 * A thin generic subclass of the flexible list adapter whose constructors pass the items, an
 * optional listener and the stable-ids flag straight to the library.
 */
package link.general.ui.adapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

public class BaseFlexibleAdapter <T extends IFlexible> extends FlexibleAdapter<T> {
    public BaseFlexibleAdapter(List items) {
        super(items);
    }

    public BaseFlexibleAdapter(List items, Object listener) {
        super(items, listener);
    }

    public BaseFlexibleAdapter(List items, Object listener, boolean stableIds) {
        super(items, listener, stableIds);
    }
}

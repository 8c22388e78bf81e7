/*
 * Declares one accessor through which implementers expose their StickyScrollView.
 */
package link.admin_side.medical.overview.view.add_med;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

public interface InterfaceGetter {
    public StickyScrollView getScroll();
}

/*
 * A divider list item whose layout depends on the number given at construction: 1 gives the normal
 * divider layout, and any other value gives the big one.
 */
package link.admin_side.communicate.private_msg.add;

import link.admin_side.communicate.private_msg.models.ItemDivider;
import link.babysdays.R;

public class PrivateMsgDividerItem extends ItemDivider{


    int type = 1;

    public PrivateMsgDividerItem(String id, int i) {
        super(id);
        type=i;
    }

    @Override
    public int getLayoutRes() {
        if(type==1)
            return R.layout.layout_overview_item_divider;
        else
            return R.layout.layout_overview_item_divider_big;

    }
}

/*
 * The search header shown at the top of the chooser lists. It spans the full row and always passes
 * filtering, so it stays visible while the list below it is filtered. Its view holder sets the
 * field's hint from the type, where 1 gives the parent-or-child hint and any other value the admin
 * hint. It also reports the field's full text after every edit to the ITextWatcherHead given at
 * holder creation. Because createViewHolder passes in the watcher held at that moment,
 * setiTextWatcherHead must be called before the adapter creates the holder, as the chooser does.
 */
package link.admin_side.communicate.private_msg.add;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseHeadFlexibleViewHolder;

public class PrivateMsgHeadItem extends AbstractItem<PrivateMsgHeadItem.PrivateMsgViewHolder> implements IFilterable {

    interface ITextWatcherHead{
        void onTextChange(String str);
    }

    ITextWatcherHead iTextWatcherHead;
    /**
     * Copied into the holder at creation; changing it afterwards does not change an existing
     * holder's hint.
     */
    private  int type = 1;

    public PrivateMsgHeadItem(int pageParent) {
        // Every instance shares this fixed id; each chooser adapter gets exactly one header.
        super("PrivateMsgHeadItem");
        type = pageParent;
    }

    public void setiTextWatcherHead(ITextWatcherHead iTextWatcherHead) {
        this.iTextWatcherHead = iTextWatcherHead;
    }

    @Override
    public void setTitle(String category) {
        super.setTitle(category);

    }

    @Override
    public PrivateMsgViewHolder createViewHolder(View view, final FlexibleAdapter adapter) {
        return new PrivateMsgViewHolder(view, adapter, iTextWatcherHead,type);
    }
    /**
     * Nothing is rebound; the holder is wired once at creation and the typed text is left as it
     * is.
     */
    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, PrivateMsgViewHolder holder, final int position, List payloads) {
    }

    @Override
    public String toString() {
        return "DuplicationFooterItem[" + super.toString() + "]";
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Takes the full span, so the header fills the row at any column count.
        return spanCount;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_private_msg_choice_head_item;
    }

    @Override
    public boolean filter(String constraint) {
        // Always matching keeps the search field in the list whatever text is typed.
        return true;
    }


    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class PrivateMsgViewHolder extends BaseHeadFlexibleViewHolder {


        public EditText edtSearch;
        public PrivateMsgViewHolder(View view, FlexibleAdapter adapter,ITextWatcherHead iTextWatcherHead, int type) {
            super(view, adapter);
            edtSearch = (EditText) view.findViewById(R.id.edtSearch);
            if(type==1)
                edtSearch.setHint(view.getContext().getResources().getString(R.string.privateMessage_personFilter_view_edittext_parentOrChild));
            else
                edtSearch.setHint(view.getContext().getResources().getString(R.string.privateMessage_personFilter_view_edittext_admin));
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Sends the whole current text, including an empty string once the field is
                    // cleared.
                    if(s!=null)
                        iTextWatcherHead.onTextChange(s.toString());
                }
            });



        }
    }
}

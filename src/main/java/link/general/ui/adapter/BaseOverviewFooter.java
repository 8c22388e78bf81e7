/*
 * Supplies a footer button item for flexible-adapter lists. The item holds the label, the click
 * callback and a top-margin flag, and its view holder finds the button in the inflated layout. The
 * holder sets the label and listener once when it is created. Each bind sets them again from the
 * item, so a holder reused for another footer shows that footer's text and action. A click goes
 * straight to the callback's footer-button method.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.interfaces.FooterButtonActionable;

public class BaseOverviewFooter  extends AbstractItem<BaseOverviewFooter.FooterViewHolder> {
    private String text;
    private FooterButtonActionable actionable;
    public Button button;
    private boolean hasTopMargin = false;

    public void setText(String text) {
        this.text = text;
    }

    public BaseOverviewFooter(String text, FooterButtonActionable actionable) {
        super("BaseOverviewFooter");
        this.text=text;
        this.actionable=actionable;
    }
    public BaseOverviewFooter(String text, FooterButtonActionable actionable, boolean hasTopMargin) {
        super("BaseOverviewFooter");
        this.text=text;
        this.actionable=actionable;
        this.hasTopMargin=hasTopMargin;
    }
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public BaseOverviewFooter.FooterViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder gets the text, callback and margin flag when it is created. Only text and
        // callback are refreshed on bind, so the margin stays fixed for the holder.
        return new FooterViewHolder(view, adapter,text,actionable,hasTopMargin);
    }

    // The button text and click action are applied again on every bind.
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FooterViewHolder holder, int position, List payloads) {
        holder.button.setText(text);
        holder.button.setOnClickListener(v -> actionable.onFooterButtonClick());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_footer_button;
    }

    /**
     * As with the other items, the span size equals the position, kept between 1 and the span
     * count.
     */
    @Override
    public int getSpanSize(int spanCount, int position) {
        // For example, with 4 spans a footer at position 0 gets 1 span, at position 2 it gets 2,
        // and at position 9 it gets 4.
        return Math.max(1, Math.min(position, spanCount));
    }

    @Override
    public String toString() {
        return "BaseOverviewFooter[".concat(super.toString()).concat("]");
    }

    public static class FooterViewHolder extends BaseFlexibleViewHolder {
        public Button button;
        /**
         * Text and action are set when the holder is created and refreshed by the item on each bind.
         */
        FooterViewHolder(View view, FlexibleAdapter adapter,String text,FooterButtonActionable actionable, boolean hasTopMargin) {
            super(view, adapter);

            button = (Button) view.findViewById(R.id.button);
            button.setText(text);
            button.setOnClickListener(v -> actionable.onFooterButtonClick());
            if (hasTopMargin) {
                // The cast holds only when the button's params come from the RecyclerView, as they
                // do when the button is the item's root view. Otherwise it throws
                // ClassCastException.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) button.getLayoutParams();
                // The method rounds the dimension to whole pixels, giving at least one pixel for a
                // non-zero value.
                params.topMargin = view.getContext().getResources().getDimensionPixelSize(R.dimen.figma_margin_16);
                button.setLayoutParams(params);
            }
        }
    }
}

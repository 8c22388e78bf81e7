/*
 * Renders one child's row in the register overview list that a FlexibleAdapter manages.
 * bindViewHolder fills the card with the child's avatar and name, turns the last register date
 * into a month label and calls initIconWeeks to build an icon pair for each week. The card's time
 * button opens RegisterMonthActivity with the bound ActiveListItem. RegisterItemVH builds four
 * static icon spans when the first holder is constructed, and every row reuses them. filter
 * matches the title given to the constructor, and the header field lets the adapter group rows
 * into sections.
 */
package link.admin_side.register.overview.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.register.overview.RegisterOverviewPresenter;
import link.admin_side.register.overview.data.RegisterOverviewModel;
import link.admin_side.register.regmonth.ActiveListItem;
import link.admin_side.register.regmonth.RegisterMonthActivity;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.utils.DateFormat;

public class RegisterOverviewSubItem extends AbstractItem<RegisterOverviewSubItem.RegisterItemVH>
        implements IFilterable, ISectionable<RegisterOverviewSubItem.RegisterItemVH, IHeader> {
    boolean isOpened;
    /**
     * Row data: bindViewHolder reads its child info and registerOverviewModel, and the whole
     * object is passed to RegisterMonthActivity.
     */
    ActiveListItem overviewModelItem;
    RegisterOverviewPresenter presenter;

    /**
     * Section header that the adapter assigns through setHeader; it is null until then.
     */
    IHeader header;

    /**
     * The title goes to AbstractItem, and filter searches that title.
     */
    public RegisterOverviewSubItem(String title, ActiveListItem overviewModelItem, RegisterOverviewPresenter presenter) {
        super(title);
        this.overviewModelItem = overviewModelItem;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.register_view_item;
    }

    @Override
    public RegisterItemVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new RegisterItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RegisterItemVH holder, int position, List payloads) {
        // The listener is set on every bind, so a recycled holder always opens the month screen
        // for the item it currently shows; the ActiveListItem is passed as a Serializable extra
        // under the key "item".
        holder.btnTime.setOnClickListener(v ->{
            Intent intent = new Intent(holder.itemView.getContext(), RegisterMonthActivity.class);
            intent.putExtra("item", overviewModelItem);
            holder.itemView.getContext().startActivity(intent);
        });

        holder.card.loadAvatar(overviewModelItem.getChildInfo().getImage())
                .setFirstName(overviewModelItem.getChildInfo().getFirstName())
                .setLastName(overviewModelItem.getChildInfo().getLastName());

        // A null overview model means there is no register data, so the row shows the n/a string
        // instead of a month.
        if(overviewModelItem.registerOverviewModel != null){
            // last is read by position: characters 0-3 are the year and 5-6 the month. The value
            // must be at least seven characters long with digits in those places, or substring or
            // parseInt throws.
            String year = overviewModelItem.registerOverviewModel.last.substring(0,4);
            String month = overviewModelItem.registerOverviewModel.last.substring(5,7);

            Calendar cal = Calendar.getInstance(Locale.UK);
            cal.set(Calendar.YEAR, Integer.parseInt(year));
            // The day is forced to 1 so that today's day of month cannot overflow a shorter target
            // month; on the 31st, a 30-day month would otherwise roll into the following month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // Calendar months are zero-based, so a month string of "07" becomes 6.
            cal.set(Calendar.MONTH, Integer.parseInt(month)-1);

            holder.tvLastRegister.setText(new DateFormat(cal).getMonthShortYearFormat());
        }else holder.tvLastRegister.setText(R.string.n_a);

        // This runs for null models too; initIconWeeks then shows red icons for weeks 1-4 and
        // hides week 5.
        initIconWeeks(overviewModelItem.registerOverviewModel, holder);
    }

    /**
     * Each week's text is a clock icon, a space and a user icon. The clock is green when
     * childminder_N is non-empty, whatever its value. The user icon is green only when parent_N
     * and childminder_N both equal "1". For example, childminder_2 = "1" with parent_2 = "0" gives
     * week 2 a green clock and a red user. Weeks 1-4 are always filled, and week 5 appears only
     * when weeks is "5".
     */
    private void initIconWeeks(RegisterOverviewModel registerOverviewModel, RegisterItemVH holder){
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // TextUtils.isEmpty already treats null as empty, so the separate null test on the field
        // does not change the outcome.
        if (registerOverviewModel == null || registerOverviewModel.childminder_1 == null || TextUtils.isEmpty(registerOverviewModel.childminder_1)) {
            builder.append(RegisterItemVH.clockRed).append(" ");
        }else builder.append(RegisterItemVH.clockGreen).append(" ");
        // The model null check comes first, so the field reads after it never run on a null model.
        if (registerOverviewModel != null
                && registerOverviewModel.parent_1 != null && registerOverviewModel.parent_1.equals("1")
                && registerOverviewModel.childminder_1 != null && registerOverviewModel.childminder_1.equals("1")) {
            builder.append(RegisterItemVH.userGreen);
        }else builder.append(RegisterItemVH.userRed);

        holder.textViewWeek1.setText(builder);
        builder.clear();

        SpannableStringBuilder builder2 = new SpannableStringBuilder();

        if (registerOverviewModel == null || registerOverviewModel.childminder_2 == null || TextUtils.isEmpty(registerOverviewModel.childminder_2)) {
            builder2.append(RegisterItemVH.clockRed).append(" ");
        }else builder2.append(RegisterItemVH.clockGreen).append(" ");

        if (registerOverviewModel != null
                && registerOverviewModel.parent_2 != null && registerOverviewModel.parent_2.equals("1")
                && registerOverviewModel.childminder_2 != null && registerOverviewModel.childminder_2.equals("1")) {
            builder2.append(RegisterItemVH.userGreen);
        }else builder2.append(RegisterItemVH.userRed);
        holder.textViewWeek2.setText(builder2);

        builder2.clear();
        SpannableStringBuilder builder3 = new SpannableStringBuilder();
        if (registerOverviewModel == null || registerOverviewModel.childminder_3 == null || TextUtils.isEmpty(registerOverviewModel.childminder_3)) {
            builder3.append(RegisterItemVH.clockRed).append(" ");
        }else builder3.append(RegisterItemVH.clockGreen).append(" ");

        if (registerOverviewModel != null
                && registerOverviewModel.parent_3 != null && registerOverviewModel.parent_3.equals("1")
                && registerOverviewModel.childminder_3 != null && registerOverviewModel.childminder_3.equals("1")) {
            builder3.append(RegisterItemVH.userGreen);
        }else builder3.append(RegisterItemVH.userRed);
        holder.textViewWeek3.setText(builder3);

        builder3.clear();
        SpannableStringBuilder builder4 = new SpannableStringBuilder();
        if (registerOverviewModel == null || registerOverviewModel.childminder_4 == null || TextUtils.isEmpty(registerOverviewModel.childminder_4)) {
            builder4.append(RegisterItemVH.clockRed).append(" ");
        }else builder4.append(RegisterItemVH.clockGreen).append(" ");
        if (registerOverviewModel != null
                && registerOverviewModel.parent_4 != null && registerOverviewModel.parent_4.equals("1")
                && registerOverviewModel.childminder_4 != null && registerOverviewModel.childminder_4.equals("1")) {
            builder4.append(RegisterItemVH.userGreen);
        }else builder4.append(RegisterItemVH.userRed);
        holder.textViewWeek4.setText(builder4);

        builder4.clear();

        // week 5
        if(registerOverviewModel != null && registerOverviewModel.weeks.equals("5")) {
            SpannableStringBuilder builder5 = new SpannableStringBuilder();
            ((View) holder.textViewWeek5.getParent()).setVisibility(View.VISIBLE);

            // The outer test already guarantees a non-null model, so only the fields are checked
            // here.
            if (registerOverviewModel.childminder_5 == null || TextUtils.isEmpty(registerOverviewModel.childminder_5)) {
                builder5.append(RegisterItemVH.clockRed).append(" ");
            } else builder5.append(RegisterItemVH.clockGreen).append(" ");
            if (registerOverviewModel.parent_5 != null && registerOverviewModel.parent_5.equals("1")
                    && registerOverviewModel.childminder_5 != null && registerOverviewModel.childminder_5.equals("1")) {
                builder5.append(RegisterItemVH.userGreen);
            } else builder5.append(RegisterItemVH.userRed);
            holder.textViewWeek5.setText(builder5);

            builder5.clear();
        }else ((View) holder.textViewWeek5.getParent()).setVisibility(View.GONE);
    }

    @Override
    public boolean filter(String constraint) {
        return getTitle() != null
                && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    /**
     * Holds the card and the six value views for one row; the icon spans are static, so every
     * holder and every row share one set.
     */
    static final class RegisterItemVH extends BaseFlexibleViewHolder {
        final ChildCardLeftAvatar card;
        TextView tvLastRegister;
        TextView textViewWeek1;
        TextView textViewWeek2;
        TextView textViewWeek3;
        TextView textViewWeek4;
        TextView textViewWeek5;
        View btnTime;

        /**
         * These spans are built once from the first holder's context and appended into the week
         * text of every row.
         */
        static SpannableString clockGreen;
        static SpannableString clockRed;
        static SpannableString userGreen;
        static SpannableString userRed;

        RegisterItemVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            card = (ChildCardLeftAvatar)view.findViewById(R.id.register_view_item_card);

            // Each call returns the TextView that bindViewHolder or initIconWeeks later fills.
            tvLastRegister = card.addTitleForStringValue(R.string.overview_item_lastRegister_key_android);
            textViewWeek1 = card.addTitleForStringValue(R.string.overview_item_week1);
            textViewWeek2 = card.addTitleForStringValue(R.string.overview_item_week2);
            textViewWeek3= card.addTitleForStringValue(R.string.overview_item_week3);
            textViewWeek4 = card.addTitleForStringValue(R.string.overview_item_week4);
            textViewWeek5 = card.addTitleForStringValue(R.string.overview_item_week5);

            // Its click handler is attached in bindViewHolder, not here.
            btnTime = card.getActionButtons().getButton1View();

            Context context = view.getContext();
            // If any of the four spans is missing, all four are rebuilt; once the first holder has
            // run this block, later holders skip it.
            if (clockGreen == null || clockRed == null || userGreen == null || userRed == null) {
                // CLOCK GREEN
                clockGreen = new SpannableString("^");
                Drawable ivclock = ContextCompat.getDrawable(context, R.drawable.ic_week_clock);
                // An ImageSpan takes its size from the drawable bounds, so the bounds are set to
                // the icon's intrinsic size.
                ivclock.setBounds(0, 0, ivclock.getIntrinsicWidth(), ivclock.getIntrinsicHeight());

                DrawableCompat.setTint(ivclock, ContextCompat.getColor(context, R.color.register_green));
                ivclock.mutate();
                // ALIGN_BASELINE places the bottom of the icon on the text baseline of the
                // TextView.
                ImageSpan clockImage = new ImageSpan(ivclock, ImageSpan.ALIGN_BASELINE);
                clockGreen.setSpan(clockImage, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // CLOCK RED
                clockRed = new SpannableString("^");
                // The clock drawable is fetched again for the red variant, and the same steps
                // follow with register_red.
                ivclock = ContextCompat.getDrawable(context, R.drawable.ic_week_clock);
                ivclock.setBounds(0, 0, ivclock.getIntrinsicWidth(), ivclock.getIntrinsicHeight());
                DrawableCompat.setTint(ivclock, ContextCompat.getColor(context, R.color.register_red));
                ivclock.mutate();
                clockImage = new ImageSpan(ivclock, ImageSpan.ALIGN_BASELINE);
                clockRed.setSpan(clockImage, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // USER GREEN
                Drawable ivclockUser;
                userGreen = new SpannableString("^");
                // The user icons follow the same steps with ic_week_user, once tinted green and
                // once red.
                ivclockUser = ContextCompat.getDrawable(context, R.drawable.ic_week_user);
                ivclockUser.setBounds(0, 0, ivclockUser.getIntrinsicWidth(), ivclockUser.getIntrinsicHeight());
                DrawableCompat.setTint(ivclockUser, ContextCompat.getColor(context, R.color.register_green));
                ivclockUser.mutate();
                ImageSpan userImage = new ImageSpan(ivclockUser, ImageSpan.ALIGN_BASELINE);
                userGreen.setSpan(userImage, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // USER RED
                ivclockUser = ContextCompat.getDrawable(context, R.drawable.ic_week_user);
                userRed = new SpannableString("^");
                ivclockUser.setBounds(0, 0, ivclockUser.getIntrinsicWidth(), ivclockUser.getIntrinsicHeight());
                DrawableCompat.setTint(ivclockUser, ContextCompat.getColor(context, R.color.register_red));
                ivclockUser.mutate();
                userImage = new ImageSpan(ivclockUser, ImageSpan.ALIGN_BASELINE);
                userRed.setSpan(userImage, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

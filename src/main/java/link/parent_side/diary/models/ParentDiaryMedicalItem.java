/*
 * Builds one row of a parent's diary timeline for either an accident or a medication record, as an
 * item in a FlexibleAdapter list. The constructor stores the element and whether the row is first
 * or last. bindViewHolder then trims the vertical timeline line at those ends, fills in the title,
 * icon and image or dose text, and makes a tap on flFirst open the matching medical screen with a
 * PushModel extra. For accidents, setBigImage inflates one image view; tapping it opens
 * DialogPhoto on imgUrls, which the constructor filled with the accident image. If both elements
 * are given the accident is shown, and if neither is given only the line layout and the content
 * click are reset.
 */
package link.parent_side.diary.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.push.PushModel;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.data.DiaryAccidentsElement;
import link.parent_side.diary.data.DiaryMedicationsElement;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;

import org.apache.commons.lang3.text.WordUtils;

public class ParentDiaryMedicalItem extends AbstractItem<ParentDiaryMedicalItem.ParentDiaryMedicalViewHolder> implements ISectionable<ParentDiaryMedicalItem.ParentDiaryMedicalViewHolder, IHeader> {
    private String date;
    IHeader header;
    public View trickView;
    DiaryAccidentsElement accidentsElement;
    DiaryMedicationsElement medicationsElement;
    boolean isFirst;
    public boolean isLast;
    /**
     * One photo dialog per item, reused by every tap on the accident image.
     */
    DialogPhoto dialogPhoto;
    /**
     * URLs handed to the photo dialog. It holds the single accident image, and stays empty for
     * medication rows, whose image view has no photo listener.
     */
    List<String> imgUrls;

    /**
     * isFirst and isLast place the row at the ends of the timeline and drive the line trimming in
     * bindViewHolder. Either element may be null.
     */
    public ParentDiaryMedicalItem(String id, boolean isFirst, boolean isLast, DiaryAccidentsElement accidentsElement, DiaryMedicationsElement medicationsElement) {
        super(id);
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.accidentsElement = accidentsElement;
        this.medicationsElement = medicationsElement;
        dialogPhoto = new DialogPhoto();

        imgUrls = new ArrayList<>();
        LogApp.debug("ParentHome","ParentDiaryMedicalItem "+isFirst+" / "+isLast);
        if (accidentsElement!= null){
            imgUrls.add(accidentsElement.getImage());
        }



    }



    public void setDate(String date) {
        this.date = date;
    }
    public String getDate() {
        return this.date;
    }
    @Override
    public IHeader getHeader() {
        return header;
    }
    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    @Override
    public ParentDiaryMedicalViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ParentDiaryMedicalViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ParentDiaryMedicalViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        // Set data
        holder.getContentView().setOnClickListener(null);
        // Trim the timeline line so it starts/ends at the icon for the first/last item
        if (isFirst){
            // On the first row the line starts at the top of the icon frame flTop instead of the
            // parent's top, so no line sticks out above the first entry.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
            holder.viewLine.setLayoutParams(layoutParams);
        } else  {
            // A recycled holder may have had the parent-top rule removed by an earlier first-row
            // bind, so every other row sets it again.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            holder.viewLine.setLayoutParams(layoutParams);
        }
        if (isLast){
            // On the last row the line stops at the bottom of flTop, mirroring the first-row case.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flTop);
            holder.viewLine.setLayoutParams(layoutParams);
        }  else  {
            // Puts back the parent-bottom rule that a previous last-row bind on this holder may
            // have removed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            holder.viewLine.setLayoutParams(layoutParams);
        }

        if (accidentsElement!= null){
            holder.llImages.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.GONE);
            holder.tvDesc.setVisibility(View.GONE);
            // The type has underscores turned into spaces and each word capitalized; for example,
            // title "Fall" with type "head_bump" reads "Fall - Head Bump".
            holder.tvTitle.setText(accidentsElement.getTitle()+" - "+ WordUtils.capitalizeFully(accidentsElement.getType().replace("_"," ")));
            // setBigImage clears llImages and adds a new child on every bind, so a recycled holder
            // shows only the current image.
            setBigImage(context,holder, accidentsElement.getImage());
            holder.ivIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accidents));

            // The tap sends the accident id and child id inside a PushModel under the
            // "babysPushOption" extra, the same key the medication branch uses.
            holder.flFirst.setOnClickListener(view -> {
                PushModel model = new PushModel();
                PushModel.PushModelItem item = new PushModel.PushModelItem();
                item.setAccident_id(accidentsElement.getId());
                item.setChildId(accidentsElement.getChildId());
                model.setOption(item);

                Intent intent = new Intent(context, MedicalParentInjuryActivity.class);
                intent.putExtra("babysPushOption",model);
                context.startActivity(intent);
            });
        } else if (medicationsElement!= null){
            holder.llImages.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDesc.setVisibility(View.VISIBLE);
            holder.tvTitle.setText(medicationsElement.getTitle());

            PicassoTrustAll.loadImage(medicationsElement.getImage(), holder.ivIcon);

            // Dose text is shown only when the relationships, the doses list and at least one dose
            // all exist; otherwise the "none" text is used and the date is hidden.
            if (medicationsElement.getRelationships()!=null && medicationsElement.getRelationships().getDoses() != null
                    && medicationsElement.getRelationships().getDoses().size() > 0){

                holder.tvDate.setVisibility(View.VISIBLE);

                // The last entry of the doses list is shown as the last dose. Its ISO datetime is
                // parsed and put into a UK-locale Calendar for formatting.
                Date date = DateUtils.getDateObjectFromISO(medicationsElement.getRelationships().getDoses().get(medicationsElement.getRelationships().getDoses().size()-1).getDatetime());
                Calendar cal = Calendar.getInstance(Locale.UK);
                cal.setTime(date);
                DateFormat dt = new DateFormat(cal);
                String dtFormated = dt.getDateTime12hFormatted();
                // Removes every dot from the formatted text, so an "a.m." marker would read "am".
                dtFormated = dtFormated.replace(".","");
                holder.tvDate.setText(context.getResources().getString(R.string.parent_diary_medical_doses_last,dtFormated));

                int dosesSize = medicationsElement.getRelationships().getDoses().size();

                // The count both selects the plural form and fills its placeholder; for example, 3
                // doses picks the form for 3 and shows the number 3.
                holder.tvDesc.setText(context.getResources().getQuantityString(R.plurals.parent_diary_medical_doses,dosesSize, dosesSize));

            } else {
                holder.tvDesc.setText(context.getString(R.string.parent_diary_medical_doses_none));
                holder.tvDate.setVisibility(View.GONE);
            }

            holder.flFirst.setOnClickListener(view -> {
                PushModel model = new PushModel();
                PushModel.PushModelItem item = new PushModel.PushModelItem();
                item.setMedical_id(medicationsElement.getId());
                item.setChildId(medicationsElement.getChildId());
                model.setOption(item);
                // Unlike the accident tap, this one also copies the element's type into the
                // PushModel.
                model.setType(medicationsElement.getType());

                Intent intent = new Intent(context, MedicalParentShortActivity.class);
                intent.putExtra("babysPushOption",model);
                context.startActivity(intent);
            });
        }

    }

    /**
     * Shows the progress bar until Glide reports the image ready. On a failed load the bar stays
     * visible, because only onResourceReady hides it.
     */
    private void setBigImage(Context context, ParentDiaryMedicalViewHolder holder, String image) {

        View v = View.inflate(holder.getContentView().getContext(), R.layout.layout_image_1_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin comes from an sdp dimension, so it scales with screen size.
        params.topMargin = (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._10sdp);
        holder.llImages.removeAllViews();
        holder.llImages.addView(v, params);

        ProgressBar progress1 = (ProgressBar) v.findViewById(R.id.progress1);
        ImageView firstImage = (ImageView) v.findViewById(R.id.firstImage);

        progress1.setVisibility(View.VISIBLE);
        // Tints the spinner with the theme's text colour using MULTIPLY.
        progress1.getIndeterminateDrawable().setColorFilter(ImageUtils.getThemeColor(progress1, R.attr._Text_pole_text), PorterDuff.Mode.MULTIPLY);

        // The context is cast to Activity, so the list must be inflated from an Activity context
        // or this throws ClassCastException.
        firstImage.setOnClickListener(getListenerPhotos((Activity)context));
        PicassoTrustAll.loadImageWithListener(image, firstImage, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                LogApp.debug("loadImage", "onLoadFailed ");
                // Returning false lets Glide go on with its default handling of the failure or the
                // loaded resource.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress1.setVisibility(View.GONE);
                return false;
            }
        });

    }


    private View.OnClickListener getListenerPhotos(Activity activity) {
        // Opens the dialog at index 0, the accident image.
        return view -> dialogPhoto.showDialogPhoto(activity,0,imgUrls);
    }

    @Override
    public String getBubbleText(int position) {
        // The same bubble text is returned for every position.
        return "ItemMainOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_parent_diary_medical_item;
    }

    static final class ParentDiaryMedicalViewHolder extends FeedViewHolder {
        LinearLayout llImages;
        TextView tvTitle, tvDesc, tvDate;
        ImageView ivIcon;
        FrameLayout flFirst;
        View viewLine;

        /**
         * Looks up the views once per holder, so that binds only set their content.
         */
        ParentDiaryMedicalViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            llImages = (LinearLayout) view.findViewById(R.id.llImages);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            flFirst = (FrameLayout) view.findViewById(R.id.flFirst);
            viewLine = (View) view.findViewById(R.id.viewLine);

            // When AppConfig.isWLApp() is true, the border, background and date colour are
            // restyled to white and dark grey once, at holder creation.
            if (AppConfig.isWLApp()) {
                ((CircleImageView)view.findViewById(R.id.ivBorder)).setImageResource(R.color.white);
                view.findViewById(R.id.rlMain).setBackgroundColor(ContextCompat.getColor(view.getContext(),R.color.white));
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }

        }
    }
}

/*
 * Renders one child's row in a FlexibleAdapter gallery overview: an avatar card, four action
 * buttons numbered as types 1 to 4, a choice panel and an add-images panel. A button tap sets
 * currType and the public visibility flags, dims that button and calls GalleryTypeListener.
 * bindViewHolder rebuilds labels, alphas, panel visibility and listeners from those fields, so the
 * fields must reflect the state to show whenever the adapter rebinds. Before opening its own
 * panel, an item collapses the other item whose id is stored under "keyId" in the "ItemsAdapter"
 * SharedPreferences, then refreshes the whole adapter.
 */
package link.admin_side.galleries.models;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;

import link.admin_side.galleries.imagegallery.overview.GalleriesPhotoOverviewContract;
import link.admin_side.galleries.imagegallery.overview.GalleryTypeListener;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FormatUtils;

/*
*
* child
*
* */
public class SubItem extends AbstractItem<SubItem.ChildViewHolder> implements ISectionable<SubItem.ChildViewHolder, IHeader>, IFlexible<SubItem.ChildViewHolder>, IFilterable {

    /**
     * Section header assigned through setHeader; returned by getHeader for ISectionable.
     */
    IHeader header;

    private Context context;
    private String imgChild;
    private String firstName;
    private String lastName;
    private String birthday;
    private String selectedDate;
    /**
     * Selected action type: 1 btnParent, 2 btnDiary, 3 btnProgress, 4 btnGallery; it starts at 0,
     * so no button is dimmed and the year labels apply.
     */
    public volatile int currType;
    private String diaryAmount;
    private String roomTitle;
    /**
     * Not assigned in this class; editYearCurrText fills editYear on bind, and the two tags are
     * passed to enterToGallery.
     */
    public String editYearCurrText;
    public String editYearCurrTagYear;
    public String editYearCurrTagMonth;

    /**
     * Panel flags: a panel shows on bind only when its CurrVisible flag and its matching isShowed
     * flag are both true.
     */
    public boolean isEditYearCurrVisible = false;
    public boolean isLayoutChoiceCurrVisible = false;
    public boolean isLayoutAddImgCurrVisible = false;
    public boolean isShowedDates = false;
    public boolean isShowedImageLoad = false;
    public boolean isEnterGalleryButtonEnabled = false;


    /**
     * Receives this item's id each time a tap opens a panel.
     */
    BindId bindViews;

    GalleriesPhotoOverviewContract galleriesListenerAction;

    GalleryTypeListener galleriesListener;
    /**
     * Chooses the layout, the label strings and the upload button text.
     */
    final boolean isVideo;
    Drawable drawableLoading;

    public interface BindId {
        void onIdBind(String id);
    }

    public SubItem(String id, Context context, GalleryTypeListener galleriesListener, BindId bindViews, boolean isVideo) {
        super(id);

        this.bindViews = bindViews;
        this.galleriesListener = galleriesListener;
        this.context = context;
        this.isVideo = isVideo;

        // The application context must be a TotalApp, or this cast throws ClassCastException.
        drawableLoading = ((TotalApp) context.getApplicationContext()).drawableLoadingOverview;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    //check for update
    @Override
    public boolean shouldNotifyChange(IFlexible newItem) {
        // The adapter must pass a SubItem here, and this item's title must be non-null for the
        // equals call.
        SubItem p = (SubItem) newItem;

        // Rebinding is requested only when the titles differ; changes to flags or names alone do
        // not trigger it.
        return !title.equals(p.getTitle());
    }


    @Override
    public int getLayoutRes() {
        if(isVideo)
            return R.layout.galleries_overview_video_item;
        else
            return R.layout.galleries_overview_photo_item;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter, isVideo);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {

        // Type 3 uses the wellbeing string in the Scottish region and otherwise the type-3 video
        // or photo string; every other type, including 0, uses the select-year string.
        if (currType == 3) {
            if (TotalApp.isRegionScottish())
                holder.fieldName.setText(context.getString(R.string.wellbeing_well_indicator));
            else {
                if (isVideo)
                    holder.fieldName.setText(context.getString(R.string.videos_overview_edittext_selectAol));
                else
                    holder.fieldName.setText(context.getString(R.string.photographs_overview_edittext_selectAolPlaceholder));
            }
        }
        else {
            if (isVideo)
                holder.fieldName.setText(context.getString(R.string.videos_overview_edittext_selectYear));
            else
                holder.fieldName.setText(context.getString(R.string.photographs_overview_edittext_selectYear));
        }


        // Example: isLayoutChoiceCurrVisible true but isShowedDates false hides layoutChoice.
        if (isLayoutChoiceCurrVisible) {


            if (isShowedDates)
                holder.layoutChoice.setVisibility(View.VISIBLE);
            else
                holder.layoutChoice.setVisibility(View.GONE);

        } else {
            holder.layoutChoice.setVisibility(View.GONE);
        }

        if (isLayoutAddImgCurrVisible) {
            if (isShowedImageLoad)
                holder.layoutAddImg.setVisibility(View.VISIBLE);
            else
                holder.layoutAddImg.setVisibility(View.GONE);

        } else {
            holder.layoutAddImg.setVisibility(View.GONE);
        }


        // The button matching currType is dimmed to half alpha while dates are shown; for the
        // gallery button, an open image-load panel also dims it.
        if (isShowedDates && currType == 1)
            holder.btnParent.setAlpha(.5f);
        else
            holder.btnParent.setAlpha(1f);

        // The diary button is hidden only when the amount is exactly "0"; a null amount keeps it
        // visible.
        if (diaryAmount != null && diaryAmount.equals("0")) {
            holder.btnDiary.setVisibility(View.GONE);
        } else {
            holder.btnDiary.setVisibility(View.VISIBLE);

            if (isShowedDates && currType == 2)
                holder.btnDiary.setAlpha(.5f);
            else
                holder.btnDiary.setAlpha(1f);

        }

        if (isShowedDates && currType == 3)
            holder.btnProgress.setAlpha(.5f);
        else
            holder.btnProgress.setAlpha(1f);

        if ((isShowedDates || isShowedImageLoad) && currType == 4)
            holder.btnGallery.setAlpha(.5f);
        else
            holder.btnGallery.setAlpha(1f);

        // Age text is the result of getStringAge followed by the months suffix, and the date of
        // birth is normalised by getRightDate before it is formatted.
        holder
                .card
                .loadAvatar(imgChild)
                .setFirstName(firstName)
                .setLastName(lastName)
                .setDOB(new DateFormat(DateUtils.getRightDate(birthday)).getCurrentDateFormat())
                .setAge(DateUtils.getStringAge(birthday) + context.getString(R.string.application_item_Months))
                .setRoomName(roomTitle);



        // Photo rows keep the upload text from their layout.
        if(isVideo)
            holder.txtUpload.setText(context.getString(R.string.videos_overview_button_upload));


        // Listeners are rebuilt on every bind because holders are recycled, and each lambda
        // captures this holder and adapter.
        holder.btnParent.setOnClickListener(getItemListener(adapter, holder, getId(), 1));
        holder.btnDiary.setOnClickListener(getItemListener(adapter, holder, getId(), 2));
        holder.btnProgress.setOnClickListener(getItemListener(adapter, holder, getId(), 3));
        holder.btnGallery.setOnClickListener(getItemListener(adapter, holder, getId(), 4));


        // Captures currType as it is at bind time; the click listener replaces this listener after
        // each button tap.
        holder.editYear.setOnClickListener(getCheckedTypeListener(holder, getId(), currType));
        holder.editYear.setText(editYearCurrText);


        holder.enterGallery.setOnClickListener(view -> {
            galleriesListener.enterToGallery(
                    getId(),
                    editYearCurrTagYear,
                    editYearCurrTagMonth,
                    currType,
                    holder.enterGallery
            );
        });

        // Example: isEnterGalleryButtonEnabled true with editYearCurrText null or "" still leaves
        // the button disabled.
        holder.enterGallery.setEnabled(isEnterGalleryButtonEnabled && !TextUtils.isEmpty(editYearCurrText));
        holder.imgGeneralAdd.setOnClickListener(view -> {
            galleriesListener.addImages(getId(), currType);
        });
    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lower-cased and trimmed, so a constraint containing capitals never
        // matches; title " Amy " matches "am" but not "Am".
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }



    /**
     * Looks up views once per inflated layout so that bindViewHolder can reuse them.
     */
    static final class ChildViewHolder extends ExpandableViewHolder {

        final ChildCardLeftAvatar card;
        final View btnParent;
        final View btnDiary;
        final View btnProgress;
        final View btnGallery;
        final TextView fieldName, txtUpload;
        final ImageView imgGeneralAdd;
        final LinearLayout layoutChoice, layoutAddImg;
        final EditText editYear;
        final Button enterGallery;

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
        }

        @Override
        public float getActivationElevation() {
            // Elevation of 4dp, converted to pixels for the holder's context.
            return FormatUtils.dpToPx(itemView.getContext(), 4f);
        }

        ChildViewHolder(View view, FlexibleAdapter adapter, boolean isVideo) {
            super(view, adapter);

            card = view.findViewById(R.id.galleries_overview_item_card);
            // Adds the DOB and age views once per holder rather than on every bind.
            card
                    .addDOBView()
                    .addAgeView();

            TitleValueActionButtons actionButtons = card.getActionButtons();

            // The card's four action buttons, in order, are types 1 to 4.
            btnParent = actionButtons.getButton1View();
            btnDiary = actionButtons.getButton2View();
            btnProgress = actionButtons.getButton3View();
            btnGallery = actionButtons.getButton4View();

            fieldName = view.findViewById(R.id.childTextName1);
            txtUpload = view.findViewById(R.id.txtUpload);
            imgGeneralAdd = view.findViewById(R.id.imgGeneralAdd);
            layoutChoice = view.findViewById(R.id.layoutForReqeust);
            layoutAddImg = view.findViewById(R.id.layoutAddImg);

            editYear = view.findViewById(R.id.editYear);
            enterGallery = view.findViewById(R.id.enterGallery);
        }


    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImgChild() {
        return imgChild;
    }

    public void setImgChild(String imgChild) {
        this.imgChild = imgChild;
    }

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getDiaryAmount() {
        return diaryAmount;
    }

    public void setDiaryAmount(String diaryAmount) {
        this.diaryAmount = diaryAmount;
    }

    @Override
    public String toString() {
        return "SubItem[" + super.toString() + "]";
    }

    /**
     * pType is fixed when the listener is built, so a stale listener would report the old type;
     * the holder argument is not read.
     */
    private View.OnClickListener getCheckedTypeListener(ChildViewHolder holder, String id, int pType) {


        return view -> {
            LogApp.debug("GalleryWork"," getCheckedTypeListener " + pType +" / "+id );
            isEditYearCurrVisible = true;
            // Each tap on the year field disables the enter-gallery flag until something sets it
            // again.
            isEnterGalleryButtonEnabled = false;
            galleriesListener.choiceTimeType(id, pType);


        };
    }

    /**
     * Handles a tap on action button type: it updates the label, collapses any other open item,
     * then toggles this item's panel and records type as currType.
     */
    private View.OnClickListener getItemListener(FlexibleAdapter adapter, ChildViewHolder holder, String id,int type) {
        return view -> {

            // Repeats the label choice from bindViewHolder, but for the tapped type rather than
            // currType, so the label updates without a rebind.
            if (type == 3) {
                if (TotalApp.isRegionScottish())
                    holder.fieldName.setText(context.getString(R.string.wellbeing_well_indicator));
                else {
                    if (isVideo)
                        holder.fieldName.setText(context.getString(R.string.videos_overview_edittext_selectAol));
                    else
                        holder.fieldName.setText(context.getString(R.string.photographs_overview_edittext_selectAolPlaceholder));

                }
            }
            else {

                if (isVideo)
                    holder.fieldName.setText(context.getString(R.string.videos_overview_edittext_selectYear));
                else
                    holder.fieldName.setText(context.getString(R.string.photographs_overview_edittext_selectYear));
            }



            // Clearing this flag first means a reopened panel starts with the add-images layout
            // hidden.
            isShowedImageLoad = false;
            setImagesNotClicked(adapter, holder);

            // Same type tapped again while its panel is already open collapses it instead of
            // reopening. For types 1-3 that means the choice layout is shown; for type 4 it means
            // the add-images layout is shown. Any other combination falls through to setClicked
            // and reopens the panel.
            if (currType == type && ((type == 4 || isLayoutChoiceCurrVisible) && (type != 4 || isLayoutAddImgCurrVisible))  ) {

                // Example: currType 2 with the choice panel open, then a diary tap, collapses the
                // panel, and currType stays 2.
                isShowedDates = false;
                isShowedImageLoad = false;
                isLayoutChoiceCurrVisible = false;
                isLayoutAddImgCurrVisible = false;

            } else {

                setClicked(holder, id, type);

            }
            // Assigned only after the comparison above, which needs the previous type.
            currType = type;

            // Replaces the year-field listener so that choiceTimeType receives the new type.
            holder.editYear.setOnClickListener(getCheckedTypeListener(holder, getId(), currType));

            LogApp.debug("GalleryWork", " CURRTYPE " + currType);
        };
    }

    /**
     * Sets both layout flags whatever the type; on bind, the add-images layout still needs
     * isShowedImageLoad, which the caller has just cleared.
     */
    private void setClicked(ChildViewHolder holder, String id, int type) {
        bindViews.onIdBind(getId());
        setImagesClicked(holder, type);
        isLayoutChoiceCurrVisible = true;
        isLayoutAddImgCurrVisible = true;
        isShowedDates = true;
        galleriesListener.checkGallery(id, type);
    }

    /**
     * Resets all four buttons to full alpha on this holder, and collapses the item whose id is
     * stored under keyId.
     */
    private void setImagesNotClicked(FlexibleAdapter adapter, ChildViewHolder holder) {
        SharedPreferences prefs = context.getSharedPreferences("ItemsAdapter", Context.MODE_PRIVATE);


        // keyId is read here but never written in this class; an empty value skips both the loop
        // and the refresh.
        String keyId = prefs.getString("keyId", "");
        LogApp.debug("GalleryWork"," keyId " + keyId);
        holder.btnParent.setAlpha(1f);
        holder.btnDiary.setAlpha(1f);
        holder.btnProgress.setAlpha(1f);
        holder.btnGallery.setAlpha(1f);

        if (!TextUtils.isEmpty(keyId)) {
            for (int j = 0; j < adapter.getCurrentItems().size(); j++) {

                if (adapter.getCurrentItems().get(j) instanceof SubItem) {
                    SubItem subItem = (SubItem) adapter.getCurrentItems().get(j);


                    // Only an item showing its choice panel is collapsed, and this item is
                    // excluded so that its own toggle logic decides its state.
                    if (subItem.getId().equals(keyId) && subItem.isLayoutChoiceCurrVisible && !subItem.equals(this))
                    {
                        subItem.isShowedDates = false;
                        subItem.isShowedImageLoad = false;
                        subItem.isLayoutChoiceCurrVisible = false;
                        subItem.isLayoutAddImgCurrVisible = false;
                    }
                }
            }

            // Rebinds every row, even when no item matched, so that the collapsed item's views
            // update.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dims only the tapped button, while setImagesNotClicked has already reset the rest; any type
     * outside 1 to 4 dims nothing.
     */
    private void setImagesClicked(ChildViewHolder holder, int type) {
        switch (type) {
            case 1:
                holder.btnParent.setAlpha(.5f);
                break;
            case 2:
                holder.btnDiary.setAlpha(.5f);
                break;
            case 3:
                holder.btnProgress.setAlpha(.5f);
                break;
            case 4:
                holder.btnGallery.setAlpha(.5f);
                break;
        }
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}

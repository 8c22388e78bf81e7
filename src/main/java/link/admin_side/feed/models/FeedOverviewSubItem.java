/*
 * Binds one feed entry (a FeedOverviewModel.FeedOverviewItem) to a recycled row in a
 * FlexibleAdapter list. It fills the title, description, date, avatar, media thumbnails, reactions
 * and the view, edit, comment and like buttons. The constructor builds the photo URL list once.
 * bindViewHolder then rebuilds the row from the entry's data on each bind and attaches listeners
 * that call the presenter, the comment listener or the photo and video dialogs. State such as the
 * like toggle, the comment toggle, the expanded photo grid and the open emoji popup is kept in
 * fields of the item, not the holder, so it lasts across recycling. Emoji picks come back through
 * onEmojiClicked, which matches the popup to its item by a per-item UUID.
 */
package link.admin_side.feed.models;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static link.general.LogApp.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.overview.CommentListener;
import link.admin_side.feed.overview.FeedOverviewActions;
import link.admin_side.feed.overview.FeedOverviewEmojiActivity;
import link.admin_side.feed.overview.FeedOverviewPopupEmoji;
import link.admin_side.feed.overview.FeedOverviewPresenter;
import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.managers.videomanager.VideoPlayerInitialization;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

/**
 * Serves as a sectionable, expandable and filterable adapter item and also as the listener for the
 * emoji popup it opens itself; its holder type is DailyFoodSubViewHolder.
 */
public class FeedOverviewSubItem
        extends AbstractItem
        <FeedOverviewSubItem.DailyFoodSubViewHolder>
        implements IFilterable,
        ISectionable
                <FeedOverviewSubItem.DailyFoodSubViewHolder, IHeader>,
        IExpandable
                <FeedOverviewSubItem.DailyFoodSubViewHolder, IFlexible>,
        FeedOverviewPopupEmoji.EmojiListener
{

    /**
     * Only stored and returned through isExpanded and setExpanded; nothing in this class reads it
     * when laying out the row.
     */
    private boolean            mExpanded;
    /**
     * Child items, created lazily by addSubItem, so getSubItems returns null until the first add.
     */
    private List
            <IFlexible>
            mSubItems;
    /**
     * Compared with the button flag strings: non-parent rows compare ignoring case, parent rows
     * compare exactly.
     */
    private static final String TRUE = "true";
    /**
     * Only set and read through getDate and setDate; bindViewHolder shows the entry's datetime
     * through a local variable of the same name instead.
     */
    private              String date;
    IHeader header;
    public FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    FeedOverviewPresenter presenter;
    /**
     * Screen size in pixels: x sets the emoji popup's width and y its vertical offset.
     */
    Point size;
    /**
     * isFirst and isLast choose how viewLine is anchored in bindViewHolder; isFirst is checked
     * first, so it wins when both are set.
     */
    public boolean isLast;
    final Activity context;
    final Resources resources;
    boolean isFirst;
    /**
     * Selects the button branch in bindViewHolder: parent rows never show edit and show view only
     * when the flag is exactly "true".
     */
    boolean isParent;
    /**
     * Resized URLs, each prefixed with "/", of the image, photo and signature media in media
     * order. Videos and entries without a URL are left out, so positions here can differ from
     * media positions; getPhotoIndex converts between the two.
     */
    List
            <String>
            imgUrls;
    DialogPhoto dialogPhoto;
    CommentListener commentListener;
    public boolean     isLastForComment;
    public boolean     isCommentsVisible;
    /**
     * The emoji picker opened by the like button; onEmojiClicked dismisses it and sets it back to
     * null.
     */
    FeedOverviewPopupEmoji popupWindow;
    /**
     * Whether the current user has liked this entry. bindViewHolder sets it to true when any like
     * comes from TotalApp.AID, and the like button toggles it.
     */
    public boolean     innerIsLiked;
    /**
     * Random per item. It is handed to the popup and echoed back in onEmojiClicked, so only the
     * item that opened the popup reacts to the pick.
     */
    UUID uuid;
    /**
     * Set when an emoji is picked so the popup's dismiss listener leaves the like tint on.
     */
    public boolean     isEmojiClicked;
    /**
     * Comment toggle flipped by the comment button; every bind uses it to choose the comment
     * icon's tint.
     */
    public boolean     isCommentsClicked;
    /**
     * Emoji strings already drawn into flLikes during the current bind.
     */
    HashSet
            <String>
            hashSet;
    public int     mainIndex=0;

    /**
     * The comment button of the last click, exposed so code outside the item can reach it.
     */
    public View flComment;
    public View trickView;
    /**
     * When true, the next comment click only resets this flag; it does not toggle comments or
     * notify the listener.
     */
    public boolean isKeyboardAlreadyHidden=false;


    /**
     * Stores the collaborators, turns off swiping and builds imgUrls. The photo dialog later
     * depends on that list following the order that getPhotoIndex assumes.
     */
    public FeedOverviewSubItem(
            @NonNull Activity context,
            @NonNull
                    String id,
            FeedOverviewModel.FeedOverviewItem feedOverviewItem,
            boolean isParent,
            FeedOverviewPresenter presenter,
            Point size,
            boolean isFirst,
            boolean isLast,
            CommentListener commentListener
    )
    {
        super(id);
        this.context = context;
        resources = context.getResources();
        setSwipeable(false);
        this.isFirst = isFirst;
        this.isLast = isLast;
        this.isParent = isParent;
        this.feedOverviewItem = feedOverviewItem;
        this.presenter = presenter;
        this.commentListener = commentListener;
        dialogPhoto = new DialogPhoto();
        imgUrls = new ArrayList<>();
        uuid = UUID.randomUUID();
        isEmojiClicked = false;
        isCommentsVisible = false;
        isCommentsClicked = false;

        hashSet = new HashSet<>();
        this.size = size;
        // A null data object or media list leaves imgUrls empty.
        if(feedOverviewItem.getData() != null && feedOverviewItem.getData().getMedia() != null)
        {

            for(int i = 0; i < feedOverviewItem.getData().getMedia().size(); i++)
            {
                debug("ImagesFix","getMedia " +  feedOverviewItem.getData().getMedia().get(i));
                 // This filter must match the one in getPhotoIndex, or a clicked photo opens at
                 // the wrong position. Example: media [video, photo, signature] gives two URLs,
                 // and clicking the signature (media 2) maps to photo index 1.
                 if(feedOverviewItem.getData().getMedia().get(i)!= null  && (feedOverviewItem.getData().getMedia().get(i)
                         .getType().equals("image") ||
                         feedOverviewItem.getData().getMedia().get(i).
                                 getType().equals("photo") ||
                         feedOverviewItem.getData().getMedia().get(i).
                                 getType().equals("signature")
                 ) && feedOverviewItem.getData().getMedia().get(i).getUrl() != null)
                {

                    imgUrls.add("/" + feedOverviewItem.getData().getMedia().get(i).getUrl().getResized());
                }
            }
        }

    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    @Override
    public IHeader getHeader()
    {
        return header;
    }

    @Override
    public void setHeader(IHeader header)
    {
        this.header = header;
    }

    /**
     * Passes the activity to the holder so it can apply the white-label colours.
     */
    @Override
    public DailyFoodSubViewHolder createViewHolder(
            View view,
            FlexibleAdapter adapter
    )
    {
        return new DailyFoodSubViewHolder(context, view, adapter);
    }

    /**
     * Rebinds the row in a fixed order: timeline line, avatar, media, title and description,
     * section icon, date, likes, comment and like buttons, then view and edit buttons. Reads that
     * touch getData() are guarded by notNull.
     */
    @Override
    public void bindViewHolder(
            FlexibleAdapter adapter,
            DailyFoodSubViewHolder holder,
            int position, List payloads
    )
    {
        // Copied on every bind so outside code can reach the trick view of the most recently bound
        // holder.
        trickView = holder.trickView;
        // Clears any click listener left on the row's content view; only the child views respond
        // to taps.
        holder.getContentView().setOnClickListener(null);
        RelativeLayout.LayoutParams layoutParams1;
        // In addRule, a subject of 0 removes that rule and -1 is RelativeLayout.TRUE. The first
        // row starts the line at the top of flTop instead of the parent's top. The last row ends
        // it at the bottom of flBottom. Middle rows run it to the parent's bottom.
        if(isFirst)
        {
            layoutParams1 =
                    (RelativeLayout.LayoutParams)
                            holder.viewLine.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams1.addRule(
                    RelativeLayout.ALIGN_TOP, R.id.flTop);
        }
        else if(isLast)
        {
            layoutParams1 =
                    (RelativeLayout.LayoutParams)
                            holder.viewLine.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams1.addRule(
                    RelativeLayout.ALIGN_BOTTOM, R.id.flBottom);

        }
        else
        {
            layoutParams1 =
                    (RelativeLayout.LayoutParams)
                            holder.viewLine.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        holder.viewLine.setLayoutParams(layoutParams1);
        boolean notNull = feedOverviewItem.getData() != null;
        if (notNull && feedOverviewItem.getSubject() != null)
        {
            PicassoTrustAll.loadImage(feedOverviewItem.getSubject().getImage(),
                    holder.ivAvatar);
        }
        if (notNull)
        {
            // A null or empty media list hides the image area.
            if(feedOverviewItem.getData().getMedia() != null && feedOverviewItem.getData().getMedia().size() > 0)
            {
                holder.llImages.setVisibility(View.VISIBLE);
                List
                        <FeedOverviewModel.FeedOverviewMedia>
                        ll = feedOverviewItem.getData().getMedia();
                // Cleared first because the recycled holder still holds rows from the earlier
                // bind, and setImage appends to the last child.
                holder.llImages.removeAllViews();
                debug("ImagesFix","getType " + feedOverviewItem.getData().getMedia().get(0).getType());
                debug("ImagesFix","getSection " + feedOverviewItem.getSection());
                // Accident and collections sections and actions containing "sign" show each media
                // item full width; every other entry uses the four-per-row grid.
                if(feedOverviewItem.getSection().equals("accident")
                || feedOverviewItem.getSection().contains("collections") || feedOverviewItem.getAction().contains("sign")
                )
                {
                    for(int i = 0; i < ll.size(); i++)
                    {
                        setBigImage(context, holder, ll.get(i), i, feedOverviewItem.getData().getMedia().get(i).getType());
                    }
                }
                else{
                    // four images per row; index is the slot within the current row
                    int index = 0;
                    for(int i = 0; i < ll.size(); i++)
                    {
                        // With 6 media, i = 0 to 3 fill slots 0 to 3 of the first row, and i = 4
                        // and 5 restart at slots 0 and 1, so setImage inflates a second row at i =
                        // 4.
                        if(i%4 == 0)
                        {
                            index = 0;
                        }
                        setImage(context, holder, ll.get(i), index, i, feedOverviewItem.getData().getMedia().get(i).getType(), ll.size());
                        index++;
                    }

                    // With more than four media and the grid not yet expanded, only the first row
                    // stays visible with the frameAdd overlay on it. Tapping the overlay reveals
                    // the other rows and sets isPhotoOpened on the item, so later binds skip the
                    // collapse.
                    if(!isPhotoOpened &&  feedOverviewItem.getData().getMedia().size() > 4){

                        FrameLayout frameAdd = (FrameLayout) holder.llImages.getChildAt(0).findViewById(R.id.frameAdd);
                        frameAdd.setVisibility(VISIBLE);
                        for (int i = 1; i < holder.llImages.getChildCount();i++){
                            holder.llImages.getChildAt(i).setVisibility(GONE);
                        }

                        frameAdd.setOnClickListener(v ->{
                            frameAdd.setVisibility(View.INVISIBLE);
                            isPhotoOpened = true;
                            for (int i = 1; i < holder.llImages.getChildCount();i++){
                                holder.llImages.getChildAt(i).setVisibility(VISIBLE);
                            }
                        });
                    }

                }

            }
            else
            {
                holder.llImages.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.llImages.setVisibility(View.GONE);
        }
        if (notNull)
        {
            if (feedOverviewItem.getData().getTitle() != null)
            {
                // Newlines become <br/> before parsing, because Html.fromHtml treats raw newlines
                // as plain whitespace.
                holder.tvTitle.setText(Html.fromHtml
                        (feedOverviewItem.getData().getTitle().replace("\n", "<br/>")));
            }
            if(feedOverviewItem.getData().getText() != null)
            {
                // Used only to measure length: bold tags and newlines are removed so markup does
                // not count toward the 200-character limit.
                String temp = feedOverviewItem.getData().getText().replace("<b>","")
                        .replace("</b>","")
                        .replace("\n", " ");
                String fullDesc =
                        feedOverviewItem.getData().getText().replace("\n", "<br/>");
                String showMore =
                        context.getString(R.string.livefeed_overview_item_showMore_android);
                Spanned spannedFullDesc = Html.fromHtml(fullDesc);
                // Example: 250 visible characters give a collapsed text made of the first 200 raw
                // characters, " ... " and the show-more label. Tapping switches to the full text
                // and back again.
                if (temp.length() >= 200)
                {
                    // A one-element array, because a lambda can capture only effectively final
                    // locals; it holds the collapsed or expanded state for this bind.
                    final boolean[] isChanged = {false};
                    debug("FeedShow", " spannedFullDesc " +
                            spannedFullDesc.toString());
                    String tempDesc =
                            feedOverviewItem.getData().getText().substring(0, 200);

                    // The 200-character cut can fall inside a bold run, so a closing tag is added
                    // before the ellipsis.
                    if(tempDesc.contains("<b>"))
                    {
                        tempDesc = tempDesc + "</b>";
                    }
                    tempDesc = tempDesc
                            .concat(" ... ")
                            .concat(showMore);
                    debug("FeedShow", " tempDesc " + tempDesc);
                    Spanned spannedShortDesc =
                            Html.fromHtml(tempDesc.replace("\n","<br/>"));
                    // The show-more label is the last showMore.length() characters of the parsed
                    // short text, so only the label gets the theme colour. Example: a
                    // 215-character span and a 9-character label colour positions 206 to 215.
                    int posColor = spannedShortDesc.length() - showMore.length();
                    int length = spannedShortDesc.length();
                    SpannableStringBuilder sb =
                            new SpannableStringBuilder(spannedShortDesc);
                    sb.setSpan(new ForegroundColorSpan(
                            ImageUtils.getThemeColor(context,
                                    R.attr._Text_pole_text)),
                            posColor,
                            length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    holder.tvDesc.setText(sb);
                    holder.tvDesc.setOnClickListener(v ->
                    {
                        if (!isChanged[0])
                        {
                            holder.tvDesc.setText(spannedFullDesc);
                            isChanged[0] = true;
                        }
                        else
                        {
                            holder.tvDesc.setText(sb);
                            isChanged[0] = false;
                        }
                    });

                }
                else
                {
                    // Short text is shown in full, and the toggle listener from an earlier bind is
                    // removed.
                    holder.tvDesc.setText(Html.fromHtml(fullDesc));
                    holder.tvDesc.setOnClickListener(null);
                }
            }
            else
            {
                holder.tvDesc.setText("");
                holder.tvDesc.setOnClickListener(null);
            }
            // The icon image is chosen from the section and the internal action; its colour is
            // chosen from the action and the internal action.
            FeedOverviewActions.changeIcon
                    (context,
                            holder.ivIcon,
                            feedOverviewItem.getSection(),
                            feedOverviewItem.getData().getInternalAction()
                    );
            FeedOverviewActions.changeIconColor
                    (context,
                            holder.ivIcon,
                            feedOverviewItem.getAction(),
                            feedOverviewItem.getData().getInternalAction()
                    );
        }
        if (feedOverviewItem.getDatetime() != null)
        {
            debug("FeedSection",
                    "Datetime " +
                    feedOverviewItem.getDatetime()
                    + " / " + (feedOverviewItem.getSubject() != null ? feedOverviewItem.getSubject().getTitle() : null));
            // Parses the ISO datetime into a UK-locale calendar and shows it as a full 12-hour
            // date and time with every dot removed.
            Date date =
                    DateUtils.getDateObjectFromISO(feedOverviewItem.getDatetime());
            Calendar calendar =
                    Calendar.getInstance(Locale.UK);
            calendar.setTime(date);
            holder.tvDate
                    .setText(
                            new DateFormat(calendar).getFullDateTime12hFormatted()
                                    .replace(".","")
                    );

        }
        // Reset before the likes are drawn, so emojis seen in an earlier bind do not block this
        // one's icons.
        hashSet.clear();
        if (feedOverviewItem.getLikes() != null && feedOverviewItem.getLikes().size() > 0)
        {
            holder.llBunchLikes.setVisibility(View.VISIBLE);

            holder.tvLikes.setVisibility(View.VISIBLE);
            // More than one like shows a count string. A single like names the liker, or uses the
            // self wording when the like comes from TotalApp.AID.
            if (feedOverviewItem.getLikes().size() > 1)
            {
                holder.tvLikes.setText(context.getString(R.string.livefeed_overview_comment_parents_android,
                        String.valueOf(feedOverviewItem.getLikes().size()))
                );
            }
            else
            {
                FeedOverviewModel.FeedOverviewLike like
                        = feedOverviewItem.getLikes().get(0);
                if(TextUtils.equals
                        (like.getUser().getUserId(), TotalApp.AID))
                {
                    FeedOverviewActions.setTextEmojiParent
                            (context, holder.tvLikes, like.getEmoji());
                }
                else
                {
                    FeedOverviewActions.setTextEmoji
                            (context,
                                    holder.tvLikes,
                                    like.getEmoji(),
                                    like.getUser().getFirstName()+ " " +like.getUser().getLastName()
                            );
                }

            }
            holder.flLikes.setVisibility(View.VISIBLE);
            // Removes earlier icons without requesting layout; the addView calls below request it.
            holder.flLikes.removeAllViewsInLayout();
            debug("FeedSectionObject", "getEmoji " + feedOverviewItem.getLikes().size());
            int index = 0;
            for (int i = 0; i < feedOverviewItem.getLikes().size(); i++)
            {

                FeedOverviewModel.FeedOverviewLike like
                        = feedOverviewItem.getLikes().get(i);
                CircleImageView view =
                        (CircleImageView)
                                View.inflate(context,
                                        R.layout.layout_emoji_item,
                                        null);
                FeedOverviewActions.setImageEmoji
                        (context, view, like.getEmoji());
                // Each emoji icon is a square 15sdp on each side.
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams
                                ((int) resources.getDimension(com.intuit.sdp.R.dimen._15sdp),
                                        (int) resources.getDimension(com.intuit.sdp.R.dimen._15sdp)
                                );
                // With several likes, tapping the icons opens FeedOverviewEmojiActivity with the
                // whole likes list as a Serializable extra under "likes".
                if(feedOverviewItem.getLikes().size() > 1){
                    holder.flLikes.setOnClickListener( v -> {
                        Intent intent = new Intent(context,FeedOverviewEmojiActivity.class);
                        intent.putExtra("likes", (Serializable) feedOverviewItem.getLikes());
                        context.startActivity(intent);
                    });
                }
                   // Example: emojis [a, b, a, c] place a at margin 0, b at 25 and c at 50, and
                   // the second a is skipped. Each new icon goes in at child index 0, so it is
                   // drawn beneath the icons added before it.
                   layoutParams.leftMargin = index;
                if(!hashSet.contains(like.getEmoji()))
                {
                    index = index + 25;
                    hashSet.add(like.getEmoji());
                    holder.flLikes.addView(view, 0, layoutParams);
                }
                // This only sets the flag to true; the like button is the only place it is turned
                // off.
                if(TextUtils.equals(like.getUser().getUserId(), TotalApp.AID))
                {
                   innerIsLiked = true;
                }
            }
        }
        else
        {
            holder.tvLikes.setVisibility(View.GONE);
            holder.flLikes.setVisibility(View.GONE);
            holder.llBunchLikes.setVisibility(View.GONE);
        }
        // Entries that cannot be commented on hide both the comment and the like buttons and drop
        // their listeners.
        if (feedOverviewItem.isCommentable())
        {
            holder.ivComment.setVisibility(View.VISIBLE);
            // The tint is reapplied from the item's own toggle, because the recycled drawable may
            // still carry another item's tint.
            if(isCommentsClicked){
                holder.ivComment.getDrawable().setTint(ImageUtils.getThemeColor(context, R.attr._Text_Accent));
            }else{
                holder.ivComment.getDrawable().setTint(ContextCompat.getColor(context, R.color.framePressed));
            }


            // The listener gets the new toggle state, this item's id, the feed entry id, the
            // subject's image and this item; it reads getSubject() without a null check.
            holder.ivComment.setOnClickListener(v -> {
                flComment = holder.ivComment;
                if (!isKeyboardAlreadyHidden){
                    isCommentsClicked = !isCommentsClicked;
                    if(isCommentsClicked){
                        holder.ivComment.getDrawable().setTint(ImageUtils.getThemeColor(context, R.attr._Text_Accent));
                    }else{
                        holder.ivComment.getDrawable().setTint(ContextCompat.getColor(context, R.color.framePressed));
                    }
                    commentListener
                            .onCommentClicked(isCommentsClicked,
                                    this.getId(),
                                    feedOverviewItem.getId(),
                                    feedOverviewItem.getSubject().getImage(),
                                    this);
                }
                // Reset after every click, so a set flag suppresses exactly one click.
                isKeyboardAlreadyHidden = false;
            });

            holder.ivLike.setVisibility(View.VISIBLE);
            if(innerIsLiked)
            {

                    holder.ivLike.getDrawable().setTint(ImageUtils.getThemeColor(context, R.attr._Text_Accent));

            }
            else
            {
                // setTintList(null) removes the tint and shows the drawable's own colours.
                holder.ivLike.getDrawable().setTintList(null);
            }

            // Turning the like on opens the emoji picker, and the actual add happens later in
            // onEmojiClicked. Turning it off clears the tint and asks the presenter to remove the
            // emoji.
            holder.ivLike.setOnClickListener(v ->
            {
                innerIsLiked = !innerIsLiked;
                if(innerIsLiked)
                {
                    // Reset so that dismissing the picker without a choice clears the tint again.
                    isEmojiClicked = false;
                    holder.ivLike.getDrawable().setTint(ImageUtils.getThemeColor(context, R.attr._Text_Accent));
                    holder.flLikes.setVisibility(View.VISIBLE);
                    popupWindow = new FeedOverviewPopupEmoji(context,
                            holder,
                            this,
                            uuid);
                    popupWindow.setFocusable(true);
                    // Width is the screen width minus four times 15sdp; height is 50sdp plus 10
                    // px.
                    popupWindow.setWidth(size.x - (int) resources.getDimension(com.intuit.sdp.R.dimen._15sdp)*4);
                    popupWindow.setHeight((int) resources.getDimension(com.intuit.sdp.R.dimen._50sdp) + 10);
                    popupWindow.setElevation(10f);
                    popupWindow.setOnDismissListener(() -> {
                        if (!isEmojiClicked){
                            holder.ivLike.getDrawable().setTintList(null);
                        }
                    });

                    // With Gravity.BOTTOM, the y offset is measured up from the screen's bottom
                    // edge. size.y - y is the distance from the top of llButtons to that edge, and
                    // 46sdp - 10 px is added on top. Example: size.y 2000 and y 1500 give 500 plus
                    // 46sdp minus 10.
                    int [] location = new int[2];
                    holder.llButtons.getLocationOnScreen(location);

                    int y = location[1];
                    debug("TagEmoji", "llButtons " + y);
                    popupWindow.showAtLocation(holder.llButtons,
                            Gravity.BOTTOM, 0, size.y - y + (int) resources.getDimension(com.intuit.sdp.R.dimen._46sdp) - 10);
                }
                else
                {
                    holder.ivLike.getDrawable().setTintList(null);
                    presenter.removeEmoji(NetworkUtils.getAsyncHttp(context),
                            feedOverviewItem.getId(),
                            this.getId());
                }
            });
        }
        else
        {
            holder.ivComment.setVisibility(View.GONE);
            holder.ivComment.setOnClickListener(null);
            holder.ivLike.setVisibility(View.GONE);
            holder.ivLike.setOnClickListener(null);
        }
        FeedOverviewModel.FeedOverviewButtons buttons =
                feedOverviewItem.getButtons();
        String section = feedOverviewItem.getSection();
        String internalAction = notNull ? feedOverviewItem.getData().getInternalAction() : null;

        // Non-parent rows attach both listeners first, then the branches below remove the listener
        // of any button they hide.
        if (!isParent)
        {
            // View and edit run the same transition; they differ only in the action string "view"
            // or "edit".
            holder.ivView.setOnClickListener(v -> presenter.makeTransitionToTarget(
                    context,
                    feedOverviewItem.getId(),
                    "view",
                    section,
                    internalAction,
                    feedOverviewItem.getItemId(),
                    feedOverviewItem.getChildId(),
                    feedOverviewItem.isArchivedProgress())
            );
            holder.ivEdit.setOnClickListener(v -> presenter.makeTransitionToTarget(
                    context,
                    feedOverviewItem.getId(),
                    "edit",
                    section,
                    internalAction,
                    feedOverviewItem.getItemId(),
                    feedOverviewItem.getChildId(),
                    feedOverviewItem.isArchivedProgress())
            );

            if (buttons != null)
            {
                // Compared ignoring case, so "TRUE" also counts, and a null flag counts as false.
                if (TRUE.equalsIgnoreCase(buttons.getEdit()) &&
                        TRUE.equalsIgnoreCase(buttons.getView()))
                {
                    holder.ivView.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.VISIBLE);
                }
                else if (TRUE.equalsIgnoreCase(buttons.getView()))
                {
                    holder.ivView.setVisibility(View.VISIBLE);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.ivEdit.setOnClickListener(null);
                }
                else if (TRUE.equalsIgnoreCase(buttons.getEdit()))
                {
                    holder.ivView.setVisibility(View.GONE);
                    holder.ivView.setOnClickListener(null);
                    holder.ivEdit.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ivView.setVisibility(View.GONE);
                    holder.ivView.setOnClickListener(null);
                    holder.ivEdit.setVisibility(View.GONE);
                    holder.ivEdit.setOnClickListener(null);
                }
            }
            else
            {
                // With no buttons object, both buttons are hidden.
                holder.ivView.setVisibility(View.GONE);
                holder.ivView.setOnClickListener(null);
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivEdit.setOnClickListener(null);
            }
        }
        else
        {
            holder.ivEdit.setVisibility(View.GONE);
            holder.ivEdit.setOnClickListener(null);
            if (buttons != null)
            {
                // Exact, case-sensitive comparison; a null flag hides the view button.
                if (TRUE.equals(buttons.getView()))
                {
                    holder.ivView.setVisibility(View.VISIBLE);
                    holder.ivView.setOnClickListener(v ->
                    {
                        debug("feedScreenName",
                                section
                                        + " "
                                        + feedOverviewItem.getItemId()
                                        + " "
                                        + feedOverviewItem.getId()
                                        + " "
                                        + feedOverviewItem.getChildId());
                        presenter.makeTransitionToTarget(
                                context,
                                feedOverviewItem.getId(),
                                "view",
                                section,
                                internalAction,
                                feedOverviewItem.getItemId(),
                                feedOverviewItem.getChildId(),
                                feedOverviewItem.isArchivedProgress()
                        );
                    });
                }
                else
                {
                    holder.ivView.setVisibility(View.GONE);
                    holder.ivView.setOnClickListener(null);
                }
            }
            else
            {
                holder.ivView.setVisibility(View.GONE);
                holder.ivView.setOnClickListener(null);
            }
        }
    }

    /**
     * Appends one full-width image with a top margin. Its tinted spinner is hidden when Glide
     * reports the image ready and stays visible on failure.
     */
    private void setBigImage(
            Activity context,
            DailyFoodSubViewHolder holder,
            FeedOverviewModel.FeedOverviewMedia media, int index, String type)
    {
        debug("ImagesFix", "setBigImage position " + index);
        View view;
        view = View.inflate(context, R.layout.layout_image_1_item, null);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = (int)resources.getDimension(R.dimen.figma_margin_8);
        holder.llImages.addView(view, layoutParams);
        ProgressBar progressBar_1 = view.findViewById(R.id.progress1);
        ImageView imageViewBig = view.findViewById(R.id.firstImage);


        progressBar_1.setVisibility(VISIBLE);
        progressBar_1.getIndeterminateDrawable()
                .setColorFilter(ImageUtils
                                .getThemeColor(context, R.attr._Text_pole_text),
                        PorterDuff.Mode.MULTIPLY);
        // The index passed is the position in the media list. The dialog opens imgUrls at the
        // matching photo's position.
        imageViewBig.setOnClickListener(getListenerPhotos(index, context));
        // Both callbacks return false, so Glide still delivers the image or its error to the view.
        RequestListener requestListener = new RequestListener<Drawable>()
        {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource
            )
            {
                debug("loadImage", "onLoadFailed ");
                return false;
            }

            @Override
            public boolean onResourceReady(
                    Drawable resource,
                    Object model,
                    Target<Drawable> target,
                    DataSource dataSource,
                    boolean isFirstResource)
            {
                progressBar_1.setVisibility(View.GONE);
                return false;
            }
        };


        PicassoTrustAll.loadImageWithListener(
                media.getUrl().getResized(),
                imageViewBig, requestListener);

    }

    /**
     * index1 is the slot within the row (0 to 3) and index is the position in the media list. Slot
     * 0 inflates a new four-cell row, and the other slots fill the last row.
     */
    private void setImage(
            Activity context, DailyFoodSubViewHolder holder,
            FeedOverviewModel.FeedOverviewMedia media, int index1, int index, String type,
            int mediaSize
    )
    {

        if (index1 == 0)
        {
            View view =
                    View.inflate(context, R.layout.layout_images_4_in_row_item, null);
            holder.llImages.addView(view);
        }

        TextView tvAmount;

        // The last child is the row that the current group of four is filling.
        View view = holder.llImages.getChildAt(holder.llImages.getChildCount()-1);

        tvAmount = view.findViewById(R.id.tvAmount);
        // Each row gets the "+N" counter, where N is mediaSize minus 4; for example, 7 media show
        // "+3". Only the first row is visible in the collapsed grid.
        if(mediaSize > 4){
            tvAmount.setText("+"+(mediaSize - 4));
            tvAmount.setVisibility(View.VISIBLE);
        }else {
            tvAmount.setVisibility(View.INVISIBLE);
        }

        ProgressBar progressBar_1 = view.findViewById(R.id.progress1);
        ProgressBar progressBar_2 = view.findViewById(R.id.progress2);
        ProgressBar progressBar_3 = view.findViewById(R.id.progress3);
        ProgressBar progressBar_4 = view.findViewById(R.id.progress4);
        ImageView imageView_1 = view.findViewById(R.id.firstImage);
        ImageView imageView_2 = view.findViewById(R.id.secondImage);
        ImageView imageView_3 = view.findViewById(R.id.thirdImage);
        ImageView imageView_4 = view.findViewById(R.id.fourthImage);
        ImageView imagePlay1 = view.findViewById(R.id.firstVideoPlay);
        ImageView imagePlay2 = view.findViewById(R.id.secondVideoPlay);
        ImageView imagePlay3 = view.findViewById(R.id.thirdVideoPlay);
        ImageView imagePlay4 = view.findViewById(R.id.fourthVideoPlay);

        // The caller resets the slot every four items, so only 0 to 3 reach this switch.
        switch (index1)
        {
            case 0:
                setMediaActions(
                        context,
                        imageView_1,
                        imagePlay1,
                        media,
                        index,
                        holder,
                        type,
                        progressBar_1);
                break;

            case 1:
                setMediaActions(
                        context,
                        imageView_2,
                        imagePlay2,
                        media,
                        index,
                        holder,
                        type,
                        progressBar_2);
                break;

            case 2:
                setMediaActions(
                        context,
                        imageView_3,
                        imagePlay3,
                        media,
                        index,
                        holder,
                        type,
                        progressBar_3);
                break;

            case 3:
                setMediaActions(
                        context,
                        imageView_4,
                        imagePlay4,
                        media,
                        index,
                        holder,
                        type,
                        progressBar_4);
                break;


        }

    }

    /**
     * A video gets the play overlay, opens the player dialog on click and loads a rounded
     * thumbnail with no spinner. Any other type shows a tinted spinner until Glide reports it
     * ready and opens the photo dialog at its photo position.
     */
    private void setMediaActions(Activity context,
                                 ImageView imageView,
                                 ImageView imagePlay,
                                 FeedOverviewModel.FeedOverviewMedia media,
                                 int index, DailyFoodSubViewHolder holder, String type,
                                 ProgressBar progressBar)
    {
        imageView.setVisibility(View.VISIBLE);
        if (media.getType().equals("video"))
        {
            imagePlay.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(
                    getListenerVideos(
                            context,
                            media.getUrl().getVideo(),
                            media.getUrl().getResized()
                    ));
            PicassoTrustAll
                    .loadImageVideoRounded(
                            media.getUrl().getResized() + "?ctxfcghjdthm",
                            imageView);
        }
        else
        {
            progressBar.setVisibility(VISIBLE);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ImageUtils.getThemeColor(context, R.attr._Text_pole_text), PorterDuff.Mode.MULTIPLY);
            imageView.setOnClickListener(getListenerPhotos(index, context));
            // The "image" type uses CENTER_INSIDE, which scales the picture to fit inside the cell
            // without cropping.
            if(type.equalsIgnoreCase("image")){
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            RequestListener requestListener = new RequestListener<Drawable>()
            {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    debug("loadImage", "onLoadFailed ");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    return false;
                }
            };
            PicassoTrustAll
                    .loadImageWithListenerRounded(media.getUrl().getResized(),
                            imageView, requestListener);
        }
    }

    /**
     * Each click inflates a fresh player view and a cancelable dialog around it. The dialog is
     * shown only while the activity is not finishing, so no window is opened for an activity that
     * is closing.
     */
    private View.OnClickListener getListenerVideos
            (Activity context, String link, String urlImage)
    {
        return view ->
        {
            View view1 = View.inflate(context, R.layout.layout_video_item, null);
            new VideoPlayerInitialization(context,
                    view1,
                    link + "?ctxfcghjdthm")
                    .initVideoView(urlImage);
            AlertDialog alertDialog =
                    new AlertDialog.Builder(context).create();
            alertDialog.setView(view1);
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            if (!context.isFinishing())
            {
                alertDialog.show();
            }
        };


    }

    /**
     * The photo position is worked out when the listener is created, from the media list at that
     * moment.
     */
    private View.OnClickListener getListenerPhotos(int index, Activity context)
    {
        return v -> dialogPhoto.showDialogPhoto(context, getPhotoIndex(index), imgUrls);
    }

    /**
     * Counts the image, photo and signature entries that have a URL and come before mediaIndex.
     * Example: media [photo, video, image] with mediaIndex 2 returns 1, which is the image's slot
     * in imgUrls.
     */
    private int getPhotoIndex(int mediaIndex)
    {
        int photoIndex = 0;
        List<FeedOverviewModel.FeedOverviewMedia> media = feedOverviewItem.getData().getMedia();
        for (int i = 0; i < mediaIndex; i++)
        {
            FeedOverviewModel.FeedOverviewMedia m = media.get(i);
            if (m != null && (m.getType().equals("image") || m.getType().equals("photo")
                    || m.getType().equals("signature")) && m.getUrl() != null)
            {
                photoIndex++;
            }
        }
        return photoIndex;
    }

    /**
     * The title is lowercased and trimmed but the constraint is used as given, so matching ignores
     * case only when the constraint is lowercase. A null title never matches.
     */
    @Override
    public boolean filter(String constraint)
    {
        return getTitle() != null &&
                getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString()
    {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public boolean isExpanded()
    {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded)
    {
        mExpanded = expanded;
    }

    @Override
    public List
            <IFlexible>
    getSubItems()
    {
        return mSubItems;
    }

    /**
     * Always returns level 0, whatever the sub-items hold.
     */
    @Override
    public int getExpansionLevel()
    {
        return 0;
    }

    public void addSubItem(IFlexible subItem)
    {
        if (mSubItems == null)
        {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Called by the popup with the chosen emoji. The UUID check drops calls meant for another
     * item. It sends addEmoji, draws the chosen drawable at child index 0 of flLikes right away
     * without waiting for a rebind, and then closes the popup.
     */
    @Override
    public void onEmojiClicked(int position, String emoji, UUID uuid, Drawable drawable, FeedViewHolder holder)
    {

        if(uuid.equals(this.uuid))
        {
            presenter.addEmoji(NetworkUtils.getAsyncHttp(context), feedOverviewItem.getId(), emoji, getId());
            // Set before dismiss, because dismiss fires the popup's dismiss listener, and that
            // listener keeps the like tint only when this flag is true.
            isEmojiClicked = true;
            holder.flLikes.setVisibility(View.VISIBLE);
            CircleImageView view =
                    (CircleImageView)
                            View.inflate(context, R.layout.layout_emoji_item, null);
            view.setImageDrawable(drawable);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams
                            ((int) resources.getDimension(com.intuit.sdp.R.dimen._15sdp),(int) resources.getDimension(com.intuit.sdp.R.dimen._15sdp));
            holder.flLikes.addView(view, 0, layoutParams);
            if (popupWindow != null)
            {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    @Override
    public String getBubbleText(int position)
    {
        // Returns the same text for every position.
        return "ItemMainOverview";
    }

    /**
     * Looks up the row's child views once per inflated row so that binds can reuse them.
     */
    static final class DailyFoodSubViewHolder extends FeedViewHolder
    {


        final TextView tvTitle;
        final TextView tvDesc;
        final TextView tvDate;
        final CircleImageView ivAvatar;
        final AppCompatImageView ivIcon;
        final LinearLayout llImages;
        final ConstraintLayout llButtons;
        final LinearLayout llBunchLikes;
        final View viewLine;
        final TextView tvLikes;
        final ImageView ivView;
        final ImageView ivEdit;
        final ImageView ivComment;
        final ImageView ivLike;
        final View trickView;




        DailyFoodSubViewHolder
                (Context context, View view, FlexibleAdapter adapter)
        {
            super(view, adapter);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDesc = view.findViewById(R.id.tvDesc);
            tvDate = view.findViewById(R.id.tvDate);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            ivIcon = view.findViewById(R.id.ivIcon);
            llImages = view.findViewById(R.id.llImages);
            llButtons = view.findViewById(R.id.llButtons);
            llBunchLikes = view.findViewById(R.id.llBunchLikes);
            viewLine = view.findViewById(R.id.viewLine);
            tvLikes = view.findViewById(R.id.tvLikes);
            ivView = view.findViewById(R.id.ivView);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivComment = view.findViewById(R.id.ivComment);
            ivLike = view.findViewById(R.id.ivLike);

            trickView = view.findViewById(R.id.trickView);
            // In the white-label build, the main background and the two circle views are set to
            // white and the date text to dark grey.
            if (AppConfig.isWLApp())
            {
                view.findViewById(R.id.rlMain).setBackgroundColor(
                        ContextCompat.getColor(context, R.color.white));
                CircleImageView cv1 = view.findViewById(R.id.cv1);
                CircleImageView cv2 = view.findViewById(R.id.cv2);
                cv1.setImageResource(R.color.white);
                cv2.setImageResource(R.color.white);
                tvDate.setTextColor(
                        ContextCompat.getColor(context, R.color.dark_grey));
            }
        }
    }

    @Override
    public int getLayoutRes()
    {
        return R.layout.layout_feed_overview_sub_item;
    }

    /**
     * An item-level flag: once the photo grid is expanded, later binds of this item leave it
     * expanded.
     */
    boolean isPhotoOpened = false;
}

/*
 * Binds one diary feed entry to a list row. The row shows the entry's text with a tap-to-expand
 * cut, its icon and time, its emoji reactions, and buttons for comment, like, view and edit, plus
 * a timeline line trimmed at the first and last rows. The constructor keeps the entry, presenter,
 * comment listener and screen size, and collects its image paths; bindViewHolder then rebuilds
 * every part of the recycled holder from that entry. A like tap opens an emoji popup and passes
 * this item and its uuid to it; onEmojiClicked acts only for a matching uuid, sends the emoji
 * through the presenter and closes the popup. The flags innerIsLiked, isEmojiClicked and
 * isCommentsClicked are shared by the bind code, the click lambdas and that callback.
 */
package link.parent_side.diary.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.overview.FeedOverviewActions;
import link.admin_side.feed.overview.FeedOverviewEmojiActivity;
import link.admin_side.feed.overview.FeedOverviewPopupEmoji;
import link.admin_side.feed.overview.FeedViewHolder;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.overviewphoto.DialogPhoto;
import link.general.ui.CircleImageView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.diary.ParentCommentListener;
import link.parent_side.diary.ParentDiaryHomePresenter;

/**
 * Is both a sectionable child under an IHeader and an expandable parent of its own sub items, at
 * expansion level zero.
 */
public class ParentDiaryFeedSubItem extends AbstractItem<ParentDiaryFeedSubItem.DailyFoodSubViewHolder>
    implements IFilterable, ISectionable<ParentDiaryFeedSubItem.DailyFoodSubViewHolder, IHeader>,
    IExpandable<ParentDiaryFeedSubItem.DailyFoodSubViewHolder, IFlexible>,
    FeedOverviewPopupEmoji.EmojiListener {
  /**
   * Button flags arrive as strings, so a button counts as enabled only when its flag equals this
   * text exactly.
   */
  private static final String TRUE = "true";
  public FeedOverviewModel.FeedOverviewItem feedOverviewItem;
  public View trickView;
  /**
   * isEmojiClicked becomes true once an emoji is chosen, and the popup's dismiss listener reads it
   * to keep the like tint; isCommentsClicked is flipped by each counted tap on the comment icon.
   */
  public boolean isEmojiClicked, isCommentsVisible, isCommentsClicked;
  public int mainIndex;
  /**
   * When true, the next comment tap only resets it to false and does not toggle the comment state
   * or notify the listener.
   */
  public boolean isKeyboardAlreadyHidden;
  public View flComment;
  /**
   * Binding sets this to true when any like comes from TotalApp.AID; the like button flips it.
   */
  public boolean innerIsLiked;
  public boolean isLastForComment;
  public boolean isLast;
  IHeader header;
  FeedOverviewPopupEmoji popupWindow;
  /**
   * Emojis already drawn in the current bind, so each distinct emoji gets a single bubble.
   */
  HashSet<String> hashSet;
  private String date;
  /**
   * Stays null until addSubItem is first called, so getSubItems returns null for an item without
   * children.
   */
  private List<IFlexible> mSubItems;
  private boolean mExpanded;
  ParentDiaryHomePresenter presenter;
  ParentCommentListener commentListener;
  DialogPhoto dialogPhoto;
  /**
   * size.x sets the popup width and size.y is the base for its vertical offset.
   */
  Point size;
  /**
   * Resized media paths, each with a leading slash, filled once in the constructor.
   */
  List<String> imgUrls;
  /**
   * Random per item; the popup gets it, and onEmojiClicked compares it so only the item that
   * opened the popup reacts.
   */
  UUID uuid;
  boolean isPhotoOpened = false;
  boolean isParent, isFirst;

  public ParentDiaryFeedSubItem(String date, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isParent,
                                ParentDiaryHomePresenter presenter, Point size, boolean isFirst, boolean isLast,
                                ParentCommentListener commentListener) {
    // The private date field is not set here; getDate returns null until setDate is called.
    super(date);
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


    // Keeps only non-null media of type image, photo or signature that have a url. A resized path
    // "a/b.jpg" is stored as "/a/b.jpg".
    if (feedOverviewItem.getData() != null && feedOverviewItem.getData().getMedia() != null) {
      for (int i = 0; i < feedOverviewItem.getData().getMedia().size(); i++) {
        LogApp.debug("ImagesFix", "getMedia " + feedOverviewItem.getData().getMedia().get(i));
        if (feedOverviewItem.getData().getMedia().get(i) != null &&
            (feedOverviewItem.getData().getMedia().get(i).getType().equals("image") ||
                feedOverviewItem.getData().getMedia().get(i).getType().equals("photo") ||
                feedOverviewItem.getData().getMedia().get(i).getType().equals("signature")) &&
            feedOverviewItem.getData().getMedia().get(i).getUrl() != null) {
          imgUrls.add("/" +
              feedOverviewItem.getData().getMedia().get(i).getUrl().getResized());
        }
      }
    }
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getDate() {
    return date;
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
  public DailyFoodSubViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
    return new DailyFoodSubViewHolder(view, adapter);
  }

  @Override
  public void bindViewHolder(FlexibleAdapter adapter, DailyFoodSubViewHolder holder, int position,
                             List payloads) {
    Context context = holder.getContentView().getContext();
    // Exposes the current row's trick view to code outside the bind.
    trickView = holder.trickView;

    // Recycled rows can carry a click listener from an earlier entry, so the root listener is
    // cleared first.
    holder.getContentView().setOnClickListener(null);

    holder.ivBorder.setImageDrawable(context.getResources().getDrawable(R.drawable.circle_white));

    // addRule with 0 removes a rule. The first row's line starts at flTop, so it does not reach
    // above the icon. Other rows stretch the line to the parent top.
    if (isFirst) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
      params.addRule(RelativeLayout.ALIGN_TOP, R.id.flTop);
      holder.viewLine.setLayoutParams(params);
    } else {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
      holder.viewLine.setLayoutParams(params);
    }

    // The same pattern for the bottom: the last row's line stops at flTop's bottom, and other rows
    // run to the parent bottom.
    if (isLast) {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
      params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flTop);
      holder.viewLine.setLayoutParams(params);
    } else {
      RelativeLayout.LayoutParams params =
          (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      holder.viewLine.setLayoutParams(params);
    }

    if (feedOverviewItem.getData() != null && feedOverviewItem.getData().getText() != null) {
      // Two forms of the text: tempDescLess, with bold tags removed and newlines as spaces, only
      // measures length; tempDesc, with newlines as line breaks, is rendered as HTML.
      String tempDescLess =
          feedOverviewItem.getData().getText().replace("<b>", "").replace("</b>", "").replace(
              "\n", " ");
      String tempDesc =
          feedOverviewItem.getData().getText().replace("\n", "<br/>");
      String plainText = context.getString(R.string.livefeed_overview_item_showMore_android);

      Spanned spannedFullDesc = Html.fromHtml(tempDesc);
      // Long texts are cut to 200 chars with a tappable "show more" suffix that toggles the full text
      if (tempDescLess.length() >= 200) {
        // A one-element array lets the click lambda change the flag; it is made fresh on each
        // bind, so a rebound row starts collapsed.
        final boolean[] isShowMore = {false};
        LogApp.debug("FeedShow", " spannedFullDesc " + spannedFullDesc.toString());

        // The cut is taken from the raw text, tags included, so it is 200 raw characters, not 200
        // visible ones.
        String substring =
            feedOverviewItem.getData().getText().substring(0, 200);

        // Appends a closing bold tag when the cut keeps an opening one, so the bold does not run
        // into the "show more" suffix.
        if (substring.contains("<b>")) {
          substring =
              substring + "</b>";
        }
        String tempDescMore = substring.concat(" ... ").concat(plainText);
        LogApp.debug("FeedShow", " tempDesc " + tempDescMore);

        Spanned spannedShortText = Html.fromHtml(tempDescMore.replace("\n", "<br/>"));
        // The suffix is last in the rendered text, so the coloured span covers the final
        // plainText.length() characters. A 210-character result with a 9-character suffix gets the
        // span from 201 to 210.
        int startSpan = spannedShortText.length() - plainText.length();
        int endSpan = spannedShortText.length();

        SpannableStringBuilder ss = new SpannableStringBuilder(spannedShortText);
        ss.setSpan(new ForegroundColorSpan(
                ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_pole_text)), startSpan, endSpan,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        holder.tvDesc.setText(ss);

        // Each tap switches between the full rendered text and the cut text with its coloured
        // suffix.
        holder.tvDesc.setOnClickListener(v -> {
          if (!isShowMore[0]) {
            holder.tvDesc.setText(spannedFullDesc);
            isShowMore[0] = true;
          } else {
            holder.tvDesc.setText(ss);
            isShowMore[0] = false;
          }
        });
      } else {
        holder.tvDesc.setText(Html.fromHtml(tempDesc));
        holder.tvDesc.setOnClickListener(null);
      }
    } else {
      holder.tvDesc.setText("");
      holder.tvDesc.setOnClickListener(null);
    }

    // A null data object gives a null internal action, as with the null check used above.
    String internalAction =
        feedOverviewItem.getData() != null ? feedOverviewItem.getData().getInternalAction() : null;
    // The icon is chosen from the section and internal action, and its colour from the action and
    // internal action.
    FeedOverviewActions.changeIcon(context, holder.ivIcon, feedOverviewItem.getSection(),
        internalAction);
    FeedOverviewActions.changeIconColor(context, holder.ivIcon
        , feedOverviewItem.getAction(), internalAction);

    // With a null datetime the date text is left as it was on the holder.
    if (feedOverviewItem.getDatetime() != null) {
      DateFormat dateFormat =
          new DateFormat(DateUtils.getDateObjectFromISO(feedOverviewItem.getDatetime()));
      holder.tvDate.setText(dateFormat.getTime12hFormatted());
    }

    // Cleared on each bind so emojis from a previous entry do not hide this entry's bubbles.
    hashSet.clear();
    if (feedOverviewItem.getLikes() != null && feedOverviewItem.getLikes().size() > 0) {
      holder.llBunchLikes.setVisibility(View.VISIBLE);
      holder.tvLikes.setVisibility(View.VISIBLE);
      // More than one like shows a count. A single like shows its emoji with the parent wording
      // when the liker is TotalApp.AID, and otherwise with the liker's first and last name.
      if (feedOverviewItem.getLikes().size() > 1) {
        holder.tvLikes.setText(
            context.getString(R.string.livefeed_overview_comment_parents_android,
                String.valueOf(feedOverviewItem.getLikes().size())));
      } else {
        FeedOverviewModel.FeedOverviewLike like = feedOverviewItem.getLikes().get(0);
        if (TextUtils.equals(like.getUser().getUserId(), TotalApp.AID)) {
          FeedOverviewActions.setTextEmojiParent(context, holder.tvLikes,
              like.getEmoji());
        } else {
          FeedOverviewActions.setTextEmoji(context, holder.tvLikes, like.getEmoji(),
              like.getUser().getFirstName() + " " + like.getUser().getLastName());
        }
      }

      holder.flLikes.setVisibility(View.VISIBLE);
      // Drops bubbles left from earlier binds before the loop adds this entry's set.
      holder.flLikes.removeAllViewsInLayout();
      // Left margin of the next bubble; it grows by 25 only when a new emoji is added.
      int indent = 0;

      LogApp.debug("FeedSectionObject", "getEmoji " + feedOverviewItem.getLikes().size());
      for (int i = 0; i < feedOverviewItem.getLikes().size(); i++) {
        FeedOverviewModel.FeedOverviewLike like = feedOverviewItem.getLikes().get(i);
        CircleImageView imageView = (CircleImageView) View.inflate(context,
            R.layout.layout_emoji_item, null);
        FeedOverviewActions.setImageEmoji(context, imageView,
                like.getEmoji());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) context.getResources().getDimension(com.intuit.sdp.R.dimen._15sdp),
            (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._15sdp));

        // The list is cast to Serializable for the intent extra, so a list type that is not
        // Serializable would throw here. A single like gets no click action.
        if (feedOverviewItem.getLikes().size() > 1) {
          holder.flLikes.setOnClickListener(v -> {
            Intent intent = new Intent(context, FeedOverviewEmojiActivity.class);
            intent.putExtra("likes", (Serializable) feedOverviewItem.getLikes());
            context.startActivity(intent);
          });
        } else {
          holder.flLikes.setOnClickListener(null);
        }

        layoutParams.leftMargin = indent;

        // For likes A, A, B, bubble A goes at margin 0, the second A is skipped, and B goes at
        // margin 25. Each bubble is inserted at index 0, so B is drawn beneath A.
        if (!hashSet.contains(feedOverviewItem.getLikes().get(i).getEmoji())) {
          indent = indent + 25;
          hashSet.add(feedOverviewItem.getLikes().get(i).getEmoji());
          holder.flLikes.addView(imageView, 0, layoutParams);
        }

        if (TextUtils.equals(like.getUser().getUserId(), TotalApp.AID)) {
          innerIsLiked = true;
        }
      }
    } else {
      holder.tvLikes.setVisibility(View.GONE);
      holder.flLikes.setVisibility(View.GONE);
      holder.llBunchLikes.setVisibility(View.GONE);
    }

    // Non-commentable entries hide both the comment and like buttons and clear their listeners.
    if (feedOverviewItem.isCommentable()) {
      holder.ivComment.setVisibility(View.VISIBLE);
      if (isCommentsClicked) {
        holder.ivComment.getDrawable().setTint(ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_Accent));
      } else {
        holder.ivComment.getDrawable().setTint(ContextCompat.getColor(context, R.color.framePressed));
      }
      // The tapped icon is stored in flComment before the listener is told the new state, along
      // with this item's id, the entry id, the subject image and the item itself.
      holder.ivComment.setOnClickListener(v -> {
        flComment = holder.ivComment;
        LogApp.debug("TagEmoji4", "isKeyboardAlreadyHidden  ONCLICK " + isKeyboardAlreadyHidden);
        if (!isKeyboardAlreadyHidden) {
          isCommentsClicked = !isCommentsClicked;
          if (isCommentsClicked) {
            holder.ivComment.getDrawable().setTint(ImageUtils.getThemeColor(holder.ivComment, R.attr._Main_background));
          } else {
            holder.ivComment.getDrawable().setTint(ContextCompat.getColor(context, R.color.framePressed));
          }
          commentListener.onCommentClicked(isCommentsClicked, getId(), feedOverviewItem.getId(),
              feedOverviewItem.getSubject().getImage(), this);
        }
        isKeyboardAlreadyHidden = false;
      });

      holder.ivLike.setVisibility(View.VISIBLE);
      // setTintList(null) drops the tint, so the icon shows its own drawable colours.
      if (innerIsLiked) {
        holder.ivLike.getDrawable().setTint(
            ImageUtils.getThemeColor(holder.ivLike, R.attr._Text_Accent));
      } else {
        holder.ivLike.getDrawable().setTintList(null);
      }

      // Turning the like on opens the emoji popup. Turning it off clears the tint and asks the
      // presenter to remove the emoji.
      holder.ivLike.setOnClickListener(v -> {
        innerIsLiked = !innerIsLiked;
        if (innerIsLiked) {
          // Reset before the popup opens, so closing it without a choice clears the tint in the
          // dismiss listener.
          isEmojiClicked = false;
          holder.ivLike.getDrawable().setTint(ImageUtils.getThemeColor(holder.ivLike, R.attr._Main_background));
          holder.flLikes.setVisibility(View.VISIBLE);
          holder.flLikes.removeAllViewsInLayout();
          popupWindow = new FeedOverviewPopupEmoji(context, holder, this, uuid);
          popupWindow.setFocusable(true);
          // Screen width less four times 15sdp; with size.x 1080 and 45 px per 15sdp, the popup is
          // 900 px wide.
          popupWindow.setWidth(size.x - (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._15sdp) * 4);
          popupWindow.setHeight(
              (int) context.getResources().getDimension(com.intuit.sdp.R.dimen._50sdp) + 10);
          popupWindow.setElevation(10);

          popupWindow.setOnDismissListener(() -> {
            if (!isEmojiClicked) {
              holder.ivLike.getDrawable().setTintList(null);
            }
          });
          // The popup opens only while the button row is visible. It is measured from the bottom:
          // with size.y 2000, the row top at 1500 and 46sdp as 138 px, the offset is 2000 - 1500 +
          // 138 - 10 = 628 px.
          if (holder.llButtons != null && holder.llButtons.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            holder.llButtons.getLocationOnScreen(location);

            int i = location[1];

            LogApp.debug("TagEmoji", "llButtons " + i);

            popupWindow.showAtLocation(holder.llButtons, Gravity.BOTTOM, 0,
                size.y - i + (int) context.getResources().getDimension(
                    com.intuit.sdp.R.dimen._46sdp) - 10);
          }
        } else {
          holder.ivLike.getDrawable().setTintList(null);
          presenter.removeEmoji(NetworkUtils.getAsyncHttp(context),
              feedOverviewItem.getId(), getId());
        }
      });
    } else {
      holder.ivComment.setVisibility(View.GONE);
      holder.ivComment.setOnClickListener(null);

      holder.ivLike.setVisibility(View.GONE);
      holder.ivLike.setOnClickListener(null);
    }

    String section = feedOverviewItem.getSection();
    // The parent side never shows edit. It shows view only when the view flag is "true", and its
    // transition always passes false for the archived flag.
    if (isParent) {
      holder.ivEdit.setVisibility(View.GONE);
      holder.ivEdit.setOnClickListener(null);
      if (feedOverviewItem.getButtons() != null && TRUE.equals(feedOverviewItem.getButtons()
          .getView())) {
        holder.ivView.setVisibility(View.VISIBLE);
        holder.ivView.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(),
            "view", section, internalAction,
            feedOverviewItem.getItemId(), feedOverviewItem.getChildId(), false));
      } else {
        holder.ivView.setVisibility(View.GONE);
        holder.ivView.setOnClickListener(null);
      }

    } else {
      // Listeners are attached first; the flag checks below then hide each button that is not
      // enabled and clear its listener, so a hidden button stays inert.
      holder.ivView.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(),
          "view", section, internalAction,
          feedOverviewItem.getItemId(), feedOverviewItem.getChildId(),
          feedOverviewItem.isArchivedProgress()));

      holder.ivEdit.setOnClickListener(v -> presenter.makeTransitionToTarget(context, feedOverviewItem.getId(),
          "edit", section,
          internalAction,
          feedOverviewItem.getItemId(), feedOverviewItem.getChildId(),
          feedOverviewItem.isArchivedProgress()));

      // Both flags true shows view and edit. Only view or only edit shows that one. Neither, or no
      // buttons object, hides both.
      if (feedOverviewItem.getButtons() != null) {
        if (feedOverviewItem.getButtons().getEdit() != null &&
            TRUE.equals(feedOverviewItem.getButtons().getEdit()) &&
            feedOverviewItem.getButtons().getView() != null &&
            TRUE.equals(feedOverviewItem.getButtons().getView())) {
          holder.ivView.setVisibility(View.VISIBLE);
          holder.ivEdit.setVisibility(View.VISIBLE);
        } else if (feedOverviewItem.getButtons().getView() != null &&
            TRUE.equals(feedOverviewItem.getButtons().getView())) {
          holder.ivView.setVisibility(View.VISIBLE);
          holder.ivEdit.setVisibility(View.GONE);
          holder.ivEdit.setOnClickListener(null);
        } else if (feedOverviewItem.getButtons().getEdit() != null &&
            TRUE.equals(feedOverviewItem.getButtons().getEdit())) {
          holder.ivView.setVisibility(View.GONE);
          holder.ivView.setOnClickListener(null);
          holder.ivEdit.setVisibility(View.VISIBLE);
        } else {
          holder.ivView.setVisibility(View.GONE);
          holder.ivView.setOnClickListener(null);
          holder.ivEdit.setVisibility(View.GONE);
          holder.ivEdit.setOnClickListener(null);
        }
      } else {
        holder.ivView.setVisibility(View.GONE);
        holder.ivView.setOnClickListener(null);
        holder.ivEdit.setVisibility(View.GONE);
        holder.ivEdit.setOnClickListener(null);
      }
    }
  }

  @Override
  public boolean filter(String constraint) {
    // A null title never matches. The title is lower-cased and trimmed but the constraint is not,
    // so an upper-case letter in the constraint prevents a match.
    return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
  }

  @Override
  public String toString() {
    return "FeedOverviewSubItem[" + super.toString() + "]";
  }

  @Override
  public int getLayoutRes() {
    return R.layout.layout_parent_diary_feed_item;
  }

  @Override
  public boolean isExpanded() {
    return mExpanded;
  }

  @Override
  public void setExpanded(boolean expanded) {
    mExpanded = expanded;
  }

  @Override
  public List<IFlexible> getSubItems() {
    return mSubItems;
  }

  /**
   * Creates the list lazily on the first add; later adds append in call order, duplicates
   * included.
   */
  public void addSubItem(IFlexible subItem) {
    if (mSubItems == null) {
      mSubItems = new ArrayList<>();
    }
    mSubItems.add(subItem);
  }

  @Override
  public int getExpansionLevel() {
    // Always reports level zero, so the adapter treats the item as top level when expanding.
    return 0;
  }

  @Override
  public void onEmojiClicked(int position, String emoji, UUID uuid, Drawable drawable,
                             FeedViewHolder holder) {

    LogApp.debug("TagEmoji2", "onEmojiClicked " + uuid + " / " + this.uuid);
    if (uuid.equals(this.uuid)) {

      presenter.addEmoji(NetworkUtils.getAsyncHttp(holder.getContentView().getContext()),
          feedOverviewItem.getId(), emoji, getId());
      // Set before the popup is dismissed below, so its dismiss listener keeps the like tint.
      isEmojiClicked = true;

      holder.flLikes.setVisibility(View.VISIBLE);
      holder.flLikes.removeAllViewsInLayout();

      CircleImageView imageView = (CircleImageView) View.inflate(holder.getContentView().getContext(),
          R.layout.layout_emoji_item, null);
      imageView.setImageDrawable(drawable);

      FrameLayout.LayoutParams layoutParams =
          new FrameLayout.LayoutParams((int) holder.getContentView().getContext().getResources().getDimension(com.intuit.sdp.R.dimen._15sdp),
              (int) holder.getContentView().getContext().getResources().getDimension(com.intuit.sdp.R.dimen._15sdp));
      holder.flLikes.addView(imageView, 0, layoutParams);

      // Dismissed and nulled so a later like tap builds a new popup.
      if (popupWindow != null) {
        popupWindow.dismiss();
        popupWindow = null;
      }
    }
  }

  @Override
  public String getBubbleText(int i) {
    // Returns the same fixed bubble text for every position.
    return "ItemMainOverview";
  }

  /**
   * Looks up all row views once per holder, so each bind reuses them.
   */
  static final class DailyFoodSubViewHolder extends FeedViewHolder {
    final TextView tvDesc, tvDate;
    final AppCompatImageView ivIcon;
    final LinearLayout llButtons, llBunchLikes;
    final TextView tvLikes;
    final ImageView ivView, ivEdit, ivComment, ivLike;
    final View trickView;
    final View viewLine;
    final CircleImageView ivBorder;

    DailyFoodSubViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter);
      tvDesc = view.findViewById(R.id.tvDesc);
      tvDate = view.findViewById(R.id.tvDate);
      ivIcon = view.findViewById(R.id.ivIcon);
      llButtons = view.findViewById(R.id.llButtons);
      llBunchLikes = view.findViewById(R.id.llBunchLikes);
      viewLine = view.findViewById(R.id.viewLine);
      tvLikes = view.findViewById(R.id.tvLikes);
      ivView = view.findViewById(R.id.ivView);
      ivEdit = view.findViewById(R.id.ivEdit);
      ivComment = view.findViewById(R.id.ivComment);
      ivLike = view.findViewById(R.id.ivLike);
      trickView = view.findViewById(R.id.trickView);
      ivBorder = view.findViewById(R.id.ivBorder);

      // When AppConfig.isWLApp() returns true, the row background and border turn white and the
      // date text dark grey, once per holder rather than on each bind.
      if (AppConfig.isWLApp()) {
        view.findViewById(R.id.rlMain)
            .setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        ivBorder.setImageResource(R.color.white);
        tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
      }
    }
  }
}

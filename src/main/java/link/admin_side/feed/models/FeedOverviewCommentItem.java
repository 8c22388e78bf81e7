/*
 * Shows one comment on a feed item as a FlexibleAdapter row, with avatar, name, date, text, and
 * reply, edit and remove icons whose presence depends on the viewer's role compared with the
 * comment's author. Each constructor supplies exactly one presenter, and that choice decides the
 * layout and which presenter deletes the comment. The reply and edit toggles live in fields on the
 * item, not on the holder, so a recycled or rebound row shows the same tint. Clicks report the new
 * toggle state to listeners registered through the setters. When isKeyboardAlreadyHidden is set
 * from outside, the next click is absorbed instead of toggling.
 */
package link.admin_side.feed.models;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.overview.CommentEditListener;
import link.admin_side.feed.overview.FeedOverviewPresenter;
import link.admin_side.feed.overview.ReplyCommentListener;
import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.CircleImageView;
import link.general.ui.adapter.BaseFlexibleViewHolder;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.diary.ParentDiaryHomePresenter;

public class FeedOverviewCommentItem extends AbstractItem<FeedOverviewCommentItem.FeedCommentViewHolder> implements IFilterable, ISectionable<FeedOverviewCommentItem.FeedCommentViewHolder, IHeader> {

    FeedOverviewModel.FeedOverviewComment feedOverviewComment;
    String feedItemId;
    FeedOverviewSubItem subItem;
    /**
     * Section header stored for ISectionable; the adapter sets and reads it.
     */
    IHeader header;
    final boolean isParent;

    /**
     * Listeners are optional; while they are null, clicks still toggle and retint the icons but
     * notify no one.
     */
    private ReplyCommentListener replyCommentListener;
    private CommentEditListener commentEditListener;

    /**
     * Exactly one of the two presenters is non-null, set by whichever constructor was used;
     * getLayoutRes and showDialogRemove branch on presenter being null.
     */
    final FeedOverviewPresenter presenter;
    final ParentDiaryHomePresenter parentDiaryPresenter;
    /**
     * Reassigned on every bind, so it points at the view of whichever holder last displayed this
     * item.
     */
    public View trickView;
    final FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    /**
     * Read on each bind to decide how the connecting line is anchored.
     */
    public boolean isLast;

    /**
     * Toggle state of the edit icon, flipped on each accepted click and used to pick the tint on
     * every bind.
     */
    public boolean isCommentsClicked;
    /**
     * Toggle state of the reply icon, kept across rebinds the same way as isCommentsClicked.
     */
    public boolean isReplyClicked;

    public boolean isNeedsMargin = false;

    /**
     * When true, the next reply or edit click only resets this flag to false and leaves the
     * toggles and listeners untouched.
     */
    public boolean isKeyboardAlreadyHidden = false;

    public FeedOverviewCommentItem(String id, String feedItemId,
                                   FeedOverviewModel.FeedOverviewComment comment, boolean isParent,
                                   FeedOverviewPresenter presenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem,
                                   boolean isLast, FeedOverviewSubItem subItem) {
        super(id);
        // Rows of this type cannot be swiped away.
        setSwipeable(false);

        this.feedItemId = feedItemId;
        this.feedOverviewComment = comment;
        this.isParent = isParent;
        this.presenter = presenter;
        parentDiaryPresenter = null;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
        this.subItem = subItem;
        isCommentsClicked = false;
        isReplyClicked = false;
    }

    public FeedOverviewCommentItem(String id, FeedOverviewModel.FeedOverviewComment comment,
                                   boolean isParent, ParentDiaryHomePresenter presenter,
                                   FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isLast) {
        super(id);
        setSwipeable(false);
        // feedItemId and subItem are left null by this constructor, so listener callbacks from
        // such an item pass null for them.
        this.feedOverviewComment = comment;
        this.isParent = isParent;
        parentDiaryPresenter = presenter;
        this.presenter = null;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
    }

    public FeedOverviewModel.FeedOverviewComment getFeedOverviewComment() {
        return feedOverviewComment;
    }

    public void setFeedOverviewComment(FeedOverviewModel.FeedOverviewComment feedOverviewComment) {
        this.feedOverviewComment = feedOverviewComment;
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
    public int getLayoutRes() {
        // A non-null admin presenter selects the admin layout; the parent diary constructor always
        // gets the other layout.
        if (presenter != null)
            return R.layout.layout_feed_overview_comment_item;
        return R.layout.layout_feed_overview_comment_item_parent_diary;
    }

    @Override
    public FeedCommentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedCommentViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final FeedCommentViewHolder holder, int position, List payloads) {
        Context context = holder.getContentView().getContext();

        LogApp.debug("Comments", "isLast " + isLast);


        // Exposes the current holder's view on the item for code outside the adapter.
        this.trickView = holder.trickView;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewLine.getLayoutParams();

        // In RelativeLayout, addRule with 0 removes a rule and -1 (RelativeLayout.TRUE) sets it.
        // So the last comment's line stops at flBottom instead of the parent's bottom, and other
        // comments' lines run to the parent's bottom.
        if (isLast) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flBottom);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }

        // Setting the params again makes the view lay out with the changed rules.
        holder.viewLine.setLayoutParams(params);

        // загрузка данных
        FeedOverviewModel.FeedOverviewInteractedUser user = feedOverviewComment.getUser();
        // Avatar and name are filled only when the comment carries a user; the icon rules below
        // also require a user.
        if (user != null) {
            PicassoTrustAll.loadImage(user.getImage(), holder.ivAvatar);

            String itemInfo = context.getString(R.string.livefeed_overview_comment_commented_android,
                    user.getFirstName(), user.getLastName());
            holder.tvName.setText(itemInfo);
        }

        // загрузка даты
        Date date = DateUtils.getDateObjectFromISO(feedOverviewComment.getDatetime());

        // The ISO date string is parsed into a Calendar, formatted as a full 12-hour date and
        // time, and every '.' is stripped, so a text such as "p.m." would show as "pm".
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTime(date);

        DateFormat dateFormat = new DateFormat(cal);
        String strDate = dateFormat.getFullDateTime12hFormatted().replace(".", "");


        holder.tvDate.setText(strDate);


        // загрузка текста комментария
        holder.tvComment.setText(feedOverviewComment.getComment());

        // загрузка иконок
        if (isReplyClicked)
            holder.ivReply.getDrawable().setColorFilter(ImageUtils.getThemeColor(holder.ivReply, R.attr._Text_Accent), PorterDuff.Mode.SRC_ATOP);
        else holder.ivReply.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP);

        // проверка, можно ли отвечать на комментарий этого пользователя
        if (user != null && ((TotalApp.isParent() && !user.isParent()) ||
                (TotalApp.isAdmin() && (user.isParent() || !TotalApp.AID.equals(user.getUserId())))
        )) {
            // Reply is offered when a parent views a non-parent's comment, or when an admin views
            // a parent's comment or any comment whose user id differs from TotalApp.AID. Example:
            // an admin looking at their own non-parent comment gets no reply icon, and a parent
            // looking at another parent's comment gets none either. Before this check, the reply
            // icon is tinted from isReplyClicked, so a rebind restores the toggled look.
            holder.ivReply.setVisibility(View.VISIBLE);

            holder.ivReply.setOnClickListener(v -> {
                LogApp.debug("FeedCommentsEdit", "ivReply ");

                // A click flips the toggle, retints the icon and notifies the listener only when
                // the flag is clear; either way the flag ends up false.
                if (!isKeyboardAlreadyHidden) {
                    // проверяем, нужно ли показывать ввод комментария или скрыть
                    isReplyClicked = !isReplyClicked;

                    // обновляем отображение иконки
                    if (isReplyClicked)
                        holder.ivReply.getDrawable().setColorFilter(ImageUtils.getThemeColor(holder.ivReply, R.attr._Text_Accent), PorterDuff.Mode.SRC_ATOP);
                    else holder.ivReply.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP);

                    // Passes the new toggle state, this row's id, the comment id, the feed item
                    // id, the subject image and this item; feedOverviewItem and its subject must
                    // be non-null here.
                    if (replyCommentListener != null)
                        replyCommentListener.onReplyClicked(isReplyClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), this);
                }

                isKeyboardAlreadyHidden = false;
            });
        } else {
            // Clearing the listener stops a recycled holder from keeping a reply action from a row
            // that allowed it.
            holder.ivReply.setVisibility(View.GONE);
            holder.ivReply.setOnClickListener(null);
        }

        // findViewById gives null when the inflated layout has no ivEdit, and then the whole edit
        // block is skipped.
        if (holder.ivEdit != null)
            if (TotalApp.isAdmin() && user != null && TextUtils.equals(TotalApp.AID, user.getUserId())) {
                // Edit is offered only to an admin on a comment whose user id equals TotalApp.AID;
                // TextUtils.equals also treats two nulls as equal.
                holder.ivEdit.setVisibility(View.VISIBLE);

                // As with reply, the tint mirrors the stored isCommentsClicked flag so that
                // rebinds keep the state.
                if (isCommentsClicked)
                    holder.ivEdit.getDrawable().setColorFilter(ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_Accent), PorterDuff.Mode.SRC_ATOP);
                else holder.ivEdit.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP);

                holder.ivEdit.setOnClickListener(v -> {
                    LogApp.debug("FeedCommentsEdit", "ivEdit ");
                    if (!isKeyboardAlreadyHidden) {
                        // проверяем, нужно ли показывать ввод комментария или скрыть
                        isCommentsClicked = !isCommentsClicked;

                        // обновляем отображение иконки
                        if (isCommentsClicked)
                            holder.ivEdit.getDrawable().setColorFilter(ImageUtils.getThemeColor(holder.getContentView(), R.attr._Text_Accent), PorterDuff.Mode.SRC_ATOP);
                        else
                            holder.ivEdit.getDrawable().setColorFilter(ContextCompat.getColor(context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP);

                        // Same arguments as the reply callback, plus subItem, this item, null,
                        // false, and the current comment text as the last argument.
                        if (commentEditListener != null)
                            commentEditListener.onCommentEdit(isCommentsClicked, getId(), feedOverviewComment.getId(), feedItemId, feedOverviewItem.getSubject().getImage(), subItem, this, null, false, feedOverviewComment.getComment());
                    }

                    isKeyboardAlreadyHidden = false;
                });
            } else holder.ivEdit.setVisibility(View.GONE);

        // настраиваем отображение иконки "удаление"
        if (TotalApp.isAdmin() && user != null &&
                (user.isParent() || TextUtils.equals(TotalApp.AID, user.getUserId()))) {
            // Removal is offered to an admin when the author is a parent or the comment is the
            // admin's own. Example: an admin sees no remove icon on another non-parent user's
            // comment whose id differs from TotalApp.AID.
            holder.ivRemove.setVisibility(View.VISIBLE);
            // The dialog is built with the context captured at bind time.
            holder.ivRemove.setOnClickListener(view -> showDialogRemove(context));
        } else {
            holder.ivRemove.setVisibility(View.GONE);
            holder.ivRemove.setOnClickListener(null);
        }
    }


    /**
     * Asks for confirmation before deleting; only the OK button triggers the presenter call.
     */
    void showDialogRemove(Context context) {
        // формируем диалог
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The dialog cannot be cancelled with Back, and together with setCanceledOnTouchOutside
        // below it can be closed only by its two buttons.
        builder.setCancelable(false)
                .setPositiveButton(context.getString(R.string.child_ok),
                        (dialog, which) -> {
                            dialog.dismiss();

                            // A null admin presenter means the parent diary constructor was used.
                            // Both presenters receive a network client, the comment id and this
                            // row's id, and the admin presenter also receives false.
                            if (presenter == null)
                                parentDiaryPresenter.removeComments(NetworkUtils.getAsyncHttp(context), feedOverviewComment.getId(), getId());
                            else presenter.removeComments(NetworkUtils.getAsyncHttp(context), feedOverviewComment.getId(), getId(), false);
                        })

                .setNegativeButton(context.getString(R.string.child_view_cancel),
                        (dialog, id) -> dialog.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.warning));
        alert.setMessage(context.getString(R.string.delete_info));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public boolean filter(String constraint) {
        // An item with no title never matches; otherwise its title is lower-cased and trimmed
        // before the substring test against the constraint.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int position) {
        // Returns the same bubble text for every position.
        return "ItemChildrenOverview";
    }

    public void setReplyCommentListener(ReplyCommentListener replyCommentListener) {
        this.replyCommentListener = replyCommentListener;
    }

    public void setCommentEditListener(CommentEditListener commentEditListener) {
        this.commentEditListener = commentEditListener;
    }

    /**
     * Looks up the row's views once per holder, so a recycled holder keeps the colours set here.
     */
    static final class FeedCommentViewHolder extends BaseFlexibleViewHolder {

        final ImageView ivRemove, ivAvatar, ivIcon,
                ivReply, ivEdit;
        final TextView tvName, tvDate, tvComment;
        final LinearLayout llMain;

        final View viewLine;
        /**
         * Passed on to the item on each bind as FeedOverviewCommentItem.trickView.
         */
        final View trickView;

        FeedCommentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            ivRemove = view.findViewById(R.id.ivRemove);
            ivAvatar = view.findViewById(R.id.ivAvatar);
            ivIcon = view.findViewById(R.id.ivIcon);
            ivReply = view.findViewById(R.id.ivReply);
            ivEdit = view.findViewById(R.id.ivEdit);
            tvName = view.findViewById(R.id.tvName);
            tvDate = view.findViewById(R.id.tvDate);
            tvComment = view.findViewById(R.id.tvComment);
            llMain = view.findViewById(R.id.llMain);

            viewLine = view.findViewById(R.id.viewLine);

            trickView = view.findViewById(R.id.trickView);

            // When AppConfig.isWLApp() is true, rlMain, cv1 and cv2 are used without null checks,
            // so the inflated layout must contain them.
            if (AppConfig.isWLApp()) {
                View rlMain = view.findViewById(R.id.rlMain);
                rlMain.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));

                CircleImageView cv1 = view.findViewById(R.id.cv1);
                CircleImageView cv2 = view.findViewById(R.id.cv2);

                // Both circle images are filled with plain white, to match the white background
                // set above.
                cv1.setImageResource(R.color.white);
                cv2.setImageResource(R.color.white);
                

                // The date text switches to dark grey on the white background.
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }


    }
}

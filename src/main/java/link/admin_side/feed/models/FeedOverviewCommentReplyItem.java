/*
 * Displays one reply under a feed comment as a FlexibleAdapter row, with the author's avatar,
 * name, date and text, and optional remove, edit and reply icons. bindViewHolder compares the
 * reply's author with the current user (TotalApp.AID, isAdmin, isParent) to decide which icons
 * appear. The edit and reply toggle flags live on the item rather than the holder, so a rebound
 * row keeps its accent tint. Each toggle is reported to a listener set through a setter. Removal
 * goes through a confirmation dialog and then the presenter. setCommentItem must be called before
 * binding, or the reply icon is never configured.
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

@SuppressWarnings({"unchecked"})
public class FeedOverviewCommentReplyItem extends AbstractItem<FeedOverviewCommentReplyItem.FeedCommentViewHolder> implements IFilterable, ISectionable<FeedOverviewCommentReplyItem.FeedCommentViewHolder, IHeader> {
    IHeader header;
    final String commentId;
    final FeedOverviewSubItem subItem;
    final FeedOverviewPresenter presenter;
    final FeedOverviewModel.FeedOverviewItem feedOverviewItem;
    FeedOverviewModel.FeedReplyComment feedReplyComment;
    final boolean isParent;
    private FeedOverviewCommentItem commentItem;
    public boolean isNeedsMargin = false;
    // While true, the next tap on the edit or reply icon only resets this flag, without toggling
    // or notifying a listener.
    public boolean isKeyboardAlreadyHidden = false;

    // Reassigned on every bind, so it points at the trickView of whichever holder this item was
    // last bound to.
    public View trickView;

    private ReplyCommentListener replyCommentListener;

    public FeedOverviewModel.FeedReplyComment getFeedReplyComment() {
        return feedReplyComment;
    }

    public void setFeedReplyComment(FeedOverviewModel.FeedReplyComment feedReplyComment) {
        this.feedReplyComment = feedReplyComment;

    }

    // Persisted here so that bindViewHolder can restore the accent or pressed tint after the
    // holder is recycled.
    public boolean isReplyClicked;
    public boolean isCommentsClicked = false;
    public boolean isLast = false;

    // Swiping is disabled for reply rows. isLast is kept so each bind can shorten the thread line
    // on the final reply.
    public FeedOverviewCommentReplyItem(String title, String commentId, FeedOverviewSubItem subItem, FeedOverviewModel.FeedReplyComment feedReplyComment, boolean isParent, FeedOverviewPresenter presenter, FeedOverviewModel.FeedOverviewItem feedOverviewItem, boolean isLast) {
        super(title);
        setSwipeable(false);
        this.commentId = commentId;
        this.subItem = subItem;
        this.feedReplyComment = feedReplyComment;
        this.isParent = isParent;
        this.presenter = presenter;
        this.feedOverviewItem = feedOverviewItem;
        this.isLast = isLast;
        isCommentsClicked = false;
    }

    @Override
    public IHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IHeader header) {
        this.header = header;
    }

    private CommentEditListener commentEditListener;

    @Override
    public FeedCommentViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new FeedCommentViewHolder(view, adapter);
    }

    @SuppressWarnings("unused")
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FeedCommentViewHolder view, int position, List payloads) {
        Context context = view.getContentView().getContext();

        LogApp.debug("Comments", "isLast " + isLast);

        trickView = view.trickView;
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.viewLine.getLayoutParams();

        // On the last reply the vertical line ends at flBottom, closing the thread connector.
        // Otherwise it runs to the parent's bottom into the next row. ALIGN_PARENT_BOTTOM is
        // cleared with 0 because recycled holders may still carry it from an earlier bind.
        if (isLast) {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flBottom);
        } else {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        }

        view.viewLine.setLayoutParams(rlParams);

        // Avatar and name are set only when the author is present, and every icon permission check
        // below also requires a non-null author.
        FeedOverviewModel.FeedOverviewInteractedUser interactedUser=feedReplyComment.getUser();

        if (interactedUser != null) {
            PicassoTrustAll.loadImage(interactedUser.getImage(), view.ivAvatar);
            view.tvName.setText(context.getString(R.string.livefeed_overview_comment_commented_android,
                    interactedUser.getFirstName(), interactedUser.getLastName())
            );
        }

        // The ISO timestamp is parsed, placed in a UK-locale Calendar, and formatted as a 12-hour
        // full date-time with every '.' removed.
        Date date = DateUtils.getDateObjectFromISO(feedReplyComment.getDatetime());
        Calendar cal = Calendar.getInstance(Locale.UK);
        cal.setTime(date);
        view.tvDate.setText(new DateFormat(cal).getFullDateTime12hFormatted().replace(".", ""));
        view.tvComment.setText(feedReplyComment.getComment());

        // Because && binds tighter than ||, this reads as: the author is the current user, or (the
        // current user is an admin and the author is a parent).
        if (interactedUser != null
                && (TotalApp.AID.equals(interactedUser.getUserId())
                || TotalApp.isAdmin() && interactedUser.isParent())) {
            view.ivRemove.setVisibility(View.VISIBLE);
            view.ivRemove.setOnClickListener(v -> showDialogRemove(view.getContentView().getContext(), commentId));
        } else {
            view.ivRemove.setVisibility(View.GONE);
            view.ivRemove.setOnClickListener(null);
        }

        // Only an admin viewing their own reply may edit it. TextUtils.equals tolerates a null
        // user id.
        if (TotalApp.isAdmin()
                && interactedUser != null
                && TextUtils.equals(TotalApp.AID, interactedUser.getUserId())) {
            view.ivEdit.setVisibility(View.VISIBLE);

            // Restores the tint from the persisted toggle: accent while editing is active,
            // framePressed otherwise.
            if (isCommentsClicked)
                view.ivEdit.getDrawable().setColorFilter(
                        ImageUtils.getThemeColor(view.getContentView(), R.attr._Text_Accent),
                        PorterDuff.Mode.SRC_ATOP);
            else
                view.ivEdit.getDrawable().setColorFilter(
                        ContextCompat.getColor(context, R.color.framePressed),
                        PorterDuff.Mode.SRC_ATOP);

            // Each accepted tap flips isCommentsClicked, retints the icon, and sends the item id,
            // reply id, sub-item id and subject image to the listener. `this` here is the item,
            // not the lambda. feedOverviewItem.getSubject() must be non-null when a listener is
            // set.
            view.ivEdit.setOnClickListener(v -> {
                if (!isKeyboardAlreadyHidden) {
                    isCommentsClicked = !isCommentsClicked;

                    if (isCommentsClicked)
                        view.ivEdit.getDrawable().setColorFilter(
                                ImageUtils.getThemeColor(view.getContentView(), R.attr._Text_Accent), PorterDuff.Mode.SRC_ATOP);
                    else
                        view.ivEdit.getDrawable().setColorFilter(
                                ContextCompat.getColor(context, R.color.framePressed), PorterDuff.Mode.SRC_ATOP);

                    if (commentEditListener != null) {
                        commentEditListener.onCommentEdit(isCommentsClicked, getId(), feedReplyComment.getId(), subItem.getId(), feedOverviewItem.getSubject().getImage(), subItem, commentItem, this, true, feedReplyComment.getComment());
                    }
                }

                // Reset after every tap, so a hidden keyboard absorbs exactly one click.
                isKeyboardAlreadyHidden = false;
            });
        } else {
            view.ivEdit.setVisibility(View.GONE);
            view.ivEdit.setOnClickListener(null);
        }

        view.tvDate.setText(new DateFormat(cal).getFullDateTime12hFormatted().replace(".", ""));
        view.tvComment.setText(feedReplyComment.getComment());

        // This check runs last and sets the remove icon's state seen after binding: only admins
        // get it, and only for their own replies or replies written by parents.
        if (TotalApp.isAdmin() && interactedUser != null
                && (TotalApp.AID.equals(interactedUser.getUserId()) || interactedUser.isParent())) {
            view.ivRemove.setVisibility(View.VISIBLE);
            view.ivRemove.setOnClickListener(v -> showDialogRemove(view.getContentView().getContext(), commentId));
        } else {
            view.ivRemove.setVisibility(View.GONE);
            view.ivRemove.setOnClickListener(null);
        }

        // Tinted before the visibility check, so a hidden icon still carries the current toggle
        // colour.
        if (isReplyClicked)
            view.ivReply.getDrawable().setColorFilter(
                    ImageUtils.getThemeColor(view.getContentView(), R.attr._Text_Accent),
                    PorterDuff.Mode.SRC_ATOP);
        else
            view.ivReply.getDrawable().setColorFilter(
                    ContextCompat.getColor(context, R.color.framePressed),
                    PorterDuff.Mode.SRC_ATOP);

        // The reply callback needs the parent comment's id and feed item id, so this block runs
        // only once a comment item has been attached.
        if (view.ivReply != null && commentItem != null) {
            // A parent user may reply to any non-parent author. An admin may reply to parent
            // authors or to anyone other than themselves. For example, an admin sees the icon on
            // another admin's reply but not on their own.
            if (interactedUser != null
                    && (TotalApp.isParent() && !interactedUser.isParent()
                    || TotalApp.isAdmin() && (interactedUser.isParent() || !TotalApp.AID.equals(interactedUser.getUserId())))) {

                view.ivReply.setVisibility(View.VISIBLE);

                if (isReplyClicked)
                    view.ivReply.getDrawable().setColorFilter(
                            ImageUtils.getThemeColor(view.getContentView(), R.attr._Text_Accent),
                            PorterDuff.Mode.SRC_ATOP);
                else
                    view.ivReply.getDrawable().setColorFilter(
                            ContextCompat.getColor(context, R.color.framePressed),
                            PorterDuff.Mode.SRC_ATOP);


                // Sends the parent comment's id and feedItemId, not this reply's id, so the new
                // reply is attached to the top-level comment.
                view.ivReply.setOnClickListener(
                        v -> {
                            LogApp.debug("FeedCommentsEdit", "ivReply ");
                            if (!isKeyboardAlreadyHidden) {
                                isReplyClicked = !isReplyClicked;

                                if (isReplyClicked)
                                    view.ivReply.getDrawable().setColorFilter(
                                            ImageUtils.getThemeColor(view.getContentView(), R.attr._Text_Accent),
                                            PorterDuff.Mode.SRC_ATOP);
                                else
                                    view.ivReply.getDrawable().setColorFilter(
                                            ContextCompat.getColor(context, R.color.framePressed),
                                            PorterDuff.Mode.SRC_ATOP);

                                if (replyCommentListener != null) {
                                    replyCommentListener.onReplyClicked(
                                            isReplyClicked,
                                            getId(),
                                            commentItem.feedOverviewComment.getId(),
                                            commentItem.feedItemId,
                                            feedOverviewItem.getSubject().getImage(),
                                            this
                                    );
                                }
                            }

                            isKeyboardAlreadyHidden = false;
                        }
                );
            } else {
                view.ivReply.setVisibility(View.GONE);
                view.ivReply.setOnClickListener(null);
            }
        }
    }

    // Both setCancelable(false) and setCanceledOnTouchOutside(false) are set, so only the OK or
    // Cancel buttons close the dialog. OK dismisses first, then asks the presenter to delete this
    // reply's id under the given parent comment id.
    void showDialogRemove(final Context context, final String commentId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder

                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.child_ok)
                        , (dialog, id) -> {
                            dialog.dismiss();

                            presenter.removeComments(NetworkUtils.getAsyncHttp(context), feedReplyComment.getId(), commentId, true);
                        });
        alertDialogBuilder.setNegativeButton(context.getString(R.string.child_view_cancel),
                (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle(context.getString(R.string.warning));
        alertDialog.setMessage(context.getString(R.string.delete_info));

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    // A null title never matches. Otherwise the lower-cased, trimmed title must contain the
    // constraint as given.
    @Override
    public boolean filter(String constraint) {
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public String toString() {
        return "FeedOverviewSubItem[" + super.toString() + "]";
    }

    public FeedOverviewCommentItem getCommentItem() {
        return commentItem;
    }

    public void setCommentItem(FeedOverviewCommentItem commentItem) {
        this.commentItem = commentItem;
    }

    public void setCommentEditListener(CommentEditListener commentEditListener) {
        this.commentEditListener = commentEditListener;
    }

    public void setReplyCommentListener(ReplyCommentListener replyCommentListener) {
        this.replyCommentListener = replyCommentListener;
    }

    // Returns the same bubble text for every section index.
    @Override
    public String getBubbleText(int sectionIndex) {
        return "ItemChildrenOverview";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_feed_overview_comment_reply_item;
    }

    // Caches the row's views once per holder so that binds only update their contents.
    static final class FeedCommentViewHolder extends BaseFlexibleViewHolder {
        final ImageView ivAvatar;
        final ImageView ivRemove;
        final ImageView ivEdit;

        final TextView tvName;
        final TextView tvDate;
        final TextView tvComment;

        final LinearLayout llMain;
        final ImageView ivIcon;

        final View viewLine;
        final View trickView;
        final ImageView ivReply;

        FeedCommentViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            this.ivRemove = (ImageView) view.findViewById(R.id.ivRemove);
            this.ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
            this.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
            this.ivReply = (ImageView) view.findViewById(R.id.ivReply);
            this.ivEdit = (ImageView) view.findViewById(R.id.ivEdit);

            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.tvDate = (TextView) view.findViewById(R.id.tvDate);
            this.tvComment = (TextView) view.findViewById(R.id.tvComment);

            this.llMain = (LinearLayout) view.findViewById(R.id.llMain);
            this.viewLine = view.findViewById(R.id.viewLine);
            this.trickView = view.findViewById(R.id.trickView);

            // In white-label builds the row background and both circle images are painted white,
            // and the date uses dark grey.
            if (AppConfig.isWLApp()) {
                View bg_view = view.findViewById(R.id.rlMain);
                bg_view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));

                CircleImageView cv1 = (CircleImageView) view.findViewById(R.id.cv1);
                CircleImageView cv2 = (CircleImageView) view.findViewById(R.id.cv2);

                cv1.setImageResource(R.color.white);
                cv2.setImageResource(R.color.white);
                tvDate.setTextColor(ContextCompat.getColor(view.getContext(), R.color.dark_grey));
            }
        }
    }
}

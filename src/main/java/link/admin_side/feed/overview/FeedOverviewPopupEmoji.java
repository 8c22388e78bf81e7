/*
 * Pops up a row of six reaction images over a feed entry and reports which one is tapped. init
 * inflates the row, gives each image a listener built by getListener with a fixed index from 1 to
 * 6 and a FeedOverviewKeys reaction key, then sets the rounded background and content view. A tap
 * passes the index, key, the popup's UUID, the tapped image's drawable and the holder given to the
 * constructor to the EmojiListener.
 */
package link.admin_side.feed.overview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.UUID;

import link.babysdays.R;

public class FeedOverviewPopupEmoji extends PopupWindow{
    Context context;
    FeedViewHolder holder;
    EmojiListener emojiListener;
    UUID uuid;

    public FeedOverviewPopupEmoji(Context context, FeedViewHolder holder, EmojiListener emojiListener, UUID uuid){
        this.context = context;
        this.uuid = uuid;
        this.holder = holder;
        this.emojiListener = emojiListener;
        // init runs last, after the fields are set, though listeners read them only on a tap.
        init(context);
    }

    public void init(Context ctx){
        View view = View.inflate(ctx, R.layout.layout_emoji_list_items, null);
        ImageView iv1 = view.findViewById(R.id.iv1);
        ImageView iv2 = view.findViewById(R.id.iv2);
        ImageView iv3 = view.findViewById(R.id.iv3);
        ImageView iv4 = view.findViewById(R.id.iv4);
        ImageView iv5 = view.findViewById(R.id.iv5);
        ImageView iv6 = view.findViewById(R.id.iv6);
        iv1.setOnClickListener(getListener(1, link.admin_side.feed.overview.FeedOverviewKeys.sad));
        iv2.setOnClickListener(getListener(2, link.admin_side.feed.overview.FeedOverviewKeys.like));
        iv3.setOnClickListener(getListener(3, link.admin_side.feed.overview.FeedOverviewKeys.thanks));
        iv4.setOnClickListener(getListener(4, link.admin_side.feed.overview.FeedOverviewKeys.surprised));
        iv5.setOnClickListener(getListener(5, link.admin_side.feed.overview.FeedOverviewKeys.love));
        iv6.setOnClickListener(getListener(6, link.admin_side.feed.overview.FeedOverviewKeys.laugh));
        setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.bg_white_rounded_corners_circle));
        setContentView(view);
    }

    public View.OnClickListener getListener(int index, String id) {
        return v -> {
            // The cast holds because getListener's listeners are only set on the six ImageViews in
            // init.
            emojiListener.onEmojiClicked(index, id, uuid, ((ImageView) v).getDrawable(), holder);
        };
    }

    public interface EmojiListener {
        void onEmojiClicked(int index, String id, UUID uuid, Drawable drawable, FeedViewHolder holder);
    }
}

/*
 * Shows, in a vertical list, who reacted to a feed entry and with which emoji. The list comes from
 * the serializable intent extra "likes" and is read in onCreate before init builds the
 * RecyclerView. The inner adapter keeps that same list and fills each row with the emoji image and
 * the user's first and last name.
 */
package link.admin_side.feed.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import link.admin_side.feed.data.FeedOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;

public class FeedOverviewEmojiActivity extends ActivityNavigateMoxy {

    private List<FeedOverviewModel.FeedOverviewLike> likes;
    private RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base onCreate has already started finishing the activity, no layout is set and
        // no list is built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_general_overview);
        setTextToActionBar(getString(R.string.feed_overview_title));
        // The cast is unchecked; the extra must hold a serializable list of FeedOverviewLike
        // objects.
        likes =  (List<FeedOverviewModel.FeedOverviewLike>) getIntent().getSerializableExtra("likes");
        // init has to run after setContentView, since it looks up rvList in that layout.
        init();
        LogApp.debug("FeedSectionObject", "likes " + likes.size());

    }

    public void init() {
        rvList = findViewById(R.id.rvList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FeedOverviewEmojiActivity.this);

        rvList.setBackgroundColor(ContextCompat.getColor(FeedOverviewEmojiActivity.this, R.color.white));
        rvList.setLayoutManager(linearLayoutManager);
        SectionListDataAdapter child = new SectionListDataAdapter(likes);
        rvList.setAdapter(child);
    }



    public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.ItemRowHolder> {

        private List<FeedOverviewModel.FeedOverviewLike> likes;

        public SectionListDataAdapter(List<FeedOverviewModel.FeedOverviewLike> list) {
            this.likes = list;
        }

        @Override
        public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent does not apply the root's layout params from the row
            // XML.
            View v = LayoutInflater.from(FeedOverviewEmojiActivity.this).inflate(R.layout.layout_emoji_list_left_item, null);
            return new ItemRowHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemRowHolder holder, int i) {
            FeedOverviewActions.setImageEmoji(FeedOverviewEmojiActivity.this, holder.ivEmoticon, likes.get(i).getEmoji());
            // Name is first and last name joined by one space, e.g. "Ann" and "Lee" give "Ann
            // Lee".
            holder.tvName.setText(likes.get(i).getUser().getFirstName() + " " + likes.get(i).getUser().getLastName());
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of an exception.
            return (null != likes ? likes.size() : 0);
        }

        public class ItemRowHolder extends RecyclerView.ViewHolder {

            ImageView ivEmoticon;
            TextView tvName;

            public ItemRowHolder(View itemView) {
                super(itemView);
                this.ivEmoticon = itemView.findViewById(R.id.ivEmoticon);
                this.tvName = itemView.findViewById(R.id.tvName);
            }
        }

    }


}

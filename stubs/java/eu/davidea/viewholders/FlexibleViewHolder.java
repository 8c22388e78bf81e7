/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.viewholders;

import android.animation.Animator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/**
 * ViewHolder of the adapter's items: a click on its content view goes to the adapter's
 * {@link FlexibleAdapter.OnItemClickListener}.
 */
public class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected final FlexibleAdapter mAdapter;
    private final View mContentView;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * @param stickyHeader whether the item may be shown as sticky header; sticky headers are
     *                     drawn in place here, so the view is used as it is
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        mContentView = view;
        mContentView.setOnClickListener(this);
        mContentView.setOnLongClickListener(this);
    }

    /** The view the item lays out and binds. */
    public View getContentView() {
        return mContentView;
    }

    /** Position of this holder in the adapter, or {@link RecyclerView#NO_POSITION}. */
    public int getFlexibleAdapterPosition() {
        return getAdapterPosition();
    }

    /** Makes the item take every column of a staggered grid. */
    public void setFullSpan(boolean enabled) {
        if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(enabled);
        }
    }

    /** Elevation in pixels of the activated view; none by default. */
    public float getActivationElevation() {
        return 0f;
    }

    /**
     * Animators for the item scrolling into view. Scroll animations are not run by this stand-in.
     */
    public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
    }

    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter != null && position != RecyclerView.NO_POSITION) {
            mAdapter.performItemClick(position);
        }
    }

    /**
     * Long clicks always return false here; FlexibleAdapter's holder passes them to its
     * OnItemLongClickListener.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}

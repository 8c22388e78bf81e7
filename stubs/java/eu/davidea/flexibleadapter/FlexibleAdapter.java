/*
 * Stand-in for FlexibleAdapter (eu.davidea, customised 5.0 API): no served version matches the
 * customised 5.0 API this app calls, so this file holds only the members the app uses, written
 * from its callers.
 */
package eu.davidea.flexibleadapter;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

/**
 * Adapter of {@link eu.davidea.flexibleadapter.items.IFlexible} items.
 * <p>It keeps the primary list (the top level items it was given) and shows, in this order: the
 * scrollable headers, the items with the sub items of the expanded ones (only those that pass the
 * search text while one is set), the endless-scroll progress item while loading, and the
 * scrollable footers. Each item inflates its layout and creates and binds its own ViewHolder.</p>
 */
public class FlexibleAdapter<T extends eu.davidea.flexibleadapter.items.IFlexible>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The item type the app names through the adapter. */
    public interface IFlexible<VH extends RecyclerView.ViewHolder>
            extends eu.davidea.flexibleadapter.items.IFlexible<VH> {
    }

    /** Told the number of main items after each change of the list. */
    public interface OnUpdateListener {
        void onUpdateEmptyView(int size);
    }

    /** Told the position of a clicked item. */
    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    /** Told when another header becomes the sticky one. Sticky headers are drawn in place here. */
    public interface OnStickyHeaderChangeListener {
        void onStickyHeaderChange(int sectionIndex);
    }

    /** Told after {@link #updateDataSet(List)} has replaced the items. */
    public interface OnUpdateDataSetListener {
        void OnDataSetUpdated();
    }

    /** Asked for the next page when the list is scrolled near its end. */
    public interface EndlessScrollListener {
        /** The last load brought newItemsSize (no) items: there is nothing more to load. */
        void noMoreLoad(int newItemsSize);

        void onLoadMore(int lastPosition, int currentPage);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<T> mPrimary = new ArrayList<>();
    private final List<T> mItems = new ArrayList<>();
    private final List<T> mHeaders = new ArrayList<>();
    private final List<T> mFooters = new ArrayList<>();
    private final SparseArray<T> mTypeInstances = new SparseArray<>();

    private OnUpdateListener mUpdateListener;
    private OnItemClickListener mItemClickListener;
    private OnStickyHeaderChangeListener mStickyHeaderChangeListener;
    private OnUpdateDataSetListener mUpdateDataSetListener;

    private String mSearchText = "";
    private final Runnable mFilterRunnable = this::applyFilter;
    private boolean mDisplayHeaders;
    private boolean mStickyHeaders;
    private boolean mAutoScrollOnExpand;
    private boolean mAnimationOnScrolling;
    private boolean mAnimationOnReverseScrolling;
    private boolean mNotifyMoveOfFilteredItems = true;
    private int mAnimateToLimit = Integer.MAX_VALUE;

    private EndlessScrollListener mEndlessScrollListener;
    private T mProgressItem;
    private boolean mEndlessScrollEnabled;
    private boolean mLoading;
    private int mEndlessThreshold = 1;
    private int mEndlessPage;

    private RecyclerView mRecyclerView;

    public FlexibleAdapter(List<T> items) {
        this(items, null, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners) {
        this(items, listeners, false);
    }

    public FlexibleAdapter(List<T> items, Object listeners, boolean stableIds) {
        if (items != null) mPrimary.addAll(items);
        setHasStableIds(stableIds);
        setListeners(listeners);
        rebuild();
    }

    /* ---------------- listeners ---------------- */

    /**
     * Registers the object for each listener interface it implements; an OnUpdateListener is
     * told the current number of items at once.
     */
    public FlexibleAdapter<T> addListener(Object listener) {
        setListeners(listener);
        if (listener instanceof OnUpdateListener) {
            mUpdateListener.onUpdateEmptyView(getMainItemCount());
        }
        return this;
    }

    private void setListeners(Object listener) {
        if (listener instanceof OnUpdateListener) mUpdateListener = (OnUpdateListener) listener;
        if (listener instanceof OnItemClickListener) mItemClickListener = (OnItemClickListener) listener;
        if (listener instanceof OnStickyHeaderChangeListener) {
            mStickyHeaderChangeListener = (OnStickyHeaderChangeListener) listener;
        }
        if (listener instanceof OnUpdateDataSetListener) {
            mUpdateDataSetListener = (OnUpdateDataSetListener) listener;
        }
    }

    /** Passes a click on the item at position to the OnItemClickListener. */
    public boolean performItemClick(int position) {
        return mItemClickListener != null && getItem(position) != null
                && mItemClickListener.onItemClick(position);
    }

    private void notifyEmptyView() {
        if (mUpdateListener != null) mUpdateListener.onUpdateEmptyView(getMainItemCount());
    }

    /* ---------------- settings (animations and sticky headers stay plain) ---------------- */

    public FlexibleAdapter<T> setAnimateToLimit(int limit) {
        mAnimateToLimit = limit;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnScrolling(boolean enabled) {
        mAnimationOnScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAnimationOnReverseScrolling(boolean enabled) {
        mAnimationOnReverseScrolling = enabled;
        return this;
    }

    public FlexibleAdapter<T> setAutoScrollOnExpand(boolean autoScroll) {
        mAutoScrollOnExpand = autoScroll;
        return this;
    }

    public FlexibleAdapter<T> setNotifyMoveOfFilteredItems(boolean notifyMove) {
        mNotifyMoveOfFilteredItems = notifyMove;
        return this;
    }

    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        mStickyHeaders = sticky;
        return this;
    }

    /** Shows the header of every sectionable item before the first item of its section. */
    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        if (mDisplayHeaders != displayHeaders) {
            mDisplayHeaders = displayHeaders;
            rebuild();
            notifyDataSetChanged();
        }
        return this;
    }

    /** Shows the sub items of the items that are flagged expanded but not shown so. */
    public FlexibleAdapter<T> expandItemsAtStartUp() {
        for (int position = 0; position < mItems.size(); position++) {
            T item = mItems.get(position);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()
                    && !subItemsShown(position)) {
                ((IExpandable) item).setExpanded(false);
                expand(position);
            }
        }
        return this;
    }

    /* ---------------- RecyclerView.Adapter ---------------- */

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        return item == null ? RecyclerView.NO_ID : item.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item == null) return 0;
        int viewType = item.getItemViewType();
        mTypeInstances.put(viewType, item);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = mTypeInstances.get(viewType);
        if (item == null) {
            throw new IllegalStateException("No item with view type " + viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutRes(), parent, false);
        return item.createViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        T item = getItem(position);
        if (item == null) return;
        item.bindViewHolder(this, holder, position, payloads);
        if (item != mProgressItem) onLoadMoreCheck(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        T item = getItem(position);
        if (item != null) item.unbindViewHolder(this, holder, position);
    }

    /* ---------------- reading the list ---------------- */

    /** The item shown at position, null out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    /** The items as shown, scrollable headers and footers included. */
    public List<T> getCurrentItems() {
        return Collections.unmodifiableList(mItems);
    }

    /** The top level items the adapter was given, whether shown or filtered out. */
    public List<T> getPrimaryList() {
        return Collections.unmodifiableList(mPrimary);
    }

    public T getPrimaryItem(int position) {
        return position >= 0 && position < mPrimary.size() ? mPrimary.get(position) : null;
    }

    public List<T> getScrollableHeaders() {
        return Collections.unmodifiableList(mHeaders);
    }

    /** The number of items shown besides the scrollable headers, footers and progress item. */
    public int getMainItemCount() {
        return mainEnd() - mHeaders.size();
    }

    public boolean isEmpty() {
        return getMainItemCount() == 0;
    }

    /** Position of this very item, else of the first item equal to it; -1 if none is shown. */
    public int getGlobalPositionOf(eu.davidea.flexibleadapter.items.IFlexible item) {
        if (item == null) return -1;
        int position = indexOfSame(mItems, item);
        return position >= 0 ? position : mItems.indexOf(item);
    }

    public boolean isHeader(eu.davidea.flexibleadapter.items.IFlexible item) {
        return item instanceof IHeader;
    }

    /** End (exclusive) of the main items: before the progress item and the footers. */
    private int mainEnd() {
        int end = mItems.size() - mFooters.size();
        if (mProgressItem != null && end > 0 && mItems.get(end - 1) == mProgressItem) end--;
        return end;
    }

    /* ---------------- data set ---------------- */

    public void updateDataSet(List<? extends T> items) {
        updateDataSet(items, false);
    }

    /**
     * Replaces the items (scrollable headers and footers stay) and applies the search text, if any.
     */
    public void updateDataSet(List<? extends T> items, boolean animate) {
        mHandler.removeCallbacks(mFilterRunnable);
        mPrimary.clear();
        if (items != null) mPrimary.addAll(items);
        mLoading = false;
        mEndlessScrollEnabled = mEndlessScrollListener != null && mProgressItem != null;
        rebuild();
        notifyDataSetChanged();
        if (mUpdateDataSetListener != null) mUpdateDataSetListener.OnDataSetUpdated();
        notifyEmptyView();
    }

    private void rebuild() {
        mItems.clear();
        mItems.addAll(mHeaders);
        Map<Object, Boolean> placed = new IdentityHashMap<>();
        mItems.addAll(hasSearchText() ? filteredList(mPrimary, placed) : shownList(mPrimary, placed));
        mItems.addAll(mFooters);
    }

    /**
     * The items with the sub items of the expanded ones and, if shown, the section headers.
     * placed holds the items already shown, so no header is shown twice.
     */
    private List<T> shownList(List<T> items, Map<Object, Boolean> placed) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            addSectionHeader(result, items, item, placed);
            result.add(item);
            placed.put(item, Boolean.TRUE);
            if (item instanceof IExpandable && ((IExpandable) item).isExpanded()) {
                result.addAll(expandedSubItems((IExpandable) item, placed));
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private List<T> expandedSubItems(IExpandable expandable, Map<Object, Boolean> placed) {
        List<T> subItems = expandable.getSubItems();
        return subItems == null ? new ArrayList<>() : shownList(subItems, placed);
    }

    /** Shows the item's header before it, unless it is shown already or has its own place. */
    @SuppressWarnings("unchecked")
    private void addSectionHeader(List<T> result, List<T> items, T item, Map<Object, Boolean> placed) {
        if (!mDisplayHeaders || !(item instanceof ISectionable)) return;
        T header = (T) ((ISectionable) item).getHeader();
        if (header != null && !placed.containsKey(header) && !containsSame(items, header)) {
            result.add(header);
            placed.put(header, Boolean.TRUE);
        }
    }

    private Map<Object, Boolean> shownItems() {
        Map<Object, Boolean> placed = new IdentityHashMap<>();
        for (T item : mItems) placed.put(item, Boolean.TRUE);
        return placed;
    }

    private static boolean containsSame(List<?> list, Object item) {
        for (Object element : list) {
            if (element == item) return true;
        }
        return false;
    }

    /* ---------------- search filter ---------------- */

    /** Sets the search text (trimmed, lower-cased) that {@link #filterItems()} applies. */
    public void setSearchText(String searchText) {
        mSearchText = normalize(searchText);
    }

    public String getSearchText() {
        return mSearchText;
    }

    public boolean hasSearchText() {
        return !mSearchText.isEmpty();
    }

    /** @return true if newText differs from the search text set */
    public boolean hasNewSearchText(String newText) {
        return !mSearchText.equals(normalize(newText));
    }

    private static String normalize(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
    }

    /** Shows only the items that pass the search text; all of them when it is empty. */
    public void filterItems() {
        mHandler.removeCallbacks(mFilterRunnable);
        applyFilter();
    }

    /** Filters after delay milliseconds; a newer call replaces a pending one. */
    public void filterItems(long delay) {
        mHandler.removeCallbacks(mFilterRunnable);
        mHandler.postDelayed(mFilterRunnable, delay);
    }

    /** Empties the search text and shows all the items again. */
    public void clearFilter() {
        mHandler.removeCallbacks(mFilterRunnable);
        mSearchText = "";
        List<T> oldItems = new ArrayList<>(mItems);
        rebuild();
        dispatchChanges(oldItems);
    }

    private void applyFilter() {
        boolean loading = mProgressItem != null && containsSame(mItems, mProgressItem);
        List<T> oldItems = new ArrayList<>(mItems);
        rebuild();
        if (loading) mItems.add(mainEnd(), mProgressItem);
        dispatchChanges(oldItems);
        notifyEmptyView();
    }

    /**
     * Tells the RecyclerView which items came and went, so the items that stay (a search field
     * among them) are not bound again; expandable items are rebound for their new state.
     */
    private void dispatchChanges(final List<T> oldItems) {
        final List<T> newItems = new ArrayList<>(mItems);
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return oldItems.get(oldPosition) == newItems.get(newPosition);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return !(newItems.get(newPosition) instanceof IExpandable);
            }
        }, false).dispatchUpdatesTo(this);
    }

    private boolean matches(Object item) {
        return item instanceof IFilterable && ((IFilterable) item).filter(mSearchText);
    }

    /**
     * Keeps the items that pass, the expandable items with a sub item that passes (expanded, with
     * those sub items) and the headers that pass or head an item that is kept.
     */
    @SuppressWarnings("unchecked")
    private List<T> filteredList(List<T> items, Map<Object, Boolean> placed) {
        Map<T, List<T>> keptSubItems = new IdentityHashMap<>();
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            List<T> subItems = item instanceof IExpandable
                    ? keptSubItems((IExpandable) item) : new ArrayList<>();
            if (matches(item) || !subItems.isEmpty()) {
                kept.add(item);
                keptSubItems.put(item, subItems);
            }
        }
        List<T> result = new ArrayList<>();
        for (T item : items) {
            boolean keep = containsSame(kept, item);
            if (!keep && item instanceof IHeader) {
                for (T other : kept) {
                    if (other instanceof ISectionable && ((ISectionable) other).getHeader() == item) {
                        keep = true;
                        break;
                    }
                }
            }
            if (!keep) continue;
            addSectionHeader(result, items, item, placed);
            result.add(item);
            placed.put(item, Boolean.TRUE);
            List<T> subItems = keptSubItems.get(item);
            if (subItems != null && !subItems.isEmpty()) {
                ((IExpandable) item).setExpanded(true);
                result.addAll(subItems);
            }
        }
        return result;
    }

    /** The sub items that pass, each followed by its own sub items that pass. */
    @SuppressWarnings("unchecked")
    private List<T> keptSubItems(IExpandable expandable) {
        List<T> result = new ArrayList<>();
        List<T> subItems = expandable.getSubItems();
        if (subItems == null) return result;
        for (T subItem : subItems) {
            List<T> nested = subItem instanceof IExpandable
                    ? keptSubItems((IExpandable) subItem) : new ArrayList<>();
            if (matches(subItem) || !nested.isEmpty()) {
                result.add(subItem);
                if (!nested.isEmpty()) {
                    ((IExpandable) subItem).setExpanded(true);
                    result.addAll(nested);
                }
            }
        }
        return result;
    }

    /* ---------------- expand / collapse ---------------- */

    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable)) return 0;
        IExpandable expandable = (IExpandable) item;
        if (expandable.isExpanded() && subItemsShown(position)) return 0;
        List<T> subItems = expandedSubItems(expandable, shownItems());
        expandable.setExpanded(true);
        mItems.addAll(position + 1, subItems);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    public int expand(eu.davidea.flexibleadapter.items.IFlexible item) {
        return expand(getGlobalPositionOf(item));
    }

    /** @param init true while the list is being set up; the item expands the same way */
    public int expand(eu.davidea.flexibleadapter.items.IFlexible item, boolean init) {
        return expand(getGlobalPositionOf(item));
    }

    /** Expands every expandable item of all levels. */
    public int expandAll() {
        return expandAll(Integer.MAX_VALUE);
    }

    /** Expands every expandable item whose expansion level is at most level. */
    public int expandAll(int level) {
        int count = 0;
        for (int position = 0; position < mItems.size(); position++) {
            T item = mItems.get(position);
            if (item instanceof IExpandable && ((IExpandable) item).getExpansionLevel() <= level) {
                count += expand(position);
            }
        }
        return count;
    }

    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof IExpandable) || !((IExpandable) item).isExpanded()) return 0;
        int count = shownDescendants(position);
        for (int i = 0; i < count; i++) mItems.remove(position + 1);
        ((IExpandable) item).setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    public int collapse(eu.davidea.flexibleadapter.items.IFlexible item) {
        return collapse(getGlobalPositionOf(item));
    }

    /** Collapses every expanded item. */
    public int collapseAll() {
        return collapseAll(0);
    }

    /** Collapses every expanded item whose expansion level is at least level. */
    public int collapseAll(int level) {
        int count = 0;
        for (int position = mItems.size() - 1; position >= 0; position--) {
            T item = mItems.get(position);
            if (item instanceof IExpandable && ((IExpandable) item).getExpansionLevel() >= level) {
                count += collapse(position);
            }
        }
        return count;
    }

    private boolean subItemsShown(int position) {
        return shownDescendants(position) > 0;
    }

    /** How many of the items right after position are sub items (at any depth) of its item. */
    private int shownDescendants(int position) {
        Map<Object, Boolean> descendants = new IdentityHashMap<>();
        collectDescendants(getItem(position), descendants);
        int count = 0;
        while (position + 1 + count < mItems.size()
                && descendants.containsKey(mItems.get(position + 1 + count))) {
            count++;
        }
        return count;
    }

    private static void collectDescendants(Object item, Map<Object, Boolean> descendants) {
        if (!(item instanceof IExpandable) || ((IExpandable) item).getSubItems() == null) return;
        for (Object subItem : ((IExpandable) item).getSubItems()) {
            if (descendants.put(subItem, Boolean.TRUE) == null) collectDescendants(subItem, descendants);
        }
    }

    /* ---------------- add / remove / update ---------------- */

    /** Adds the item at the end of the main items. */
    public boolean addItem(eu.davidea.flexibleadapter.items.IFlexible item) {
        return addItem(mainEnd(), item);
    }

    /** Shows the item at position; it joins the primary list after the top level items before it. */
    @SuppressWarnings("unchecked")
    public boolean addItem(int position, eu.davidea.flexibleadapter.items.IFlexible item) {
        if (item == null) return false;
        position = Math.max(0, Math.min(position, mItems.size()));
        int primaryIndex = 0;
        for (int i = 0; i < position; i++) {
            if (containsSame(mPrimary, mItems.get(i))) primaryIndex++;
        }
        mPrimary.add(primaryIndex, (T) item);
        mItems.add(position, (T) item);
        notifyItemInserted(position);
        notifyEmptyView();
        return true;
    }

    /** Removes the item at position, with the shown sub items of an expanded item. */
    public void removeItem(int position) {
        if (removeAt(position)) notifyEmptyView();
    }

    /** Removes the items at the given positions. */
    public void removeItems(List<Integer> positions) {
        if (positions == null) return;
        TreeSet<Integer> sorted = new TreeSet<>(Collections.reverseOrder());
        sorted.addAll(positions);
        boolean removed = false;
        for (Integer position : sorted) {
            if (position != null) removed |= removeAt(position);
        }
        if (removed) notifyEmptyView();
    }

    /** Removes the items whose view type is one of viewTypes. */
    public void removeItemsOfType(Integer... viewTypes) {
        List<Integer> positions = new ArrayList<>();
        List<Integer> types = java.util.Arrays.asList(viewTypes);
        for (int position = 0; position < mItems.size(); position++) {
            if (types.contains(mItems.get(position).getItemViewType())) positions.add(position);
        }
        removeItems(positions);
    }

    @SuppressWarnings("unchecked")
    private boolean removeAt(int position) {
        T item = getItem(position);
        if (item == null) return false;
        int count = 1 + (item instanceof IExpandable && ((IExpandable) item).isExpanded()
                ? shownDescendants(position) : 0);
        for (int i = 0; i < count; i++) mItems.remove(position);
        removeSame(mPrimary, item);
        removeSame(mHeaders, item);
        removeSame(mFooters, item);
        for (T other : mPrimary) removeFromParent(other, item);
        notifyItemRangeRemoved(position, count);
        return true;
    }

    /** Drops the item from the sub items of parent, at any depth. */
    @SuppressWarnings("unchecked")
    private static void removeFromParent(Object parent, Object item) {
        if (!(parent instanceof IExpandable)) return;
        List<Object> subItems = ((IExpandable) parent).getSubItems();
        if (subItems == null) return;
        for (int i = 0; i < subItems.size(); i++) {
            if (subItems.get(i) == item) {
                try {
                    subItems.remove(i);
                } catch (UnsupportedOperationException ignored) {
                    // a fixed list of sub items keeps the item
                }
                return;
            }
            removeFromParent(subItems.get(i), item);
        }
    }

    private static boolean removeSame(List<?> list, Object item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Rebinds the shown item equal to item, which takes its place. */
    @SuppressWarnings("unchecked")
    public void updateItem(eu.davidea.flexibleadapter.items.IFlexible item) {
        int position = getGlobalPositionOf(item);
        if (position < 0) return;
        T old = mItems.get(position);
        mItems.set(position, (T) item);
        replaceSame(mPrimary, old, (T) item);
        replaceSame(mHeaders, old, (T) item);
        replaceSame(mFooters, old, (T) item);
        notifyItemChanged(position);
    }

    private void replaceSame(List<T> list, T old, T item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == old) list.set(i, item);
        }
    }

    /* ---------------- scrollable headers and footers ---------------- */

    /** Shows the item above all others; an equal header already shown is replaced by it. */
    @SuppressWarnings("unchecked")
    public boolean addScrollableHeader(eu.davidea.flexibleadapter.items.IFlexible item) {
        T headerItem = (T) item;
        if (headerItem == null) return false;
        int index = mHeaders.indexOf(headerItem);
        if (index >= 0) {
            mHeaders.set(index, headerItem);
            mItems.set(index, headerItem);
            notifyItemChanged(index);
            return false;
        }
        int position = mHeaders.size();
        mHeaders.add(headerItem);
        mItems.add(position, headerItem);
        notifyItemInserted(position);
        return true;
    }

    public void removeScrollableHeader(eu.davidea.flexibleadapter.items.IFlexible headerItem) {
        int index = mHeaders.indexOf(headerItem);
        if (index < 0) return;
        mHeaders.remove(index);
        mItems.remove(index);
        notifyItemRemoved(index);
    }

    public void removeAllScrollableHeaders() {
        int count = mHeaders.size();
        if (count == 0) return;
        mItems.subList(0, count).clear();
        mHeaders.clear();
        notifyItemRangeRemoved(0, count);
    }

    /** Shows the item below all others; an equal footer already shown is replaced by it. */
    @SuppressWarnings("unchecked")
    public boolean addScrollableFooter(eu.davidea.flexibleadapter.items.IFlexible item) {
        T footerItem = (T) item;
        if (footerItem == null) return false;
        int index = mFooters.indexOf(footerItem);
        int first = mItems.size() - mFooters.size();
        if (index >= 0) {
            mFooters.set(index, footerItem);
            mItems.set(first + index, footerItem);
            notifyItemChanged(first + index);
            return false;
        }
        mFooters.add(footerItem);
        mItems.add(footerItem);
        notifyItemInserted(mItems.size() - 1);
        return true;
    }

    public void removeScrollableFooter(eu.davidea.flexibleadapter.items.IFlexible footerItem) {
        int index = mFooters.indexOf(footerItem);
        if (index < 0) return;
        int position = mItems.size() - mFooters.size() + index;
        mFooters.remove(index);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAllScrollableFooters() {
        int count = mFooters.size();
        if (count == 0) return;
        int first = mItems.size() - count;
        mItems.subList(first, mItems.size()).clear();
        mFooters.clear();
        notifyItemRangeRemoved(first, count);
    }

    /* ---------------- endless scroll ---------------- */

    /**
     * Asks the listener for more items when an item within the threshold of the end is bound;
     * progressItem is shown at the end while they load.
     */
    public FlexibleAdapter<T> setEndlessScrollListener(EndlessScrollListener listener, T progressItem) {
        mEndlessScrollListener = listener;
        mProgressItem = progressItem;
        mEndlessScrollEnabled = listener != null && progressItem != null;
        return this;
    }

    /** How many items before the end the next page is asked for. */
    public FlexibleAdapter<T> setEndlessScrollThreshold(int thresholdItems) {
        mEndlessThreshold = Math.max(1, thresholdItems);
        return this;
    }

    public boolean isEndlessScrollEnabled() {
        return mEndlessScrollEnabled;
    }

    private void onLoadMoreCheck(int position) {
        if (!mEndlessScrollEnabled || mLoading || position < mainEnd() - mEndlessThreshold) return;
        mLoading = true;
        mHandler.post(() -> {
            if (!mLoading || mEndlessScrollListener == null) return;
            int lastPosition = mainEnd() - 1;
            if (!containsSame(mItems, mProgressItem)) {
                mItems.add(mainEnd(), mProgressItem);
                notifyItemInserted(mItems.indexOf(mProgressItem));
            }
            mEndlessScrollListener.onLoadMore(lastPosition, mEndlessPage);
        });
    }

    public void onLoadMoreComplete(List<T> newItems) {
        onLoadMoreComplete(newItems, 0L);
    }

    /**
     * Adds the loaded items after the others. No items means there is nothing more to load: the
     * progress item is told so and endless scroll stops. The progress item goes away after delay.
     */
    public void onLoadMoreComplete(List<T> newItems, long delay) {
        mLoading = false;
        int progressPosition = indexOfSame(mItems, mProgressItem);
        int size = newItems == null ? 0 : newItems.size();
        if (size == 0) {
            mEndlessScrollEnabled = false;
            if (progressPosition >= 0) notifyItemChanged(progressPosition, Payload.NO_MORE_LOAD);
            if (mEndlessScrollListener != null) mEndlessScrollListener.noMoreLoad(size);
        }
        Runnable complete = () -> {
            int position = indexOfSame(mItems, mProgressItem);
            if (position >= 0) {
                mItems.remove(position);
                notifyItemRemoved(position);
            }
            if (newItems != null && !newItems.isEmpty()) {
                mEndlessPage++;
                mPrimary.addAll(newItems);
                List<T> added = new ArrayList<>(newItems);
                List<T> shown = hasSearchText() ? filteredList(added, shownItems()) : shownList(added, shownItems());
                int start = mainEnd();
                mItems.addAll(start, shown);
                notifyItemRangeInserted(start, shown.size());
            }
            notifyEmptyView();
        };
        if (delay > 0) mHandler.postDelayed(complete, delay);
        else complete.run();
    }

    private static int indexOfSame(List<?> list, Object item) {
        for (int i = 0; item != null && i < list.size(); i++) {
            if (list.get(i) == item) return i;
        }
        return -1;
    }
}

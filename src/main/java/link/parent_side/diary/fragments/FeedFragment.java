/*
 * Shows a child's diary feed on the parent side as one flat RecyclerView list. Each feed entry row
 * is followed by its comment rows and, when there are more than three comments, a row that expands
 * or collapses the rest. Pages arrive from ParentDiaryHomePresenter through the
 * ParentDiaryFeedView callbacks as JSON, are parsed with Gson and turned into rows by
 * createFlexibleList, which groups entries by date; showData installs a fresh adapter for each
 * full rebuild. Endless scrolling asks for the next page after lastId, and showLoadMoreTopResult
 * merges a refreshed top page by comparing numeric ids with the id stored under "pref_top_id".
 * mapElementFull, keyed by date, holds the listed entries; the comment, emoji and expand handlers
 * find an entry's row by scanning the adapter and rebuild the rows right after it at fixed
 * offsets.
 */
package link.parent_side.diary.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewHideToItem;
import link.admin_side.feed.models.ProgressItem;
import link.admin_side.feed.overview.FeedOverviewActions;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.InfocellView;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.diary.ParentCommentListener;
import link.parent_side.diary.ParentDiaryFeedCommentConnector;
import link.parent_side.diary.ParentDiaryFeedView;
import link.parent_side.diary.ParentDiaryHomeActivity;
import link.parent_side.diary.ParentDiaryHomePresenter;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the adapter's endless-scroll listener, the listener for the
 * expand/collapse comment rows and the listener for comment clicks coming from entry rows.
 */
public class FeedFragment extends Fragment implements ParentDiaryFeedView, FlexibleAdapter.EndlessScrollListener, FeedOverviewHideToItem.CommentsHidingLisneter, ParentCommentListener {

    /**
     * Empty-state message cell; handleData shows it only when a non-empty page yielded no rows,
     * for example when every entry had a null id.
     */
    InfocellView infoCellStateEmpty;
    RecyclerView rvList;
    /**
     * Replaced by a new instance in every showData call; callers set it to null before a full
     * rebuild so createFlexibleList gives the first date group a date header.
     */
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Assigned from outside; onCommentClicked forwards every comment click to it, so it must be
     * set before the first click.
     */
    public ParentDiaryFeedCommentConnector commentConnector;
    protected final Gson gson = new GsonBuilder().create();
    private ParentDiaryHomePresenter presenter;
    public String childId;
    public String date;
    /**
     * Running total of vertical scroll distance: the scroll listeners in onViewCreated add the
     * absolute dy, so scrolling up also increases it, and nothing here resets it.
     */
    public int sumY;
    /**
     * Screen height in pixels, read once in onCreate.
     */
    int heightPixels;

    /**
     * Default display size handed to each entry row; stays null when the window service is
     * unavailable.
     */
    Point size;
    DisplayMetrics displayMetrics;

    /**
     * Screen-position buffer reused by commentAddedSuccess for getLocationOnScreen and shared with
     * commentConnector on every comment click.
     */
    final int[] location = new int[]{0, 0};

    /**
     * Page to show: set by setTempModel before the view exists, or parsed in showDiaryFeedSuccess.
     */
    private FeedOverviewModel tempModel;
    /**
     * The "prefs_filters" store holding "pref_top_id" and "pref_last_id"; stays null if onCreate
     * runs without an activity, and the methods that write to it expect it to be set.
     */
    SharedPreferences preferences;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Paging cursor sent by onLoadMore; starts as "all" and createFlexibleList replaces it with
     * the id of the last entry of each page it builds, when that id is not null.
     */
    String lastId = "all";
    /**
     * Id of the newest entry shown; handleData and the newer-entries path of showLoadMoreTopResult
     * also persist it.
     */
    String topId = null;
    /**
     * Build counter mixed into every row id, such as "FeedOverviewSubItem3/Element/0", so rows
     * from different date groups and refreshes get distinct ids; it only grows.
     */
    int index = 0;

    /**
     * Entries currently listed, keyed by the date string from DateUtils.getDateFromISO in
     * insertion order; full rebuilds clear it, createFlexibleList appends to it, and the comment
     * handlers read comment lists from it.
     */
    LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElementFull;

    /**
     * Returns a new fragment with an empty argument bundle; childId, date, presenter and
     * commentConnector are set afterwards through their public fields and setters.
     */
    public static FeedFragment getInstance() {
        Bundle args = new Bundle();
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity fragmentActivity = getActivity();

        // Preferences are opened only when the fragment already has an activity.
        if (fragmentActivity != null) {
            preferences = fragmentActivity.getSharedPreferences(
                    "prefs_filters", Context.MODE_PRIVATE);
        }

        mapElementFull = new LinkedHashMap<>();

        // Full display metrics are read, but only the height is kept.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;

        // Separate size lookup through the window service; size stays null if the service is
        // missing.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            size = new Point();
            display.getSize(size);
        }
    }
    /**
     * Stores a page for onViewCreated to render; when called after the view exists nothing is
     * shown until handleData runs again.
     */
    public void setTempModel(FeedOverviewModel tempModel){
        this.tempModel = tempModel;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_list_with_empty_item, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list id comes from a different R class than the other view looked up in this layout.
        rvList = view.findViewById(com.sysiq.brambleschildcare.R.id.rvList);
        // Adds the absolute vertical delta of each scroll step to sumY; the state-change override
        // only calls super.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                sumY += Math.abs(dy);
            }
        });

        // Registered in addition to the listener above; both run on every scroll step and each
        // adds that step's absolute dy to sumY.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                sumY += Math.abs(dy);
            }
        });
        infoCellStateEmpty = view.findViewById(R.id.icEmptyList);
        infoCellStateEmpty.setText(getString(R.string.parent_diary_feed_empty_msg));

        // A page handed in through setTempModel is rendered as soon as the views exist.
        if(tempModel != null){
            handleData();

        }
    }

    @Override
    public void showDiaryFeedError(String jsonString) {
        showData(Collections.<AbstractFlexibleItem>emptyList());
    }

    @Override
    public void showDiaryFeedSuccess(String jsonString) {
        // Clearing the adapter first makes createFlexibleList treat the page as a new list, so its
        // first date group gets a date header.
        flexibleAdapter = null;
        tempModel = parseFeed(jsonString);
        handleData();
    }
    /**
     * Renders tempModel as a new list; a null or empty page leaves the current list, the stored
     * top id and mapElementFull unchanged.
     */
    private void handleData(){
        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() > 0) {

            List<FeedOverviewModel.FeedOverviewItem> modelFeed = tempModel.getFeed();
            // The first entry in server order becomes the top id that showLoadMoreTopResult
            // compares against; it is stored even when the fragment is no longer attached.
            this.topId = modelFeed.get(0).getId();
            preferences.edit().putString("pref_top_id", topId).apply();

            LogApp.debug("ParentHome", "tempModel " + tempModel.getFeed().size());

            // Presenter callbacks can arrive after the fragment has left its activity, so rows are
            // built only while it is added.
            if (!isDetached() && isAdded()) {
                // createFlexibleList appends into mapElementFull, so it is emptied first to hold
                // only this page.
                mapElementFull.clear();
                List<AbstractFlexibleItem> sampleItems = createFlexibleList(tempModel, false);
                showData(sampleItems);

                infoCellStateEmpty.setVisibility(sampleItems.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }
    @Override
    public void showLoadMoreError(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(jsonString));
        }
    }

    @Override
    public void showLoadMoreResult(String jsonString) {
        if (!isDetached() && isAdded()) {

            FeedOverviewModel feedOverviewModel = parseFeed(jsonString);

            // A page that cannot be parsed or has no feed list is passed on as an empty list, so
            // the load is still completed. Because flexibleAdapter is set here, createFlexibleList
            // checks the last entry row to decide whether the first group needs a date header.
            List<AbstractFlexibleItem> sampleItems = (feedOverviewModel != null && feedOverviewModel.getFeed() != null)
                    ? createFlexibleList(feedOverviewModel, false) : Collections.<AbstractFlexibleItem>emptyList();

            // Needs an adapter from an earlier showData call made while the fragment had an
            // activity.
            flexibleAdapter.onLoadMoreComplete(sampleItems);
        }
    }

    @Override
    public void showLoadMoreTopError(String jsonString) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoadMoreTopResult(String jsonString) {
        if (!isDetached() && isAdded()) {

            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            // Read from preferences rather than the field, with "0" when nothing is stored yet; it
            // shadows the topId field for the rest of the method. Ids must parse as integers, or
            // Integer.parseInt throws NumberFormatException.
            String topId = preferences.getString("pref_top_id", "0");


            FeedOverviewModel feedOverviewModel = parseFeed(jsonString);
            if (feedOverviewModel == null || feedOverviewModel.getFeed() == null) {
                return;
            }
            List<FeedOverviewModel.FeedOverviewItem> itemModelsTemp = new ArrayList<>();
            List<FeedOverviewModel.FeedOverviewItem> itemModelsTempTwo = new ArrayList<>();

            // Split into entries newer than the stored top id and the rest
            for (int y = 0; y < feedOverviewModel.getFeed().size(); y++) {
                // Entries without an id go into neither list.
                if (feedOverviewModel.getFeed().get(y).getId() != null) {
                    if (Integer.parseInt(feedOverviewModel.getFeed().get(y).getId()) > Integer.parseInt(topId)) {

                        itemModelsTemp.add(feedOverviewModel.getFeed().get(y));
                    } else {
                        itemModelsTempTwo.add(feedOverviewModel.getFeed().get(y));

                    }
                }
            }
            List<AbstractFlexibleItem> sampleItems = new ArrayList<>();
            // Nothing newer than the stored top: the list is rebuilt from this page alone; the
            // topId field moves to its first entry but the stored preference keeps its value.
            if (itemModelsTemp.size() == 0) {
                feedOverviewModel.setFeed(itemModelsTempTwo);
                if (itemModelsTempTwo.size() > 0) {
                    this.topId = itemModelsTempTwo.get(0).getId();
                }
                // Clearing the map and adapter lets createFlexibleList refill the map from this
                // page and give the first date group a header.
                mapElementFull.clear();
                flexibleAdapter = null;
                showData(createFlexibleList(feedOverviewModel, false));

            } else {


                // New entries keep the server order here, so the first one becomes the top id and
                // is persisted for the next comparison.
                this.topId = itemModelsTemp.get(0).getId();
                preferences.edit().putString("pref_top_id", this.topId).apply();
                // A fresh counter value keeps these row ids apart from ids built earlier.
                index++;

                // The map then holds only the new entries plus, when they are appended below, the
                // rebuilt older ones.
                mapElementFull.clear();

                for (int y = 0; y < itemModelsTemp.size(); y++) {

                    String date = DateUtils.getDateFromISO(itemModelsTemp.get(y).getDatetime());

                    boolean isLastComment = true;

                    if (itemModelsTemp.get(y).getComments() == null || itemModelsTemp.get(y).getComments().size() == 0) {
                        isLastComment = true;
                    } else {
                        isLastComment = false;
                    }

                    // Appends the current time in seconds as a query part of the subject image
                    // URL, changing the model in place so the URL differs from earlier builds.
                    itemModelsTemp.get(y).getSubject().setImage(itemModelsTemp.get(y).getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);
                    // Only the first new row asks for a date header, and the last new row is
                    // flagged last only when it has no comments.
                    ParentDiaryFeedSubItem parentDiaryFeedSubItem = new ParentDiaryFeedSubItem("FeedOverviewSubItem" + index + "/Element/" + y, itemModelsTemp.get(y), true, presenter, size, y == 0, (y == itemModelsTemp.size() - 1 && isLastComment != false), FeedFragment.this);
                    // isLastForComment marks the last new entry whether or not it has comments.
                    parentDiaryFeedSubItem.isLastForComment = (y == itemModelsTemp.size() - 1);
                    // createFlexibleList treats a last entry row titled "new" as needing no date
                    // header before the next group.
                    parentDiaryFeedSubItem.setTitle("new");
                    parentDiaryFeedSubItem.setDate(date);
                    parentDiaryFeedSubItem.mainIndex = index;
                    sampleItems.add(parentDiaryFeedSubItem);
                    // Unlike createFlexibleList, which adds comment rows to the flat list, this
                    // path attaches them as sub-items of the entry row.
                    if (itemModelsTemp.get(y).getComments() != null) {

                        for (int x = 0; x < itemModelsTemp.get(y).getComments().size(); x++) {

                            // At most three comments get rows; the fourth position becomes a
                            // collapsed hide row carrying the hidden count, so five comments give
                            // three comment rows and a row with count 2.
                            if (x == 3) {
                                FeedOverviewHideToItem overviewHideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + y + "/" + x, "FeedOverviewSubItem" + index + "/Element/" + y, itemModelsTemp.get(y).getComments().size() - 3, this, false, (y == itemModelsTemp.size() - 1));
                                overviewHideToItem.setTitle("new");
                                parentDiaryFeedSubItem.addSubItem(overviewHideToItem);
                                break;
                            } else {
                                // A comment row is flagged last when it is the entry's last
                                // comment, which happens only with three or fewer comments.
                                FeedOverviewCommentItem overviewCommentItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + index + "/" + y + "/" + x, itemModelsTemp.get(y).getComments().get(x),
                                        true, presenter, itemModelsTemp.get(y), (x == itemModelsTemp.get(y).getComments().size() - 1));
                                overviewCommentItem.setTitle("new");
                                parentDiaryFeedSubItem.addSubItem(overviewCommentItem);
                            }
                        }
                    }

                    // Records the new entry under its date so the comment handlers can find its
                    // comment list.
                    if (mapElementFull.containsKey(date)) {
                        mapElementFull.get(date).add(itemModelsTemp.get(y));
                    } else {
                        List<FeedOverviewModel.FeedOverviewItem> modelItems = new ArrayList<>();
                        modelItems.add(itemModelsTemp.get(y));
                        mapElementFull.put(date, modelItems);
                    }
                }
                // Exactly ten new entries: the older entries are not shown and paging continues
                // after the last new entry. With more than ten, neither branch runs and lastId
                // keeps its value.
                if(itemModelsTemp.size() == 10){
                    lastId = itemModelsTemp.get(itemModelsTemp.size()-1).getId();

                }else if(itemModelsTemp.size() < 10){
                    feedOverviewModel.setFeed(itemModelsTempTwo);
                    sampleItems.addAll(createFlexibleList(feedOverviewModel, true));
                }


                // A new adapter replaces the old one and holds the merged rows.
                flexibleAdapter = null;
                showData(sampleItems);

            }
        }
    }

    /**
     * Updates rows after the server deleted a comment. The scan remembers the latest entry row and
     * its position num; at the comment row whose id equals parentId it removes commentId from that
     * entry's comment list in mapElementFull, then either drops only that row or removes and
     * rebuilds every row shown after the entry. Offsets are counted from num, so the layout must
     * be entry row, its comment rows, then an optional hide row.
     */
    @Override
    public void commentRemovedSuccess(String response, String parentId, String commentId) {
        int num = 0;
        ParentDiaryFeedSubItem overviewSubItem = null;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            // Each entry row passed updates overviewSubItem and num, so they refer to the entry
            // above the current row.
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ParentDiaryFeedSubItem) {
                overviewSubItem = (ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(i);
                num = i;
            }
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewCommentItem && ((FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(i)).getId().equals(parentId)) {
                for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> entry : mapElementFull.entrySet()) {
                    for (int n = 0; n < entry.getValue().size(); n++) {

                        // The entry is matched by id across all date keys, not only under its own
                        // date.
                        if (overviewSubItem.feedOverviewItem.getId().equals(entry.getValue().get(n).getId())) {
                            List<FeedOverviewModel.FeedOverviewComment> feedOverviewComments = entry.getValue().get(n).getComments();

                            for (int m = 0; m < feedOverviewComments.size(); m++) {

                                // Only the first comment with a matching id is removed, from the
                                // model list the rows are rebuilt from.
                                if (feedOverviewComments.get(m).getId().equals(commentId)) {
                                    feedOverviewComments.remove(m);
                                    break;
                                }
                            }
                            // The next feed element (or the list end) follows within the next four rows
                            boolean islastForComment = false;
                            // Short-list check: true when an entry row or the list end appears
                            // within positions num+1 to num+4. With the entry at 10, comments at
                            // 11 to 13 and the next entry at 14, k=3 finds it; such an entry has
                            // no hide row, so only the removed comment's row has to go.
                            for (int k = 0; k <= 3; k++) {

                                if ((flexibleAdapter.getCurrentItems().size() > (num + k + 1) && flexibleAdapter.getCurrentItems().get(num + k + 1) instanceof ParentDiaryFeedSubItem) ||
                                        flexibleAdapter.getCurrentItems().size() <= num + k + 1) {
                                    islastForComment = true;
                                    break;
                                }

                            }
                            if (islastForComment) {
                                // Removes the clicked row at position i; the entry's expanded flag
                                // is reset since it has no hide row.
                                flexibleAdapter.removeItem(i);
                                overviewSubItem.isCommentsVisible = false;
                                FeedOverviewCommentItem feedOverviewCommentItem = null;
                                // Finds the last comment row still between the entry and the next
                                // entry row, searching positions num to num+3 after the removal.
                                for (int l = 0; l <= 3; l++) {
                                    if (flexibleAdapter.getCurrentItems().size() > (num + l) && flexibleAdapter.getCurrentItems().get(num + l) instanceof FeedOverviewCommentItem) {
                                        feedOverviewCommentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(num + l);

                                    }
                                    if (flexibleAdapter.getCurrentItems().size() > (num + l + 1) && flexibleAdapter.getCurrentItems().get(num + l + 1) instanceof ParentDiaryFeedSubItem) {
                                        break;
                                    }
                                }
                                LogApp.debug("Comments", "overviewSubItem " + overviewSubItem);
                                if (feedOverviewCommentItem != null) {
                                    // The remaining last comment takes over the entry's
                                    // last-for-comment flag and gets the bottom margin.
                                    feedOverviewCommentItem.isLast = overviewSubItem.isLastForComment;
                                    feedOverviewCommentItem.isNeedsMargin = true;
                                    LogApp.debug("Comments", "overviewCommentItem " + feedOverviewCommentItem);

                                    flexibleAdapter.updateItem(feedOverviewCommentItem);
                                } else {
                                    // With no comment rows left, the entry row itself becomes the
                                    // last row when it was the last entry for comments.
                                    if (overviewSubItem.isLastForComment) {
                                        overviewSubItem.isLast = true;
                                        flexibleAdapter.updateItem(overviewSubItem);
                                    }
                                }
                            } else {
                                int visibleSize = 0;

                                // Rows to remove after the entry: four when collapsed (three
                                // comments and the hide row); when expanded, the comment count
                                // after the removal plus two, covering the removed comment's row
                                // and the hide row. Six comments expanded occupy seven rows, and
                                // after removal 5 + 2 = 7.
                                if (overviewSubItem.isCommentsVisible != true) {
                                    visibleSize = 4;
                                } else {
                                    visibleSize = overviewSubItem.feedOverviewItem.getComments().size() + 2;
                                }
                                List<Integer> itemsToRemove = new ArrayList<>();
                                for (int k = 0; k < visibleSize; k++) {
                                    itemsToRemove.add(num + k + 1);
                                }
                                flexibleAdapter.removeItems(itemsToRemove);

                                // Expanded: every remaining comment gets a row, and an expanded
                                // hide row follows the last one when at least four remain.
                                if (overviewSubItem.isCommentsVisible == true) {
                                    for (int s = 0; s < feedOverviewComments.size(); s++) {

                                        // Row ids here use the entry's adapter position num rather
                                        // than its position inside its date group, and titles use
                                        // the date key.
                                        FeedOverviewCommentItem overviewCommentItemFirstList = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + num + "/" + s, feedOverviewComments.get(s),
                                                true, presenter, entry.getValue().get(n), (s == feedOverviewComments.size() - 1 && overviewSubItem.isLastForComment == true));
                                        overviewCommentItemFirstList.setTitle(entry.getKey());
                                        // The bottom margin goes only to the last comment of a
                                        // list of at most three, where no hide row follows.
                                        if (s == feedOverviewComments.size() - 1 && s < 3) {
                                            overviewCommentItemFirstList.isNeedsMargin = true;
                                        }
                                        flexibleAdapter.addItem(num + 1 + s, overviewCommentItemFirstList);

                                        if (s >= 3 && s == feedOverviewComments.size() - 1) {
                                            FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + num + "/" + (s + 1), overviewSubItem.getId(), feedOverviewComments.size() - 3, this, true, overviewSubItem.isLastForComment);
                                            hideToItem.setTitle(entry.getKey());
                                            flexibleAdapter.addItem(num + 2 + s, hideToItem);
                                        }
                                    }

                                } else {
                                    // Collapsed: up to three comment rows are reinserted, with a
                                    // collapsed hide row at the fourth position when more remain.
                                    for (int q = 0; q < entry.getValue().get(n).getComments().size(); q++) {
                                        if (q == 3) {
                                            FeedOverviewHideToItem hideToItemFalse = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + num + "/" + q, overviewSubItem.getId(), entry.getValue().get(n).getComments().size() - 3, this, false, overviewSubItem.isLastForComment);
                                            hideToItemFalse.setTitle(entry.getKey());
                                            flexibleAdapter.addItem(num + 1 + q, hideToItemFalse);
                                            break;
                                        } else {
                                            FeedOverviewCommentItem overviewCommentItemFirstList = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + num + "/" + q, entry.getValue().get(n).getComments().get(q),
                                                    true, presenter, entry.getValue().get(n), (q == feedOverviewComments.size() - 1));
                                            overviewCommentItemFirstList.setTitle(entry.getKey());
                                            if (q == entry.getValue().get(n).getComments().size() - 1) {
                                                overviewCommentItemFirstList.isNeedsMargin = true;
                                            }
                                            flexibleAdapter.addItem(num + 1 + q, overviewCommentItemFirstList);
                                        }
                                    }
                                }
                            }

                            // Stops after the matching entry; the outer break ends the scan once
                            // the clicked row has been handled.
                            break;
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * A failed removal leaves the list as it is and shows nothing.
     */
    @Override
    public void commentRemovedError(String errorMsg) {

    }

    /**
     * Rebuilds an entry's comment rows from the full comment list the server returns under
     * data.comments. The entry row whose id equals parentId is found by scanning, its shown
     * comment rows are removed, the model's comments are replaced, and every comment is reinserted
     * in expanded state, followed by a hide row when there are four or more. It then scrolls so
     * the newest comment sits above the bottom band of the window.
     */
    @Override
    public void commentAddedSuccess(String response, String parentId) {
        int num = 0;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ParentDiaryFeedSubItem) {
                ParentDiaryFeedSubItem overviewSubItem = (ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(i);
                // num takes the position of every entry row passed, so after the match it is the
                // entry's own position.
                num = i;
                if (overviewSubItem.getId().equals(parentId)) {

                    List<FeedOverviewModel.FeedOverviewComment> feedOverviewComments = new ArrayList<>();
                    // On a JSON error the list stays empty: no rows are removed or added, but the
                    // entry's comments are still replaced with the empty list.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        feedOverviewComments = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("comments").toString(), new TypeToken<List<FeedOverviewModel.FeedOverviewComment>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> entry : mapElementFull.entrySet()) {
                        // The entry's date key and id select its record in mapElementFull; without
                        // a match nothing after the parse changes.
                        if (overviewSubItem.getDate().equals(entry.getKey())) {
                            for (int y = 0; y < entry.getValue().size(); y++) {
                                if (overviewSubItem.feedOverviewItem.getId().equals(entry.getValue().get(y).getId())) {
                                    int visibleSize = 0;

                                    // Rows shown before this comment was added: with more than
                                    // four comments, four when collapsed (three plus the hide row)
                                    // or the new count when expanded (old comments plus the hide
                                    // row); with four or fewer, the old count, size - 1. A new
                                    // count of 4 removes 3 rows, and a new count of 6 while
                                    // collapsed removes 4.
                                    if (feedOverviewComments.size() > 4) {
                                        if (overviewSubItem.isCommentsVisible != true) {
                                            visibleSize = 4;
                                        } else {
                                            visibleSize = feedOverviewComments.size();
                                        }
                                    } else {
                                        visibleSize = feedOverviewComments.size() - 1;
                                    }
                                    // The entry always ends up expanded so the new comment is
                                    // visible.
                                    if (overviewSubItem.isCommentsVisible != true) {
                                        overviewSubItem.isCommentsVisible = true;
                                    }
                                    List<Integer> itemsToRemove = new ArrayList<>();
                                    for (int k = 0; k < visibleSize; k++) {
                                        itemsToRemove.add(num + k + 1);
                                    }
                                    flexibleAdapter.removeItems(itemsToRemove);

                                    overviewSubItem.feedOverviewItem.setComments(feedOverviewComments);
                                    // The entry row is no longer the last row now that comment
                                    // rows follow it.
                                    overviewSubItem.isLast = false;
                                    flexibleAdapter.updateItem(overviewSubItem);

                                    for (int x = 0; x < feedOverviewComments.size(); x++) {
                                        FeedOverviewCommentItem commentsItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + num + "/" + x, feedOverviewComments.get(x),
                                                true, presenter, entry.getValue().get(y), (x == feedOverviewComments.size() - 1 && x < 3 && overviewSubItem.isLastForComment == true));
                                        if (x == feedOverviewComments.size() - 1 && x < 3) {
                                            commentsItem.isNeedsMargin = true;
                                        }
                                        commentsItem.setTitle(entry.getKey());
                                        flexibleAdapter.addItem(num + 1 + x, commentsItem);
                                        // The scroll below runs once, after the last comment row
                                        // is inserted.
                                        if (x == feedOverviewComments.size() - 1) {
                                            if (3 <= x) {
                                                FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + num + "/" + (x + 1), overviewSubItem.getId(), feedOverviewComments.size() - 3, this, true, overviewSubItem.isLastForComment);
                                                hideToItem.setTitle(entry.getKey());
                                                flexibleAdapter.addItem(num + 2 + x, hideToItem);
                                            }
                                            // Scroll until the new comment's view is bound, then bring it above the input area
                                            boolean isBound = false;
                                            // Each pass moves one pixel; the loop ends when
                                            // trickView is non-null or when the list cannot scroll
                                            // further down.
                                            while (isBound == false) {
                                                rvList.scrollBy(0, 1);

                                                if (commentsItem.trickView != null) {
                                                    isBound = true;
                                                    Rect r = new Rect();
                                                    rvList.getWindowVisibleDisplayFrame(r);
                                                    commentsItem.trickView.getLocationOnScreen(location);

                                                    // Target line: the bottom of the visible window
                                                    // frame minus a fixed dimension resource; the list
                                                    // scrolls by how far trickView's top lies below it.
                                                    // A frame bottom of 1800 px and a dimension of 200
                                                    // px give 1600, so a top at 1700 scrolls by 100, and
                                                    // a top above 1600 gives a negative value that
                                                    // scrolls the other way.
                                                    int h1 = r.bottom - getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._82sdp);
                                                    int s1 = location[1] - h1;

                                                    rvList.scrollBy(0, s1);

                                                } else if (!rvList.canScrollVertically(1)) {
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }
                    // After the matching entry row the scan stops, whether or not its record was
                    // found in the map.
                    break;
                }
            }
        }
    }

    /**
     * A failed addition leaves the list as it is and shows nothing.
     */
    @Override
    public void commentAddedError(String errorMsg) {

    }

    @Override
    public void emojiAddedSuccess(String response, String parentId) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {

            if (flexibleAdapter.getCurrentItems().get(i) instanceof ParentDiaryFeedSubItem) {
                ParentDiaryFeedSubItem overviewSubItem = (ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (overviewSubItem.getId().equals(parentId)) {

                    List<FeedOverviewModel.FeedOverviewLike> feedOverviewLikes = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        feedOverviewLikes = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<FeedOverviewModel.FeedOverviewLike>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    overviewSubItem.innerIsLiked = false;
                    overviewSubItem.feedOverviewItem.setLikes(feedOverviewLikes);
                    flexibleAdapter.updateItem(overviewSubItem);
                    break;
                }
            }

        }
    }

    @Override
    public void emojiAddedError(String errorMsg) {

    }

    @Override
    public void emojiRemovedSuccess(String response, String parentId) {

        // num serves as the like index in the inner loop.
        int num = 0;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ParentDiaryFeedSubItem) {
                ParentDiaryFeedSubItem overviewSubItem = (ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (overviewSubItem.getId().equals(parentId)) {


                    if (overviewSubItem.feedOverviewItem != null) {
                        List<FeedOverviewModel.FeedOverviewLike> feedOverviewLikes = overviewSubItem.feedOverviewItem.getLikes();
                        if (feedOverviewLikes != null && !feedOverviewLikes.isEmpty()) {
                            // The like removed is the current user's own (user id TotalApp.AID),
                            // the one the server removed.
                            for (num = 0; num < feedOverviewLikes.size(); num++) {
                                if (TextUtils.equals(feedOverviewLikes.get(num).getUser().getUserId(), TotalApp.AID)) {
                                    feedOverviewLikes.remove(num);
                                    break;
                                }
                            }
                        }

                        overviewSubItem.innerIsLiked = false;
                        flexibleAdapter.updateItem(overviewSubItem);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void emojiRemovedError(String errorMsg) {

    }

    @Override
    public void viewResponseSuccess(String response, String id, String childId, String eventTypeId, String changeDateTime, boolean isMaintainingOrChanged) {
        FeedOverviewActions.makeIntentNavigationToParent(getActivity(), id, childId, response, eventTypeId, changeDateTime, isMaintainingOrChanged);
    }

    @Override
    public void viewResponseError(String errorMsg, String id, String childId) {

    }

    @Override
    public void editResponseSuccess(String response, String id, String childId, String eventTypeId, String changeDateTime, boolean isMaintainingOrChanged) {
        FeedOverviewActions.makeIntentNavigationToEdit(getActivity(), id, response, childId, eventTypeId, changeDateTime, isMaintainingOrChanged);
    }

    @Override
    public void editResponseError(String response, String id, String childId, String eventTypeId) {

    }

    /** The feed page in jsonString, or null when it is blank or not a feed. */
    private FeedOverviewModel parseFeed(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // A malformed payload is reported to Crashlytics instead of being thrown.
                return gson.fromJson(jsonString, FeedOverviewModel.class);
            } catch (JsonParseException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return null;
    }

    /**
     * Creates and attaches a new adapter for the given rows, replacing the old one; without an
     * activity nothing changes and flexibleAdapter keeps its previous value, possibly null.
     */
    private void showData(List<AbstractFlexibleItem> sampleItems) {

        if (getActivity() != null) {
            flexibleAdapter = new BaseFlexibleAdapter<>(sampleItems);
            flexibleAdapter.addListener(this);

            FlexibleAdapterUtils.setNoMarginsAppearance(getActivity(), flexibleAdapter, rvList);

            // Loading of the next page starts when three rows remain before the end, with a
            // ProgressItem shown until showLoadMoreResult completes the load.
            flexibleAdapter.setEndlessScrollThreshold(3);
            ProgressItem progressItem = new ProgressItem();
            flexibleAdapter.setEndlessScrollListener(this, progressItem);

            rvList.setAdapter(flexibleAdapter);
        }
    }

    /**
     * Turns a feed page into flat rows: a row per entry, then up to three comment rows and a
     * collapsed hide row when there are more. The page is sorted newest first and grouped by the
     * date part of each datetime; each group's first entry gets a date header unless it continues
     * the day of the last entry row already listed, and set=true forces one. It also updates and
     * persists lastId and adds each entry to mapElementFull. The feed list must be non-null and is
     * sorted in place.
     */
    private List<AbstractFlexibleItem> createFlexibleList(FeedOverviewModel feedOverviewModel, boolean set) {
        LogApp.debug("ParentHome", "getFeed " + feedOverviewModel.getFeed().size());
        LogApp.debug("ParentHome", "getFeed " + feedOverviewModel.getFeed());

        // lastId comes from the page's last entry in server order, taken before the sort below,
        // and is kept when that entry has no id.
        if (feedOverviewModel.getFeed().size() > 0) {
            if (feedOverviewModel.getFeed().get(feedOverviewModel.getFeed().size() - 1).getId() != null) {
                lastId = feedOverviewModel.getFeed().get(feedOverviewModel.getFeed().size() - 1).getId();
            }
        }

        // Written on every build, even when lastId did not change.
        preferences.edit().putString("pref_last_id", lastId).apply();

        List<AbstractFlexibleItem> sampleItems = new ArrayList<>();

        // Newest entries first
        Collections.sort(
                feedOverviewModel.getFeed(),
                (lhs, rhs) -> {
                    int lhsId = 0;
                    try {
                        lhsId = ParentDiaryHomeActivity.FEED_DATE_FORMAT.parse(rhs.getDatetime()).compareTo(ParentDiaryHomeActivity.FEED_DATE_FORMAT.parse(lhs.getDatetime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return lhsId;
                });

        // Groups only this page, in sorted order, while mapElementFull collects across pages.
        LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElement = new LinkedHashMap<>();

        for (int y = 0; y < feedOverviewModel.getFeed().size(); y++) {
            // Entries with a null id are neither grouped nor shown.
            if (feedOverviewModel.getFeed().get(y).getId() != null) {
                String date = DateUtils.getDateFromISO(feedOverviewModel.getFeed().get(y).getDatetime());

                if (mapElement.containsKey(date)) {
                    mapElement.get(date).add(feedOverviewModel.getFeed().get(y));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> modelItems = new ArrayList<>();
                    modelItems.add(feedOverviewModel.getFeed().get(y));
                    mapElement.put(date, modelItems);
                }

                if (mapElementFull.containsKey(date)) {
                    mapElementFull.get(date).add(feedOverviewModel.getFeed().get(y));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> modelItems = new ArrayList<>();
                    modelItems.add(feedOverviewModel.getFeed().get(y));
                    mapElementFull.put(date, modelItems);
                }
            }

        }

        LogApp.debug("ParentHome", "entrySet " + mapElement.entrySet());

        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> entry : mapElement.entrySet()) {
            // Each date group bumps the counter so its row ids are unique.
            index++;
            boolean lastPage = false;

            boolean dateRequired = false;
            // With no adapter, or one holding at most a single row such as the progress row, every
            // group starts with a header.
            if (flexibleAdapter == null || flexibleAdapter.getCurrentItems().size() <= 1) {
                dateRequired = true;
            } else {
                ParentDiaryFeedSubItem overviewSubItem = null;
                // Finds the last entry row currently in the adapter.
                for (int g = flexibleAdapter.getCurrentItems().size()-1; g >= 0; g--) {
                    if (flexibleAdapter.getCurrentItems().get(g) instanceof ParentDiaryFeedSubItem) {
                        overviewSubItem = ((ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(g));
                        break;
                    }
                }
                // No header when that row's title contains this group's date key, meaning the day
                // continues, or is "new" from a top refresh. Otherwise the header is required, and
                // a group of exactly ten entries marks that previous row as last.
                if (overviewSubItem.getTitle().contains(entry.getKey()) || overviewSubItem.getTitle().equals("new")) {
                    dateRequired = false;
                } else {
                    dateRequired = true;
                    if (entry.getValue().size() == 10) {
                        overviewSubItem.isLast = true;
                        flexibleAdapter.updateItem(overviewSubItem);
                    }

                }
            }
            if (set == true) {
                dateRequired = true;
            }

            // A group smaller than the page size of ten is treated as the end of the list, so its
            // last entry gets the last-row flags.
            lastPage = entry.getValue().size() < 10;

            LogApp.debug("ParentHome", "getValue " + entry.getValue().size());

            for (int i = 0; i < entry.getValue().size(); i++) {

                boolean isLastComment = true;

                if (entry.getValue().get(i).getComments() == null || entry.getValue().get(i).getComments().size() == 0) {
                    isLastComment = true;
                } else {
                    isLastComment = false;
                }

                // Same time-stamped query suffix as for new entries in showLoadMoreTopResult.
                entry.getValue().get(i).getSubject().setImage(entry.getValue().get(i).getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);
                ParentDiaryFeedSubItem parentDiaryFeedSubItem = new ParentDiaryFeedSubItem("FeedOverviewSubItem" + index + "/Element/" + i, entry.getValue().get(i), true, presenter, size,
                        dateRequired, (lastPage != false && i == entry.getValue().size() - 1 && isLastComment != false), FeedFragment.this);
                parentDiaryFeedSubItem.isLastForComment = (lastPage != false && i == entry.getValue().size() - 1);
                // Once the final entry has closed the list without comments, lastPage is cleared.
                if (i == entry.getValue().size() - 1 && isLastComment != false) {
                    lastPage = false;
                }

                // Title and date both hold the group key; showLoadMoreTopResult titles its new
                // rows "new" instead.
                parentDiaryFeedSubItem.setTitle(entry.getKey());
                parentDiaryFeedSubItem.setDate(entry.getKey());
                parentDiaryFeedSubItem.mainIndex = index;
                sampleItems.add(parentDiaryFeedSubItem);

                if (entry.getValue().get(i).getComments() != null && entry.getValue().get(i).getComments().size() > 0) {

                    for (int x = 0; x < entry.getValue().get(i).getComments().size(); x++) {
                        // Same cap as for new rows: three comment rows, then a collapsed hide row
                        // with the remaining count, which takes the last-row flag for the final
                        // entry of a last page.
                        if (x == 3) {
                            FeedOverviewHideToItem feedOverviewHideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + i + "/" + x, "FeedOverviewSubItem" + index + "/Element/" + i, entry.getValue().get(i).getComments().size() - 3, this, false, (lastPage != false && i == entry.getValue().size() - 1));
                            feedOverviewHideToItem.setTitle(entry.getKey());
                            sampleItems.add(feedOverviewHideToItem);
                            if (lastPage != false) {
                                if (i == (entry.getValue().size() - 1)) {
                                    lastPage = false;
                                }
                            }
                            break;
                        } else {
                            // A comment row is flagged last only when it ends the comment list and
                            // its entry is last for comments.
                            FeedOverviewCommentItem overviewCommentItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + index + "/" + i + "/" + x, entry.getValue().get(i).getComments().get(x),
                                    true, presenter, entry.getValue().get(i), (x == entry.getValue().get(i).getComments().size() - 1 && parentDiaryFeedSubItem.isLastForComment == true));
                            // Bottom margin only for the last comment of a list of at most three.
                            if (x == entry.getValue().get(i).getComments().size() - 1 && x < 3) {
                                overviewCommentItem.isNeedsMargin = true;
                            }
                            overviewCommentItem.setTitle(entry.getKey());
                            sampleItems.add(overviewCommentItem);
                        }
                    }
                }
                // Only the first entry of a group can carry the date header.
                dateRequired = false;
            }

        }
        LogApp.debug("ParentHome", "flexibleItems " + sampleItems.size());

        return sampleItems;
    }

    @Override
    public void noMoreLoad(int position) {
        LogApp.debug("ParentHome", "noMoreLoad ");
        int itemsVisible = ((SmoothScrollLinearLayoutManager) rvList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Override
    public void onLoadMore(final int lastPosition, int currentPage) {
        LogApp.debug("ParentHome", "onLoadMore " + lastPosition);
        int itemsVisible = ((SmoothScrollLinearLayoutManager) rvList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        LogApp.debug("ParentHome", "firstPosition " + itemsVisible);
        loadDataWithFilter(true, true, false, lastId);
    }

    /**
     * Requests a page of ten entries from the presenter for childId and date; when
     * needSecondForRequest is false the cursor is sent as an empty string. The page size of ten
     * matches the size checks in showLoadMoreTopResult and createFlexibleList.
     */
    private void loadDataWithFilter(boolean needSecondForRequest, boolean isLoadMore, boolean isRefresh, String lastId) {
        if (!needSecondForRequest) {
            lastId = "";
        }
        presenter.getFeed(NetworkUtils.getAsyncHttp(getActivity()), childId, date, false, isLoadMore, isRefresh, 10, lastId);
    }

    @Override
    public void onHideCommentClickListener(String id) {
        ParentDiaryFeedSubItem overviewSubItem;
        int num = 0;
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof ParentDiaryFeedSubItem) {
                overviewSubItem = (ParentDiaryFeedSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (overviewSubItem.getId().equals(id)) {
                    num = i;
                    if (overviewSubItem.isCommentsVisible != true) {
                        overviewSubItem.isCommentsVisible = true;
                        List<Integer> itemsToRemove = new ArrayList<>();
                        // Removes positions num+1 to num+4, which expects a collapsed entry to
                        // show exactly three comments and a hide row.
                        for (int k = 0; k <= 3; k++) {
                            itemsToRemove.add(num + k + 1);
                        }
                        flexibleAdapter.removeItems(itemsToRemove);
                        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> entry : mapElementFull.entrySet()) {
                            if (overviewSubItem.getDate().equals(entry.getKey())) {
                                for (int x = 0; x < entry.getValue().size(); x++) {
                                    // The record is matched by id here but by object equality when
                                    // collapsing.
                                    if (overviewSubItem.feedOverviewItem.getId().equals(entry.getValue().get(x).getId())) {
                                        List<FeedOverviewModel.FeedOverviewComment> feedOverviewComments = entry.getValue().get(x).getComments();
                                        for (int j = 0; j < feedOverviewComments.size(); j++) {
                                            FeedOverviewCommentItem overviewCommentItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + num + "/" + j, entry.getValue().get(x).getComments().get(j),
                                                    true, presenter, entry.getValue().get(x), false);
                                            overviewCommentItem.setTitle(entry.getKey());
                                            flexibleAdapter.addItem(num + 1 + j, overviewCommentItem);
                                            // The expanded hide row follows the last comment and
                                            // carries the count beyond three.
                                            if (j == entry.getValue().get(x).getComments().size() - 1) {
                                                FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + num + "/" + (j + 1), id, entry.getValue().get(x).getComments().size() - 3, this, true, overviewSubItem.isLastForComment);
                                                hideToItem.setTitle(entry.getKey());
                                                flexibleAdapter.addItem(num + 2 + j, hideToItem);
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    } else {
                        overviewSubItem.isCommentsVisible = false;
                        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> entry : mapElementFull.entrySet()) {
                            if (overviewSubItem.getDate().equals(entry.getKey())) {
                                for (int x = 0; x < entry.getValue().size(); x++) {
                                    if (overviewSubItem.feedOverviewItem.equals(entry.getValue().get(x))) {
                                        int size = entry.getValue().get(x).getComments().size();
                                        List<Integer> itemsToRemove = new ArrayList<>();
                                        // Removes size + 1 rows, the comments plus the hide row;
                                        // for six comments, positions num+1 to num+7.
                                        for (int k = 0; k <= size; k++) {
                                            itemsToRemove.add(num + k + 1);
                                        }
                                        flexibleAdapter.removeItems(itemsToRemove);
                                        for (int j = 0; j < entry.getValue().get(x).getComments().size(); j++) {
                                            // Reinserts up to three comments, then a collapsed
                                            // hide row at the fourth position.
                                            if (j == 3) {
                                                FeedOverviewHideToItem hideToItemFalse = new FeedOverviewHideToItem("FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + num + "/" + j, id, entry.getValue().get(x).getComments().size() - 3, this, false, overviewSubItem.isLastForComment);
                                                hideToItemFalse.setTitle(entry.getKey());
                                                flexibleAdapter.addItem(num + 1 + j, hideToItemFalse);
                                                break;
                                            } else {
                                                FeedOverviewCommentItem overviewCommentItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + num + "/" + j, entry.getValue().get(x).getComments().get(j),
                                                        true, presenter, entry.getValue().get(x), (j == entry.getValue().get(x).getComments().size() - 1));
                                                overviewCommentItem.setTitle(entry.getKey());
                                                flexibleAdapter.addItem(num + 1 + j, overviewCommentItem);
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }

                }
            }
        }
    }

    @Override
    public void onCommentClicked(boolean remove, String id, String commentId, String text, ParentDiaryFeedSubItem element) {
        commentConnector.onCommentClicked(remove, commentId, id, element, location, text, flexibleAdapter, rvList);
    }

    public ParentDiaryHomePresenter getPresenter() {
        return presenter;
    }

    /**
     * Must be set before any load, since loadDataWithFilter calls the presenter directly.
     */
    public void setPresenter(ParentDiaryHomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reloads from the start: refresh flag set, not a load-more request, and an empty cursor
     * because needSecondForRequest is false.
     */
    public void onRefresh() {
        loadDataWithFilter(false, false, true, null);
    }


}

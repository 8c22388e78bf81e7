/*
 * Shows a paged activity feed in a RecyclerView, grouped by day, with inline comments, replies and
 * likes, plus a bottom panel for writing comments. The presenter fetches pages. showResult,
 * showLoadMoreResult and showLoadMoreTopResult parse the JSON and flatten it through
 * createFlexibleList into adapter rows: a day header, a feed row, up to three comment or reply
 * rows, then a hide row that toggles the rest. Row callbacks (comment, reply, edit) store the
 * target ids and a mode in fields that the send button reads later. The presenter's success
 * callbacks then patch rows in place by scanning the adapter's current item list by position.
 * Filters come from the "prefs_filters" preferences or from a local broadcast, and mapElementFull
 * keeps every loaded feed item by day key so comment blocks can be rebuilt when expanded or
 * collapsed.
 */
package link.admin_side.feed.overview;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedOverviewModel;
import link.admin_side.feed.models.FeedOverviewCommentItem;
import link.admin_side.feed.models.FeedOverviewCommentReplyItem;
import link.admin_side.feed.models.FeedOverviewHead;
import link.admin_side.feed.models.FeedOverviewHideToItem;
import link.admin_side.feed.models.FeedOverviewMainItem;
import link.admin_side.feed.models.FeedOverviewSubItem;
import link.admin_side.feed.models.ProgressItem;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.signmenu.data.UserLoginModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.utils.AppUtils;
import link.general.utils.CroutonUtils;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view and the listener for endless scrolling, hide-row taps, comment,
 * reply and edit taps, and the cursor loader that finds the signed-in user's saved record. Most
 * callbacks locate their target row by walking flexibleAdapter.getCurrentItems() and use fixed
 * position offsets from the feed row. Those offsets only hold while the row layout stays as
 * createFlexibleList and the rebuild methods produce it.
 */
public class FeedOverviewFragment extends BaseOverviewFragment implements FeedOverviewView, FlexibleAdapter.EndlessScrollListener, FeedOverviewHideToItem.CommentsHidingLisneter, CommentListener, ReplyCommentListener, CommentEditListener,LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Preference key for the id of the newest feed item shown. showLoadMoreTopResult compares
     * incoming ids against it to split pulled items into newer and older.
     */
    public static final String PREF_TOP_ID = "pref_top_id";
    public static final String FEED_CHANGED = "feedChanged";
    /**
     * Sent to the server as "limit". A day group or pull result holding exactly this many items is
     * treated as a full page, which drives lastId and the isLast row flags.
     */
    public static final int PAGINATIONS_ITEMS_LIMIT = 10;
    /**
     * How many comment plus reply rows a collapsed feed item shows. The next position holds a hide
     * row whose count is the total rows minus this value, so four comments with no replies show
     * three rows and a hide row counting 1.
     */
    public static final int COMMENTS_START_LOAD_NUMBER = 3;
    /**
     * Passed to setEndlessScrollThreshold, so onLoadMore fires when the list gets within this many
     * rows of the end.
     */
    public static final int THRESHOLD_LOAD_NUMBER = 3;
    public static final int FEED_DESC_MAX_CHARS = 200;
    /**
     * Parses feed datetimes that contain no "T". The sort comparator in createFlexibleList picks
     * this or the zoned pattern per value.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    /**
     * Parses datetimes that contain a "T", including a numeric zone offset.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT_WTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);
    /**
     * Turns the day key of each group back into a Date for its FeedOverviewMainItem header. If
     * parsing fails, the header item stays null.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT_PART = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
    /**
     * Screen coordinates of the tapped row's trickView, filled by getLocationOnScreen in the click
     * callbacks. Only the y value is read, by the keyboard listener, to work out how far to scroll
     * so the row sits above the comment panel.
     */
    final int[] location = new int[]{0, 0};
    @InjectPresenter
    FeedOverviewPresenter presenter;
    FeedOverviewHead overviewHead;
    RecyclerView rvList;
    SwipyRefreshLayout swipeRefreshLayout;
    BaseFlexibleAdapter flexibleAdapter;
    Handler handler;
    /**
     * Model from the last full reload in showResult. noMoreLoad reads it to decide whether the "no
     * more items" message is shown.
     */
    FeedOverviewModel tempModel;
    DisplayMetrics displayMetrics;
    int heightPixels;
    /**
     * Display size in pixels, passed to every FeedOverviewSubItem. It stays null if no
     * WindowManager was available.
     */
    Point size;
    /**
     * Line count of the comment box at the last handled text change. The text watcher compares
     * against it to decide which way to scroll the list.
     */
    public int currLineCount = 0;
    /**
     * Unregistrar returned when registering the keyboard visibility listener.
     */
    Unregistrar mUnregistrar;
    private View listenersView;
    ConstraintLayout rlComments;
    Button btnSend;
    EditText edtComment;
    /**
     * Sum of absolute vertical scroll deltas reported by the list's scroll listener. The keyboard
     * listener resets it, then reads how far the list actually moved.
     */
    int sumY;
    /**
     * The "prefs_filters" store. It holds the saved filter sets, PREF_TOP_ID and "pref_last_id",
     * and onDestroy wipes all of it.
     */
    SharedPreferences preferences;
    LocalBroadcastManager localBroadcastManager;
    /**
     * On a "changes_happened" broadcast, reloads the first page with no filters and no extra
     * params, using the same flags as the initial load in initView.
     */
    final BroadcastReceiver broadcastFeed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), null, null, null, null, null, null, true, false,false);
        }
    };
    /**
     * Filter arrays rebuilt before each filtered request, either from the broadcast extras or from
     * the saved preference sets in loadDataWithFilter.
     */
    JSONArray actions = null;
    JSONArray sections = null;
    JSONArray children = null;
    JSONArray admins = null;
    JSONArray rooms = null;
    Set<String> actionSet;
    Set<String> sectionSet;
    Set<String> childrenSet;
    Set<String> adminSet;
    Set<String> roomsSet;
    /**
     * Id of the oldest feed item loaded so far, sent as "last_id" by onLoadMore to fetch the next
     * page. createFlexibleList updates it from each page, and showLoadMoreTopResult updates it
     * after a full page of newer items.
     */
    String lastId = "all";
    String topId = null;
    /**
     * Running counter appended to row ids and stored as mainIndex. Each header built increments
     * it, so rows from different pages get distinct ids.
     */
    int index = 0;
    /**
     * True when the tapped row is the first feed row, or the first comment row for replies and
     * edits. The keyboard listener then scrolls pixel by pixel and enlarges the comment panel
     * instead of doing a single scroll.
     */
    boolean isFirstClicked;
    /**
     * Target of the comment panel. The click callbacks set these fields; the send button and
     * makeActionOnCommentChanged read them afterwards.
     */
    String commentId;
    FeedOverviewCommentItem commentItem;
    FeedOverviewCommentReplyItem replyItem;
    String feedId;
    FeedOverviewSubItem subItem;
    /**
     * Every feed item loaded since the last full reload, keyed by day in insertion order. The
     * expand, collapse and comment-removal code use it to find a feed item's comments when
     * rebuilding its rows.
     */
    LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElementFull;
    /**
     * On a "feedChanged" broadcast, turns the changed filter lists in the intent extras into JSON
     * arrays of ids and requests the first page with the page-size limit. A missing extra becomes
     * an empty array, not null. These arrays are not written back to the preference sets, so a
     * later pull refresh uses the saved sets again.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isFirstRefresh = true;
            List<String> actionsChanged = intent.getStringArrayListExtra("actionChanged");
            List<String> sectionsChanged = intent.getStringArrayListExtra("sectionChanged");
            List<Child> childChanged = (List<Child>) intent.getSerializableExtra("childChanged");
            List<RoomItem> roomChanged = (List<RoomItem>) intent.getSerializableExtra("roomChanged");
            List<AdminModelTemp.AdminModelTempItem> adminChanged = (List<AdminModelTemp.AdminModelTempItem>) intent.getSerializableExtra("adminChanged");
            OtherUtils.showLog("FeedSection", "actions " + actionsChanged + " /  sections " + sectionsChanged + " children " + childChanged + " admins " + adminChanged + " rooms " + roomChanged + " lastId " + lastId);


            JSONObject additional = new JSONObject();
            try {
                additional.put("limit", PAGINATIONS_ITEMS_LIMIT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Children, admins and rooms are sent by numeric id; actions and sections are sent as
            // the strings they arrived as.
            children = new JSONArray();
            if (childChanged != null) {
                for (int i = 0; i < childChanged.size(); i++) {
                    children.put(childChanged.get(i).getId());
                }
            }
            actions = new JSONArray();
            if (actionsChanged != null) {
                for (int i = 0; i < actionsChanged.size(); i++) {
                    actions.put(actionsChanged.get(i));
                }
            }
            sections = new JSONArray();
            if (sectionsChanged != null) {
                for (int i = 0; i < sectionsChanged.size(); i++) {
                    sections.put(sectionsChanged.get(i));
                }
            }
            admins = new JSONArray();
            if (adminChanged != null) {
                for (int i = 0; i < adminChanged.size(); i++) {
                    admins.put(adminChanged.get(i).id);
                }
            }
            rooms = new JSONArray();
            if (roomChanged != null) {
                for (int i = 0; i < roomChanged.size(); i++) {
                    rooms.put(roomChanged.get(i).getId());
                }
            }
            presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), sections, actions, children, admins, rooms, additional, true, false,false);
        }
    };
    boolean isFirstRefresh;
    boolean isKeyboardHidden = false;
    /**
     * Together with isEditComment, selects what the send button does: edit if isEditComment,
     * otherwise reply if this is set, otherwise a new comment on the feed item.
     */
    boolean isRepliedComment = false;
    AdminModelTemp.AdminModelTempItem admin;
    Child child;
    boolean isEditComment = false;
    private boolean isParent;

    /**
     * Saved login record matching the current account, found in onLoadFinished. It supplies the
     * avatar bytes shown next to the comment box.
     */
    private UserLoginModel currentUser;

    /**
     * Runs once the fragment's view exists. It sets up the views, starts the loader for saved
     * users, requests the first page, registers both broadcast receivers and, for parents, may
     * show a registration prompt. init must run before the isParent check below, because isParent
     * is only read from the arguments inside init.
     */
    @Override
    public void initView(View v) {
        ((ActivityNavigateMoxy)getActivity()).isTouched=true;
        applicationContext.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putBoolean("register", true).apply();
        // Loader id 0 with this fragment as callbacks. onCreateLoader queries the admins table and
        // onLoadFinished picks currentUser from it.
        getActivity().getLoaderManager().initLoader(0, null, this);


        init(v);
        // Uses the app-wide role check, while the rest of the fragment uses the isParent field
        // read from the arguments.
        if (TotalApp.isParent()) {

            v.findViewById(R.id.ivEdge).getLayoutParams().width = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
            v.findViewById(R.id.ivEdge).getLayoutParams().height = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
            ivIcon.getLayoutParams().width = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
            ivIcon.getLayoutParams().height = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
        }

        // First page with no filters and no limit or last_id; the response is handled by the
        // presenter and reaches this view through its callbacks.
        presenter.getList(NetworkUtils.getAsyncHttp(applicationContext), null, null, null, null, null, null, true, false,false);
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        // Both receivers stay registered until onDestroy, so broadcasts keep reloading the list
        // while the fragment exists.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("feedChanged"));
        localBroadcastManager.registerReceiver(broadcastFeed, new IntentFilter("changes_happened"));
        if (isParent) {
            applicationContext.getSharedPreferences("feed", Context.MODE_PRIVATE).edit().putBoolean("first_feed",false).apply();

            // Merges the not-active children into the active list, then drops every child whose
            // registerList is empty. Setting i to -1 restarts the scan at 0 after each removal.
            // Example: register counts [0, 2, 0] remove index 0, restart on [2, 0], remove index
            // 1, and leave [2], so the dialog is shown.
            if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                if (TotalApp.regParentItems.NotActiveChildrenList.size() > 0) {
                    TotalApp.regParentItems.ActiveChildrenList.addAll(TotalApp.regParentItems.NotActiveChildrenList);
                }
                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() == 0) {
                        TotalApp.regParentItems.ActiveChildrenList.remove(i);
                        i = -1;
                    }
                }
                if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {
                    dialogRegisterAccept();
                }
            } else if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size() == 0) {
                TotalApp.regParentItems = null;
            }


        }
    }

    /**
     * After a child activity returns OK, rebuilds the views and state with init and reloads the
     * first page without filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            init(getView());
            presenter.getList(NetworkUtils.getAsyncHttp(applicationContext), null, null, null, null, null, null, true, false,false);
        }
    }

    /**
     * Prepares everything the list needs: screen metrics, the isParent flag, the saved filter
     * sets, view lookups and listeners. It may run more than once on the same view. The click and
     * refresh listeners are simply replaced, while the text watcher, scroll listener and keyboard
     * listener are added only when the view differs from the one seen last time.
     */
    public void init(View v) {
        handler = new Handler();
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightPixels = displayMetrics.heightPixels;

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            size = new Point();
            display.getSize(size);
        }
        // Starts with an empty day map. Rows built before this call are not reflected in it until
        // the next load repopulates it.
        mapElementFull = new LinkedHashMap<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isParent")) {
                isParent = bundle.getBoolean("isParent", false);
            }
        }
        isFirstRefresh = true;
        preferences = applicationContext.getSharedPreferences("prefs_filters", Context.MODE_PRIVATE);

        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);
        // Room filters exist only for admins; for other roles roomsSet keeps whatever value it
        // had.
        if (TotalApp.isAdmin())
            roomsSet = preferences.getStringSet("pref_room", null);
        rlComments = v.findViewById(R.id.rlComments);
        rvList = v.findViewById(R.id.rvList);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // A pull in either direction reloads from the top with the saved filters, no last_id and
        // the refresh flag set.
        swipeRefreshLayout.setOnRefreshListener(direction -> {

            loadDataWithFilter(false,false,true,null);
        });
        btnSend = v.findViewById(R.id.btnSend);
        edtComment = v.findViewById(R.id.edtComment);
        ivIcon = v.findViewById(R.id.ivIcon);
        // Blank text only shows an error. Otherwise the mode fields pick the request: edit comes
        // before reply, and a plain comment goes to feedId with itemId. The box is cleared right
        // away and the keyboard is hidden after 10 ms, which fires the keyboard listener's close
        // branch.
        btnSend.setOnClickListener(view -> {
            if (edtComment.getText().toString().equals("")) {
                CroutonUtils.showMsgFailure(AppUtils.getActivity(getActivity()), getString(R.string.feed_overview_item_comment_empty));
            } else {
                if (isEditComment) {
                    presenter.editComment(NetworkUtils.getAsyncHttp(getActivity()), commentId, edtComment.getText().toString(), feedId);
                } else if (isRepliedComment) {
                    presenter.addRepliedComment(NetworkUtils.getAsyncHttp(getActivity()), feedId, commentId, edtComment.getText().toString());
                } else {
                    presenter.addComments(NetworkUtils.getAsyncHttp(getActivity()), feedId, edtComment.getText().toString(), itemId);

                }

                edtComment.setText("");
                edtComment.postDelayed(() -> {
                    InputMethodManager imm = (InputMethodManager) applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                }, 10);

            }
        });
        // Prevents a second text watcher, scroll listener and keyboard listener on the same view
        // when init runs again from onActivityResult.
        if (listenersView != v) {
        listenersView = v;
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int lineCount = edtComment.getLineCount();

                int lineHeight = edtComment.getLineHeight();
                int heightText = edtComment.getHeight();
                // Integer division, so a partly visible line is not counted.
                int amountLinesTotal = heightText / lineHeight;
                if (!isFirstClicked && lineCount != 1 && currLineCount != lineCount && lineCount <= 4) {
                    int heightLowerActual = heightText - lineHeight * (lineCount);
                    LogApp.debug("EditScroll","scrollHeight "+heightLowerActual);
                    if (currLineCount > lineCount) {
                        if(lineCount<amountLinesTotal) {
                            rvList.scrollBy(0, -Math.abs(heightLowerActual));

                        }
                    } else {
                        if ( lineCount > amountLinesTotal) {

                            rvList.scrollBy(0, Math.abs(heightLowerActual));
                        }
                    }
                    currLineCount = lineCount;
                }
            }
        });
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Accumulates the absolute scroll distance so the keyboard listener can compare
                // the requested move with what the list really scrolled.
                sumY = sumY + Math.abs(dy);
            }
        });
        // Keyboard open and close drive the comment panel layout. The returned Unregistrar is
        // released in onDestroy.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(
                getActivity(),
                isOpen -> {
                    if (isOpen) {

                        // In edit mode the box already holds the comment being edited, so it is
                        // only cleared for new comments and replies.
                        if (!isEditComment)
                            edtComment.setText("");
                        if (isFirstClicked && !isEditComment) {
                            Rect r = new Rect();
                            rvList.getWindowVisibleDisplayFrame(r);
                            // Visible bottom of the window minus the panel height. move is how far
                            // the tapped row's top is below that line; a negative value means it
                            // is above.
                            int screenHeight = r.bottom - getResources().getDimensionPixelSize(R.dimen._52sdp);
                            int move = location[1] - screenHeight;
                            sumY=0;
                            // scrolls step by step so sumY collects how far the list really moved
                            int countSteps;
                            int dy;
                            if (move >= 0) {
                                dy = 1;
                                countSteps = move;
                            } else {
                                dy = -1;
                                countSteps = Math.abs(move);
                            }
                            for (int i = 0; i < Math.abs(countSteps); i++) {
                                rvList.scrollBy(0, dy);
                            }

                            LogApp.debug("TagEmoji4", "moves " + move + " / " + sumY);
                            LogApp.debug("TagEmoji4", "Needs increasing " + (Math.abs(move) - sumY));
                            // Whatever distance the list could not scroll, for example near the
                            // top of the feed, is added to the panel height so the panel still
                            // reaches the row. Example: move 300 with sumY 120 makes the panel 180
                            // px plus the standard panel height.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlComments.getLayoutParams();

                            layoutParams.height = Math.abs(move) - sumY + getResources().getDimensionPixelSize(R.dimen._52sdp);
                            rlComments.setLayoutParams(layoutParams);
                        } else {
                            Rect r = new Rect();
                            rvList.getWindowVisibleDisplayFrame(r);
                            int screenHeight = r.bottom - getResources().getDimensionPixelSize(R.dimen._52sdp);
                            int move = location[1] - screenHeight;


                            // For rows further down the list, one scroll by move brings the tapped
                            // row to just above the panel.
                            rvList.scrollBy(0, move);
                        }

                        // The tapped row's isLast flag is parked in the edit text's tag and
                        // cleared while the keyboard is open. The close branch reads the tag back
                        // into the row.
                        if (subItem != null) {
                            edtComment.setTag(R.id.miscData, subItem.isLast);
                            subItem.isLast = false;
                            flexibleAdapter.updateItem(subItem);
                        }
                        if (commentItem != null) {
                            edtComment.setTag(R.id.miscData, commentItem.isLast);
                            commentItem.isLast = false;
                            flexibleAdapter.updateItem(commentItem);
                        }

                    } else {
                        // Closing hides the panel and replaces its layout params with full width,
                        // wrap content, bottom aligned, undoing any height added for a first-row
                        // tap. It then clears the click flags on the remembered rows so they
                        // redraw in their normal state.
                        rlComments.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rlComments.setLayoutParams(layoutParams);
                        if (subItem != null) {
                            subItem.isCommentsClicked = false;
                            subItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                            subItem.isLast = (boolean) edtComment.getTag(R.id.miscData);
                            flexibleAdapter.updateItem(subItem);
                        }
                        if (commentItem != null) {
                            commentItem.isCommentsClicked = false;
                            commentItem.isReplyClicked = false;
                            commentItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                            commentItem.isLast = (boolean) edtComment.getTag(R.id.miscData);
                            flexibleAdapter.updateItem(commentItem);
                        }
                        if (replyItem != null) {
                            replyItem.isCommentsClicked = false;
                            replyItem.isReplyClicked = false;
                            replyItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                            flexibleAdapter.updateItem(replyItem);
                        }
                        LogApp.debug("TagEmoji4", "afterUpdate ");
                    }

                });
        }
    }


    /**
     * Releases the keyboard listener and both receivers, then empties the whole "prefs_filters"
     * store. The second edit clears every key, including PREF_TOP_ID and "pref_last_id", so
     * filters and ids do not carry over to the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnregistrar.unregister();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastFeed);

        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);

        }
        preferences.edit().remove("pref_action").remove("pref_section").remove("pref_child").remove("pref_admin").remove("pref_room").apply();
        preferences.edit().clear().apply();
    }

    /**
     * Handles a full reload. It discards the adapter and the day map, sorts the feed by numeric
     * id, newest first, and saves the first id as the top id. Example: ids "12", "9", "15" sort to
     * 15, 12, 9, so "15" is stored. With flexibleAdapter null, createFlexibleList skips its
     * same-day header check and emits a header for every day.
     */
    @Override
    public void showResult(String result) {
        flexibleAdapter = null;
        mapElementFull.clear();
        tempModel = gson.fromJson(result, FeedOverviewModel.class);
        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() > 0) {
            Collections.sort(
                    tempModel.getFeed(),
                    (o1, o2) -> Long.valueOf(o2.getId()).compareTo(Long.valueOf(o1.getId())));
            topId = tempModel.getFeed().get(0).getId();
            preferences.edit().putString(PREF_TOP_ID, topId).apply();
        }

        LogApp.debug("FeedSection", "topId " + topId);

        showData(createFlexibleList(tempModel, false));
    }

    @Override
    public void showLoadMoreError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Appends the next page. The local model shadows the field, so noMoreLoad keeps judging by the
     * first page. createFlexibleList sees the current adapter and omits the header when the page
     * continues the day of the last shown feed row. onLoadMoreComplete adds the rows after a 300
     * ms delay.
     */
    @Override
    public void showLoadMoreResult(String result) {
        FeedOverviewModel tempModel = gson.fromJson(result, FeedOverviewModel.class);
        LogApp.debug("FeedSectionLoad", "showLoadMoreResult " + tempModel);
        flexibleAdapter.onLoadMoreComplete(createFlexibleList(tempModel, false), 300);

    }

    @Override
    public void showLoadMoreTopError(String error) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Handles a pull refresh. Items whose numeric id exceeds the stored top id ("0" if none) go to
     * newerList, and the rest go to olderList; items with a null id are dropped. Example: stored
     * top 40 and ids 42, 41, 40, 39 give newer 42, 41 and older 40, 39, with 42 as the new top.
     * With no newer items, the older items are rebuilt like a full reload.
     */
    @Override
    public void showLoadMoreTopResult(String result) {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        String localTopId = preferences.getString(PREF_TOP_ID, "0");
        FeedOverviewModel tempModel = gson.fromJson(result, FeedOverviewModel.class);
        List<FeedOverviewModel.FeedOverviewItem> newerList = new ArrayList<>();
        List<FeedOverviewModel.FeedOverviewItem> olderList = new ArrayList<>();
        for (int i = 0; i < tempModel.getFeed().size(); i++) {
            if (tempModel.getFeed().get(i).getId() != null) {
                if (Integer.parseInt(tempModel.getFeed().get(i).getId()) > Integer.parseInt(localTopId)) {
                    newerList.add(tempModel.getFeed().get(i));
                } else {
                    olderList.add(tempModel.getFeed().get(i));
                }
            }
        }
        List<FlexibleAdapter.IFlexible> newList = new ArrayList<>();

        if (newerList.size() == 0) {
            tempModel.setFeed(olderList);
            if (olderList != null && olderList.size() > 0) {
                // topId is updated here but not written to the preferences, so the stored top id
                // stays as it was.
                topId = olderList.get(0).getId();
            }

            mapElementFull.clear();
            flexibleAdapter = null;

            showData(createFlexibleList(tempModel, false));
        } else {
            topId = newerList.get(0).getId();
            preferences.edit().putString(PREF_TOP_ID, topId).apply();
            // Newer items are grouped under one header with a null date, and each of their rows is
            // titled "new". createFlexibleList later sees that title and omits a repeated header.
            FlexibleAdapter.IFlexible item = new FeedOverviewMainItem("FeedOverviewMainItem" + index, null);
            newList.add(item);
            index++;
            mapElementFull.clear();
            for (int i = 0; i < newerList.size(); i++) {
                String title = DateUtils.getDateFromISO(newerList.get(i).getDatetime());
                // True when the item has no comments. Only then can the last feed row itself be
                // drawn as the last row of the list.
                boolean isCommentsNeed = false;
                if (newerList != null && newerList.get(i).getComments() != null && newerList.get(i).getComments().size() != 0) {
                } else {
                    isCommentsNeed = true;
                }
                // Appends the current time in seconds as a query string to the subject image URL,
                // so the URL differs on each build.
                newerList.get(i).getSubject().setImage(newerList.get(i).getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);

                FeedOverviewSubItem subItem = new FeedOverviewSubItem(getActivity(), "FeedOverviewSubItem" + index + "/Element/" + i, newerList.get(i), isParent, presenter, size, i == 0, i == newerList.size() - 1&&isCommentsNeed, this);
                subItem.isLastForComment = i == newerList.size() - 1;
                subItem.setTitle("new");
                subItem.setDate(title);
                subItem.mainIndex = index;
                newList.add(subItem);

                if (newerList.get(i).getComments() != null) {
                    for (int k = 0; k < newerList.get(i).getComments().size(); k++) {
                        // Newer items show at most three comments here. At the fourth comment a
                        // hide row counting the remaining comments (size minus 3) is added, and
                        // the loop stops; replies are not added in this path.
                        if (k == COMMENTS_START_LOAD_NUMBER) {
                            FeedOverviewHideToItem hideItem = new FeedOverviewHideToItem("FeedOverviewHideToItem" + index + "/" + i + "/" + k, "FeedOverviewSubItem" + index + "/Element/" + i, newerList.get(i).getComments().size() - COMMENTS_START_LOAD_NUMBER, this, false, i == newerList.size() - 1);
                            hideItem.setTitle("new");
                            subItem.addSubItem(hideItem);
                            break;
                        }
                        FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem("FeedOverviewCommentItem" + index + "/" + i + "/" + k, "FeedOverviewSubItem" + index + "/Element/" + i, newerList.get(i).getComments().get(k), isParent, presenter, newerList.get(i), k == newerList.get(i).getComments().size() - 1,subItem);
                        commentItem.setReplyCommentListener(this);
                        commentItem.setCommentEditListener(this);
                        commentItem.setTitle("new");
                        subItem.addSubItem(commentItem);
                    }
                }
                if (mapElementFull.containsKey(title)) {
                    mapElementFull.get(title).add(newerList.get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> tempList = new ArrayList<>();
                    tempList.add(newerList.get(i));
                    mapElementFull.put(title, tempList);
                }

            }
            // A full page of newer items means older ones may still be missing in between, so the
            // older items are dropped and paging continues from the oldest newer item. A shorter
            // page appends the older items with forced headers via createFlexibleList(…, true).
            if (newerList.size() == PAGINATIONS_ITEMS_LIMIT) {
                lastId = newerList.get(newerList.size() - 1).getId();
            } else {
                if (newerList.size() < PAGINATIONS_ITEMS_LIMIT) {
                    tempModel.setFeed(olderList);
                    newList.addAll(createFlexibleList(tempModel, true));
                }
            }
            flexibleAdapter = null;
            showData(newList);
        }

    }

    /**
     * Updates the rows after a comment or reply was deleted on the server. It walks the adapter,
     * remembering the last feed row seen, until it meets the comment row with the given id. It
     * then parses the feed item's remaining comments from "data", finds that feed item in
     * mapElementFull, and removes or rebuilds rows depending on how the block is currently laid
     * out. Every path returns once the matching comment row is handled.
     */
    @Override
    public void commentRemovedSuccess(String result, String id, String remoteCommentId, boolean b) {
        LogApp.debug("CommentsRemove", "commentRemovedSuccess " + result);
        FeedOverviewSubItem currentSubItem = null;
        int indexSub = 0;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                currentSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                indexSub = i;
            }
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewCommentItem) {
                FeedOverviewCommentItem commentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(i);
                LogApp.debug("CommentsRemove", "commentItem ID " + commentItem.getId() + " / " +id);
                if (commentItem.getId().equals(id)) {
                    commentItem.setReplyCommentListener(this);
                    List<FeedOverviewModel.FeedOverviewComment> commentsPrev=currentSubItem.feedOverviewItem.getComments();
                    List<FeedOverviewModel.FeedOverviewComment> comments=null;

                    try {
                        // If "data" is missing or not an array, comments stays null and the
                        // expanded and collapsed branches below would use it as null.
                        JSONObject jsonObject = new JSONObject(result);
                        comments = gson.fromJson((jsonObject.getJSONArray("data")).toString(),  new TypeToken<List<FeedOverviewModel.FeedOverviewComment>>() {
                        }.getType());
                        LogApp.debug("CommentsRemove", "comments NEW " +comments.size());
                        LogApp.debug("CommentsRemove", "commentsPrev " +commentsPrev.size());

                    } catch (JSONException e) {
                        LogApp.debug("CommentsRemove", "e "+e.getMessage());

                        e.printStackTrace();
                    }
                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> key : mapElementFull.entrySet()) {
                        LogApp.debug("CommentsRemove", "commentsPREV FIRST "+commentsPrev.size());
                        if (currentSubItem.getDate().equals(key.getKey())) {
                            for (int k = 0; k < key.getValue().size(); k++) {
                                if (currentSubItem.feedOverviewItem.getId().equals(key.getValue().get(k).getId())) {
                                    // true when the feed item has more comment rows than the collapsed view shows
                                    boolean isAnyMore = false;

                                    // Looks at the 4 rows after the feed item. If any of them is a
                                    // feed item or date header, the feed item shows no more than
                                    // its visible rows. The end of the list counts as such a row.
                                    for (int lastIndex = 0; lastIndex <= COMMENTS_START_LOAD_NUMBER; lastIndex++) {
                                        if (indexSub + lastIndex + 1 >= flexibleAdapter.getCurrentItems().size() || flexibleAdapter.getCurrentItems().get(indexSub + lastIndex+ 1) instanceof FeedOverviewMainItem || flexibleAdapter.getCurrentItems().get(indexSub + lastIndex+ 1) instanceof FeedOverviewSubItem) {
                                            isAnyMore = false;
                                            break;
                                        } else {
                                            isAnyMore = true;
                                        }
                                    }
                                    LogApp.debug("CommentsRemove", "commentsPrev " +commentsPrev.size());


                                    LogApp.debug("CommentsRemove", "commentRemovedSuccess moreThanVisible " +isAnyMore);
                                    // Short-block case: the row marked by id is removed when it is
                                    // the deleted comment, followed by the reply rows directly
                                    // below it. When the comment itself goes, all its replies go
                                    // too; otherwise only the reply whose id matches is removed.
                                    if (!isAnyMore) {
                                        List<Integer> listNumbersToRemove = new ArrayList<>();

                                        if (commentItem.getFeedOverviewComment().getId().equals(remoteCommentId)) {
                                            listNumbersToRemove.add( i);

                                        }
                                        while (i + 1 < flexibleAdapter.getCurrentItems().size() && flexibleAdapter.getCurrentItems().get(i + 1) instanceof FeedOverviewCommentReplyItem) {
                                            FeedOverviewCommentReplyItem replyItem = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(i + 1);
                                            LogApp.debug("CommentsRemove", "remoteId " + remoteCommentId + " / " + replyItem.getFeedReplyComment().getId());
                                            if (remoteCommentId.equals(replyItem.getFeedReplyComment().getId()) || !listNumbersToRemove.isEmpty()) {
                                                listNumbersToRemove.add(i + 1);

                                            }

                                            i++;
                                        }
                                        LogApp.debug("CommentsRemove", "listNumbersToRemove " + listNumbersToRemove);
                                        flexibleAdapter.removeItems(listNumbersToRemove);


                                        // After removal, scans up to four rows below the feed row
                                        // for the last comment or reply row still present. That
                                        // row takes the feed item's isLastForComment flag and
                                        // bottom margin; if no comment row is left, the feed row
                                        // itself becomes last.
                                        currentSubItem.isCommentsVisible = false;
                                        FeedOverviewCommentItem lastComment = null;
                                        FeedOverviewCommentReplyItem lastReplyComment = null;
                                        for (int j = 0; j <=COMMENTS_START_LOAD_NUMBER; j++) {
                                            if (flexibleAdapter.getCurrentItems().get(indexSub+j) instanceof FeedOverviewCommentItem) {
                                                lastComment = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexSub+j);


                                            } else if (flexibleAdapter.getCurrentItems().get(indexSub+j) instanceof FeedOverviewCommentReplyItem) {
                                                lastReplyComment = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexSub+j);

                                            }
                                            if(indexSub+j+1 >= flexibleAdapter.getCurrentItems().size() || flexibleAdapter.getCurrentItems().get(indexSub+j+1) instanceof FeedOverviewMainItem || flexibleAdapter.getCurrentItems().get(indexSub+j+1) instanceof FeedOverviewSubItem){
                                                break;

                                            }

                                        }
                                        if (lastComment != null) {
                                            commentItem.setReplyCommentListener(this);

                                            lastComment.isLast = currentSubItem.isLastForComment;
                                            lastComment.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(lastComment);
                                        } else  if (lastReplyComment!=null){
                                            commentItem.setReplyCommentListener(this);

                                            lastReplyComment.isLast = currentSubItem.isLastForComment;
                                            lastReplyComment.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(lastReplyComment);

                                        }else {
                                            if (currentSubItem.isLastForComment) {
                                                currentSubItem.isLast = true;
                                                flexibleAdapter.updateItem(currentSubItem);
                                            }

                                        }

                                        return;
                                    } else {
                                        if(currentSubItem.isCommentsVisible) {
                                            int idAtItem = 0;
                                            for (int j = 0; j < currentSubItem.feedOverviewItem.getComments().size(); j++) {
                                                if(currentSubItem.feedOverviewItem.getComments().get(j).getReplies()!=null) {
                                                    idAtItem += currentSubItem.feedOverviewItem.getComments().get(j).getReplies().size();
                                                }


                                            }
                                            idAtItem+=currentSubItem.feedOverviewItem.getComments().size();
                                        }
                                        if(currentSubItem.isCommentsVisible) {
                                            LogApp.debug("CommentsRemove", "comments " +comments.size());
                                            LogApp.debug("CommentsRemove", "overviewSubItem.isCommentsVisible " +currentSubItem.isCommentsVisible);

                                            // Expanded case: computes adapter positions from the
                                            // old comment list. Comment m sits at feed row + 1 + m
                                            // + replies of earlier comments, and reply t of
                                            // comment m one further plus t. Example: comments A (2
                                            // replies) and B; deleting B gives repliesBefore 2 and
                                            // position feed + 4, after A and its two replies.
                                            List<Integer> listNumbers = new ArrayList<>();
                                            int replyTotal = 0;
                                            boolean isAdded = false;

                                            // replyTotal counts the rows left after deletion, one
                                            // per comment plus its replies. isAdded records
                                            // whether that still exceeds the collapsed limit.
                                            for (int l = 0; l < comments.size(); l++) {
                                                if (comments.get(l).getReplies() != null) {
                                                    replyTotal += comments.get(l).getReplies().size();
                                                }
                                                replyTotal += 1;
                                            }
                                            isAdded = replyTotal > COMMENTS_START_LOAD_NUMBER;
                                            int repliesBefore = 0;
                                            for (int m = 0; m < commentsPrev.size(); m++) {
                                                LogApp.debug("CommentsRemove", "ID COMMENT " + commentsPrev.get(m).getId() + " remoteId " + remoteCommentId);
                                                if (m != 0) {
                                                    repliesBefore += commentsPrev.get(m - 1).getReplies() != null ? commentsPrev.get(m - 1).getReplies().size() : 0;

                                                }

                                                if (!commentsPrev.get(m).getId().equals(remoteCommentId)) {
                                                    if (commentsPrev.get(m).getReplies() != null) {
                                                        LogApp.debug("CommentsRemove", "REPLY SIZE " + commentsPrev.get(m).getReplies().size());

                                                        for (int t = 0; t < commentsPrev.get(m).getReplies().size(); t++) {
                                                            LogApp.debug("CommentsRemove", "ID REMOTE " + commentsPrev.get(m).getReplies().get(t).getId() + " " + remoteCommentId);

                                                            if (commentsPrev.get(m).getReplies().get(t).getId().equals(remoteCommentId)) {
                                                                listNumbers.add((indexSub + m + t + 1 + 1 + repliesBefore));
                                                                break;
                                                            }
                                                        }
                                                    }

                                                } else {
                                                    int posit = indexSub + m;
                                                    listNumbers.add(posit + 1 + repliesBefore);
                                                    if (commentsPrev.get(m).getReplies() != null) {
                                                        for (int p = 0; p < commentsPrev.get(m).getReplies().size(); p++) {
                                                            listNumbers.add(posit + p + 1 + 1 + repliesBefore);
                                                        }
                                                    }

                                                    break;
                                                }
                                            }


                                            if (!isAdded) {
                                                // When 3 or fewer rows remain, the hide row that sat
                                                // after all rows of the expanded layout is removed
                                                // too.
                                                listNumbers.add((indexSub + replyTotal + listNumbers.size() + 1));

                                            }
                                            LogApp.debug("CommentsRemove", "listToRemove " + listNumbers);
                                            flexibleAdapter.removeItems(listNumbers);
                                            currentSubItem.feedOverviewItem.setComments(comments);
                                            if (currentSubItem != null) {
                                                flexibleAdapter.updateItem(currentSubItem);

                                            }
                                        }else {
                                            // Collapsed case: removes the three visible rows and
                                            // the hide row after the feed row, then rebuilds the
                                            // collapsed view from the new list. Rows are added in
                                            // order until three exist, then a hide row counting
                                            // comments plus replies minus 3 is added. Example: A
                                            // with 2 replies and B gives A, A.r0, A.r1, then a
                                            // hide row with count 1.
                                            List<Integer> listNumbers = new ArrayList<>();

                                            for (int m = indexSub; m <indexSub+COMMENTS_START_LOAD_NUMBER+1; m++) {
                                                listNumbers.add((m +   1));
                                            }
                                            LogApp.debug("CommentsRemove", "listToRemove " + listNumbers);

                                            flexibleAdapter.removeItems(listNumbers);
                                            currentSubItem.feedOverviewItem.setComments(comments);
                                            if (currentSubItem != null) {
                                                flexibleAdapter.updateItem(currentSubItem);

                                            }
                                            int replyTotal = 0;
                                            for(int j=0;j<comments.size();j++){
                                                if(comments.get(j).getReplies()!=null) {
                                                    replyTotal += comments.get(j).getReplies().size();

                                                }
                                            }

                                            // rebuilds the collapsed comment rows right after the feed item
                                            int insertIndex=indexSub+1;
                                            int amountComment = 0;

                                            for (int l = 0; l <comments.size(); l++) {

                                                if (amountComment == COMMENTS_START_LOAD_NUMBER) {
                                                    String hideId = "FeedOverviewHideToItem" + currentSubItem.mainIndex + "/" + indexSub + "/" + l;
                                                    String hideParentId = currentSubItem.getId();
                                                    FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(hideId, hideParentId, ( comments.size()+replyTotal) - COMMENTS_START_LOAD_NUMBER, this, false, currentSubItem.isLastForComment);
                                                    hideToItem.setTitle(key.getKey());
                                                    flexibleAdapter.addItem(insertIndex, hideToItem);
                                                    return;
                                                }
                                                String commentItemId = "FeedOverviewCommentItem" + currentSubItem.mainIndex + "/" + indexSub + "/" + l;
                                                String parentId = currentSubItem.getId();

                                                FeedOverviewCommentItem comment = new FeedOverviewCommentItem(commentItemId, parentId, comments.get(l), isParent,  presenter, key.getValue().get(k), l == comments.size() - 1,currentSubItem);
                                                comment.setReplyCommentListener(this);
                                                comment.setTitle(key.getKey());

                                                // Compares with the comment count of the model
                                                // object in mapElementFull, not with the newly
                                                // parsed list.
                                                if (l == key.getValue().get(k).getComments().size() - 1) {
                                                    comment.isNeedsMargin = true;
                                                }
                                                flexibleAdapter.addItem(insertIndex++, comment);
                                                amountComment += 1;

                                                if (comments.get(l).getReplies() != null) {

                                                    for (int j = 0; j <comments.get(l).getReplies().size(); j++) {

                                                        if (amountComment == COMMENTS_START_LOAD_NUMBER) {
                                                            String id1 = "FeedOverviewHideToItem" + currentSubItem.mainIndex + "/" + indexSub + "/" + l;
                                                            String title1 = currentSubItem.getId();
                                                            FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(id1, title1, (comments.size()+replyTotal ) - COMMENTS_START_LOAD_NUMBER, this, false, currentSubItem.isLastForComment);
                                                            hideToItem.setTitle(key.getKey());
                                                            flexibleAdapter.addItem(insertIndex, hideToItem);
                                                            return;
                                                        }

                                                        String id2 = "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + l + "/" + j;
                                                        String title2 = "FeedOverviewCommentItem" + currentSubItem.mainIndex + "/" + indexSub + "/" + l;
                                                        boolean needsMargin = false;
                                                        if (l == comments.size() - 1 && currentSubItem.isLastForComment) {
                                                            if (j == comments.get(l).getReplies().size() - 1) {
                                                                needsMargin = true;
                                                            }
                                                        }
                                                        FeedOverviewCommentReplyItem subRepliedItem = new FeedOverviewCommentReplyItem(id2, title2, currentSubItem, comments.get(l).getReplies().get(j), isParent,  presenter, key.getValue().get(k), needsMargin);
                                                        subRepliedItem.setCommentItem(comment);
                                                        flexibleAdapter.addItem(insertIndex++, subRepliedItem);
                                                        amountComment += 1;


                                                    }
                                                }
                                            }

                                        }
                                        return;
                                    }

                                }
                            }
                            return;
                        }
                    }
                    return;

                }
            }

        }
    }

    @Override
    public void commentRemovedError(String error) {

        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Passes the id returned with the result; makeActionOnCommentChanged matches it against feed
     * row ids.
     */
    @Override
    public void commentAddedSuccess(String result, String feedId, boolean b) {
        LogApp.debug("FeedComments", "commentAddedSuccess " + result);
        makeActionOnCommentChanged(result,feedId);

    }

    /**
     * Applies a comment change to the block under the feed row whose id equals idRecyclerView. The
     * isEditComment and isRepliedComment fields, set when the panel was opened, choose the path.
     * Edits patch text and date in place. New comments and replies use the full list from
     * "data.comments" and either insert one row into an expanded block or rebuild a collapsed
     * block fully expanded.
     */
    private void makeActionOnCommentChanged(String result,String idRecyclerView) {
        List<FlexibleAdapter.IFlexible> listItems = flexibleAdapter.getCurrentItems();

        // finds the feed item whose comments changed
        for (int i = 0, size = listItems.size(); i < size; i++) {

            if (listItems.get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem overviewSubItem = (FeedOverviewSubItem) listItems.get(i);
                if (overviewSubItem.getId().equals(idRecyclerView)) {
                    List<FeedOverviewModel.FeedOverviewComment> means = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // An edit response carries just the changed comment under "data.comment".
                        // Its text and date are copied into the matching entry of the feed item's
                        // current list, either a top-level comment or a reply depending on
                        // isRepliedComment.
                        if (isEditComment) {
                            means = overviewSubItem.feedOverviewItem.getComments();
                            if(!isRepliedComment){
                                FeedOverviewModel.FeedOverviewComment comment = gson.fromJson((jsonObject.getJSONObject("data").getJSONObject("comment")).toString(), FeedOverviewModel.FeedOverviewComment.class);

                                for (int j = 0; j < means.size(); j++) {
                                    if (means.get(j).getId().equals(comment.getId())) {
                                        means.get(j).setComment(comment.getComment());
                                        means.get(j).setDatetime(comment.getDatetime());
                                        break;
                                    }
                                }
                            }else {
                                FeedOverviewModel.FeedReplyComment recomment = gson.fromJson((jsonObject.getJSONObject("data").getJSONObject("comment")).toString(), FeedOverviewModel.FeedReplyComment.class);

                                for (int j = 0; j < means.size(); j++) {
                                    LogApp.debug("FeedComments", "Reply " + means.get(j).getReplies());
                                    if (means.get(j).getReplies() != null) {
                                        for (int k = 0; k < means.get(j).getReplies().size(); k++) {
                                            if (means.get(j).getReplies().get(k).getId().equals(recomment.getId())) {
                                                means.get(j).getReplies().get(k).setComment(recomment.getComment());
                                                means.get(j).getReplies().get(k).setDatetime(recomment.getDatetime());
                                                break;
                                            }
                                        }
                                    }

                                }
                            }

                        } else {
                            means = gson.fromJson((jsonObject.getJSONObject("data").getJSONArray("comments")).toString(), new TypeToken<List<FeedOverviewModel.FeedOverviewComment>>() {
                            }.getType());

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isEditComment) {
                        overviewSubItem.feedOverviewItem.setComments(means);
                        overviewSubItem.isLast = false;
                        flexibleAdapter.updateItem(overviewSubItem);
                        // Walks the rows of this feed item's block until the next feed row or
                        // header. Each comment or reply row whose id matches an entry in the
                        // updated list gets the new data and is redrawn.
                        for (int indexTemp = i + 1; indexTemp < flexibleAdapter.getCurrentItems().size()
                                && !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewSubItem)
                                && !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewMainItem); indexTemp++) {
                            LogApp.debug("FeedComments", "indexTemp "+indexTemp);

                            for (FeedOverviewModel.FeedOverviewComment comment : means) {
                                if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentItem) {
                                    FeedOverviewCommentItem commentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexTemp);
                                    if (commentItem.getFeedOverviewComment().getId().equals(comment.getId())) {
                                        commentItem.setFeedOverviewComment(comment);
                                        flexibleAdapter.updateItem(commentItem);
                                        break;
                                    }

                                }
                                if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentReplyItem) {
                                    FeedOverviewCommentReplyItem commentReplyItem = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexTemp);
                                    if(comment.getReplies()!=null) {
                                        for (FeedOverviewModel.FeedReplyComment reply : comment.getReplies()) {
                                            LogApp.debug("FeedComments", "getId " + commentReplyItem.getFeedReplyComment().getId() + " / " + reply.getId());

                                            if (commentReplyItem.getFeedReplyComment().getId().equals(reply.getId())) {
                                                commentReplyItem.setFeedReplyComment(reply);
                                                flexibleAdapter.updateItem(commentReplyItem);
                                                break;
                                            }
                                        }

                                    }

                                }

                            }
                        }
                        return;
                    }

                    // Total replies across all comments. It is added to the comment count to size
                    // the hide row.
                    int amountReply = 0;
                    for (int j = 0; j < means.size(); j++) {

                        if (means.get(j).getReplies() != null) {
                            amountReply += means.get(j).getReplies().size();
                        }
                    }
                    // indexTempOriginal is the first row of the block, and the loop moves
                    // indexTemp to the first row after it.
                    int indexTempOriginal = i + 1;
                    int indexTemp = i + 1;
                    while (indexTemp < flexibleAdapter.getCurrentItems().size()) {
                        if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewSubItem || flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewMainItem) {
                            break;
                        }
                        indexTemp++;
                    }
                    // When the feed item has no following feed item or header, indexTemp is the
                    // list size, which ends this feed item's block.
                    if (indexTemp >= flexibleAdapter.getCurrentItems().size()) {
                        indexTemp = flexibleAdapter.getCurrentItems().size();
                    }
                    LogApp.debug("FeedCommentsFixing", "isCommentsVisible " + overviewSubItem.isCommentsVisible);

                    if (overviewSubItem.isCommentsVisible) {
                        overviewSubItem.feedOverviewItem.setComments(means);
                        overviewSubItem.isLast = false;
                        flexibleAdapter.updateItem(overviewSubItem);
                        // Expanded reply: scans the block for the row of the comment being replied
                        // to, found by matching the remembered commentItem's id. The new reply,
                        // taken as the last entry of that comment's replies, goes right after the
                        // comment row and its old replies. Example: comment row at 10 with 2 old
                        // replies and 3 in the new list gives insertion at 13.
                        if (isRepliedComment) {

                            FeedOverviewCommentItem previousCommentItem = null;

                            int countReviews = 0;
                            loop:
                            while (indexTempOriginal < flexibleAdapter.getCurrentItems().size()
                                    && !(flexibleAdapter.getCurrentItems().get(indexTempOriginal) instanceof FeedOverviewSubItem)
                                    && !(flexibleAdapter.getCurrentItems().get(indexTempOriginal) instanceof FeedOverviewMainItem)) {
                                countReviews += 1;
                                FeedOverviewCommentItem repliedCommentItem = previousCommentItem;
                                if (flexibleAdapter.getCurrentItems().get(indexTempOriginal) instanceof FeedOverviewCommentItem) {
                                    FeedOverviewCommentItem commentReplyCheck = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexTempOriginal);
                                    LogApp.debug("FeedCommentsFixing", "commentItem " +commentItem+" / "+commentReplyCheck.getId()+" / "+commentReplyCheck.getTitle());
                                    if (commentItem != null && commentReplyCheck.getId().equals(commentItem.getId())) {
                                        repliedCommentItem = commentReplyCheck;
                                    }
                                }
                                LogApp.debug("FeedCommentsFixing", "indexTemp "+indexTempOriginal+" / "+repliedCommentItem);

                                LogApp.debug("FeedCommentsFixing", "indexReplyComment " + countReviews);

                                if (repliedCommentItem != null) {
                                    for (FeedOverviewModel.FeedOverviewComment comment : means) {
                                        LogApp.debug("FeedCommentsFixing", "commentId " + commentId + " / " + comment.getId());

                                        if (comment.getId().equals(commentId)) {
                                            int replyIndex = countReviews + (comment.getReplies().size());

                                            LogApp.debug("FeedComments", "indexReplyComment " + replyIndex);
                                            LogApp.debug("FeedCommentsFixing", "item " + flexibleAdapter.getCurrentItems().get(indexTempOriginal + comment.getReplies().size()));

                                            String id2 = "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + (comment.getReplies().size() - 1) + "/" + (comment.getReplies().size() - 1);
                                            String title2 = repliedCommentItem.getId();
                                            boolean needsMargin = false;
                                            FeedOverviewCommentReplyItem subRepliedItem = new FeedOverviewCommentReplyItem(id2, title2, overviewSubItem, comment.getReplies().get(comment.getReplies().size() - 1), isParent,  presenter, overviewSubItem.feedOverviewItem, needsMargin);
                                            subRepliedItem.setCommentEditListener(this);
                                            subRepliedItem.setCommentItem(repliedCommentItem);
                                            subRepliedItem.setReplyCommentListener(this);
                                            LogApp.debug("FeedCommentsFixing", "indexReplyComment After " + replyIndex);

                                            flexibleAdapter.addItem( indexTempOriginal+comment.getReplies().size(),subRepliedItem );

                                            int position = indexTempOriginal + comment.getReplies().size();
                                            scrollToComment(position);

                                            break loop;
                                        }

                                    }
                                }
                                indexTempOriginal++;
                                previousCommentItem = repliedCommentItem;


                            }

                        } else {
                            // Expanded new comment: the last comment in the new list becomes a row
                            // inserted at indexTemp - 1, just before the block's last row.
                            FeedOverviewModel.FeedOverviewComment comment = means.get(means.size() - 1);
                            String id = "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + (means.size() - 1);
                            String title = overviewSubItem.getId();
                            boolean needsMargin = false;
                            if (means.size() - 1 < COMMENTS_START_LOAD_NUMBER) {
                                if (overviewSubItem.isLastForComment) {

                                    needsMargin = true;
                                }
                            }

                            FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem(id, title, comment, isParent,  presenter, overviewSubItem.feedOverviewItem, needsMargin, overviewSubItem);
                            commentItem.setReplyCommentListener(this);
                            commentItem.setCommentEditListener(this);
                            flexibleAdapter.addItem(indexTemp - 1, commentItem);
                            flexibleAdapter.updateItem(overviewSubItem);

                            LogApp.debug("FeedComments", "ADDED ");
                            scrollToComment(indexTemp - 1);
                        }
                        LogApp.debug("FeedCommentsFixing", "tempIndex " + indexTemp);
                        int hideIndex = indexTemp + 1;
                        LogApp.debug("FeedCommentsFixing", "FeedOverviewHideToItem " + (hideIndex < flexibleAdapter.getCurrentItems().size() ? flexibleAdapter.getCurrentItems().get(hideIndex) : null));
                        // Adds a hide row at indexTemp + 1 when that index is above 3 and the row
                        // now at indexTemp is not already a hide row. Its count is comments plus
                        // replies minus 3, and it is created in its expanded state.
                        if (hideIndex > COMMENTS_START_LOAD_NUMBER && indexTemp < flexibleAdapter.getCurrentItems().size() && !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewHideToItem)) {
                            String hideId = "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + hideIndex;
                            String hideParentId = overviewSubItem.getId();
                            FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(hideId, hideParentId, means.size() + amountReply - COMMENTS_START_LOAD_NUMBER, this, true, overviewSubItem.isLastForComment);
                            hideToItem.setTitle(overviewSubItem.getTitle());
                            flexibleAdapter.addItem(hideIndex, hideToItem);
                        }
                        return;
                    }

                    // Collapsed block: every row between the feed row and the next feed row or
                    // header is removed. The block is then rebuilt fully, and marked expanded when
                    // it holds more than three rows.
                    List<Integer> listNumbers = new ArrayList<>();
                    for (int k = indexTempOriginal; k < indexTemp; k++) {
                        listNumbers.add(k);
                    }
                    LogApp.debug("FeedComments", "removedIds " + listNumbers);
                    if (means.size() + amountReply > COMMENTS_START_LOAD_NUMBER) {
                        overviewSubItem.isCommentsVisible = true;
                    }
                    flexibleAdapter.removeItems(listNumbers);
                    overviewSubItem.feedOverviewItem.setComments(means);
                    overviewSubItem.isLast = false;
                    flexibleAdapter.updateItem(overviewSubItem);

                    // replies of the comments placed before the current one
                    int replyComment = 0;
                    for (int j = 0; j < means.size(); j++) {
                        FeedOverviewModel.FeedOverviewComment comment = means.get(j);
                        String id = "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + j;
                        String title = overviewSubItem.getId();
                        boolean needsMargin = false;
                        if (j == means.size() - 1 && j < COMMENTS_START_LOAD_NUMBER) {
                            if (overviewSubItem.isLastForComment) {

                                needsMargin = true;
                            }
                        }
                        FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem(id, title, comment, isParent, presenter, overviewSubItem.feedOverviewItem, needsMargin, overviewSubItem);
                        commentItem.setReplyCommentListener(this);
                        commentItem.setCommentEditListener(this);
                        if (j == means.size() - 1 && j < COMMENTS_START_LOAD_NUMBER
                                && (comment.getReplies() == null || comment.getReplies().size() == 0)) {
                            commentItem.isNeedsMargin = true;
                        }
                        LogApp.debug("FeedComments", "commentItemNew " + commentItem.getId());
                        commentItem.setTitle(overviewSubItem.getTitle());
                        // Comment j goes to feed row + j + 1 + the replies of earlier comments;
                        // its reply k goes to feed row + 2 + j + k plus the same offset. Example:
                        // feed row at 5 with A (1 reply) and B puts A at 6, A's reply at 7 and B
                        // at 8.
                        if (j == 0) {
                            flexibleAdapter.addItem(indexTempOriginal + j, commentItem);
                        } else {
                            replyComment += means.get(j - 1).getReplies() == null ? 0 : means.get(j - 1).getReplies().size();
                            flexibleAdapter.addItem(i + j + 1 + replyComment, commentItem);
                        }
                        LogApp.debug("FeedComments", "getReplies " + comment.getReplies());
                        if (comment.getReplies() != null && comment.getReplies().size() > 0) {
                            for (int k = 0; k < comment.getReplies().size(); k++) {
                                String id1 = "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + k;
                                String title1 = "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + j;
                                boolean isLastReplied = false;
                                if (k == means.size() - 1 && overviewSubItem.isLastForComment) {
                                    if (k == comment.getReplies().size() - 1) {
                                        isLastReplied = true;
                                    }
                                }
                                FeedOverviewCommentReplyItem subRepliedItem = new FeedOverviewCommentReplyItem(id1, title1, overviewSubItem, comment.getReplies().get(k), isParent, presenter, overviewSubItem.feedOverviewItem, isLastReplied);
                                subRepliedItem.setCommentEditListener(this);
                                subRepliedItem.setCommentItem(commentItem);
                                subRepliedItem.setReplyCommentListener(this);
                                int position;
                                if (j == 0) {
                                    position = i + 2 + j + k;
                                } else {
                                    position = i + 2 + j + k + replyComment;
                                }
                                flexibleAdapter.addItem(position, subRepliedItem);
                                if (comment.getReplies().size() - 1 == k) {
                                    scrollToComment(position);
                                }
                            }
                        } else if (j == 0) {
                            scrollToComment(i + j + 1);
                        } else {
                            scrollToComment(i + j + 1 + replyComment);
                        }
                        LogApp.debug("FeedComments", "commentsIndex " + j + " / " + means.size());
                        // After the last comment, a hide row in its expanded state goes after all
                        // rows when comments plus replies reach at least 4 rows. Example: 2
                        // comments and 2 replies put it at feed row + 2 + 1 + 2.
                        if (j == means.size() - 1 && COMMENTS_START_LOAD_NUMBER <= j + amountReply) {
                            String id2 = "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (j + 1 + amountReply);
                            String title2 = overviewSubItem.getId();
                            FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(id2, title2, means.size() + amountReply - COMMENTS_START_LOAD_NUMBER, this, true, overviewSubItem.isLastForComment);
                            hideToItem.setTitle(overviewSubItem.getTitle());
                            flexibleAdapter.addItem(i + 2 + j + amountReply, hideToItem);
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Smooth scroll to an adapter position so a newly added comment or reply comes into view.
     */
    private void scrollToComment(int position) {
        rvList.smoothScrollToPosition(position);
    }

    @Override
    public void commentAddedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    @Override
    public void commentEditSuccess(String result, String idRecyclerView) {
        makeActionOnCommentChanged(result,idRecyclerView);
    }

    @Override
    public void commentEditError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Replaces the like list of the matching feed row with the "data" array from the response and
     * redraws only that row. If the JSON cannot be parsed, the row gets an empty list.
     */
    @Override
    public void emojiAddedSuccess(String result, String idRecyclerView) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);

                if (overviewSubItem.getId().equals(idRecyclerView))
                {
                    List<FeedOverviewModel.FeedOverviewLike> likes = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        likes = gson.fromJson((jsonObject.getJSONArray("data")).toString(), new TypeToken<List<FeedOverviewModel.FeedOverviewLike>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    overviewSubItem.innerIsLiked = false;

                    overviewSubItem.feedOverviewItem.setLikes(likes);
                    flexibleAdapter.updateItem(overviewSubItem);

                    break;
                }


            }
        }
    }

    @Override
    public void emojiAddedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Removes the like locally without reading the response. With exactly one like, the list is
     * emptied without checking its user. Otherwise the first like whose user id equals
     * TotalApp.AID is removed, and the list stays unchanged if none matches.
     */
    @Override
    public void emojiRemovedSuccess(String result, String idRecyclerView) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (TextUtils.equals(overviewSubItem.getId(), idRecyclerView))
                {
                    List<FeedOverviewModel.FeedOverviewLike> likes = overviewSubItem.feedOverviewItem.getLikes();
                    if (likes.size() != 1) {
                        FeedOverviewModel.FeedOverviewLike like = null;
                        for (FeedOverviewModel.FeedOverviewLike inner : likes) {
                            if (TextUtils.equals(TotalApp.AID, inner.getUser().getUserId())) {
                                like = inner;
                                break;
                            }

                        }
                        if (like != null) {
                            likes.remove(like);
                        }
                    } else {
                        likes.clear();
                    }

                    overviewSubItem.innerIsLiked = false;
                    overviewSubItem.isEmojiClicked = false;

                    flexibleAdapter.updateItem(overviewSubItem);

                    break;
                }


            }
        }
    }

    @Override
    public void emojiRemovedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }


    /**
     * Toggles a feed item's comment block when its hide row is tapped; remoteId is the feed row's
     * id. The feed item's comments come from mapElementFull, found by the row's day key and feed
     * id. Both paths remove the current block rows by position and re-insert new ones, then
     * return.
     */
    @Override
    public void onHideCommentClickListener(String remoteId) {
        LogApp.debug("HideTag", "onHideCommentClickListener parentId " + remoteId);

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                FeedOverviewSubItem subItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (subItem.getId().equals(remoteId)) {
                    LogApp.debug("HideTag", "isCommentsVisible " + i + " / " + subItem.isCommentsVisible);
                    if (!subItem.isCommentsVisible) {
                        // expands: shows all comments and replies
                        subItem.isCommentsVisible = true;
                        // Expanding assumes the collapsed layout of three rows plus a hide row,
                        // and removes those four positions after the feed row.
                        List<Integer> listNumbers = new ArrayList<>();
                        for (int j = 0; j <= COMMENTS_START_LOAD_NUMBER; j++) {
                            listNumbers.add((i + j + 1));
                        }
                        flexibleAdapter.removeItems(listNumbers);
                        LogApp.debug("HideTag", "flexibleAdapter AFTER " + flexibleAdapter.getCurrentItems().size());
                        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> key : mapElementFull.entrySet()) {
                            LogApp.debug("HideTag", "getTitle " + subItem.getTitle() + " / " + key.getKey());
                            if (subItem.getDate().equals(key.getKey())) {
                                for (int k = 0; k < key.getValue().size(); k++) {
                                    if (subItem.feedOverviewItem.getId().equals(key.getValue().get(k).getId())) {
                                        List<FeedOverviewModel.FeedOverviewComment> listComments = key.getValue().get(k).getComments();
                                        LogApp.debug("HideTag", "listComments " + listComments.size());

                                        int amountReply = 0;

                                        for (int j = 0; j < listComments.size(); j++) {

                                            if (listComments.get(j).getReplies() != null) {
                                                amountReply += listComments.get(j).getReplies().size();
                                            }
                                        }
                                        int replyComment = 0;

                                        // Inserts every comment and reply with the same offsets as
                                        // in makeActionOnCommentChanged: comment j at feed + j + 1
                                        // + earlier replies, and reply m at feed + j + m + 2 plus
                                        // that offset. A hide row for collapsing is always added
                                        // after the last comment.
                                        for (int j = 0; j < listComments.size(); j++) {
                                            FeedOverviewModel.FeedOverviewComment comment = listComments.get(j);
                                            String id = "FeedOverviewCommentItem" + subItem.mainIndex + "/" + i + "/" + j;
                                            String title = subItem.getId();

                                            FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem(id, title, comment, isParent, presenter, key.getValue().get(k), false, subItem);
                                            commentItem.setReplyCommentListener(this);
                                            commentItem.setCommentEditListener(this);
                                            commentItem.setTitle(key.getKey());
                                            if (j == 0) {
                                                flexibleAdapter.addItem(i + j + 1, commentItem);
                                            } else {
                                                replyComment += listComments.get(j - 1).getReplies() == null ? 0 : listComments.get(j - 1).getReplies().size();
                                                flexibleAdapter.addItem(i + j + 1 + replyComment, commentItem);
                                            }
                                            if (comment.getReplies() != null && comment.getReplies().size() > 0) {
                                                for (int m = 0; m < comment.getReplies().size(); m++) {
                                                    String idH = "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + j + "/" + m;
                                                    String titleH = "FeedOverviewCommentItem" + subItem.mainIndex + "/" + i + "/" + j;
                                                    FeedOverviewCommentReplyItem subRepliedItem = new FeedOverviewCommentReplyItem(idH, titleH, subItem, comment.getReplies().get(m), isParent, presenter, key.getValue().get(k), false);
                                                    subRepliedItem.setCommentEditListener(this);
                                                    subRepliedItem.setCommentItem(commentItem);
                                                    subRepliedItem.setReplyCommentListener(this);
                                                    if (j == 0) {
                                                        flexibleAdapter.addItem(i + j + m + 2, subRepliedItem);
                                                    } else {
                                                        flexibleAdapter.addItem(i + j + m + 2 + replyComment, subRepliedItem);
                                                    }
                                                }
                                            }
                                            if (j == listComments.size() - 1) {
                                                String hideId = "FeedOverviewHideToItem" + subItem.mainIndex + "/" + i + "/" + (j + 1 + amountReply);
                                                FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(hideId, remoteId, listComments.size() + amountReply - COMMENTS_START_LOAD_NUMBER, this, true, subItem.isLastForComment);
                                                hideToItem.setTitle(key.getKey());
                                                flexibleAdapter.addItem(i + 2 + j + amountReply, hideToItem);
                                            }
                                        }
                                        return;
                                    }

                                }
                                return;
                            }
                        }
                        return;
                    } else {
                        // collapses: keeps only the first comment rows
                        subItem.isCommentsVisible = false;
                        // Collapsing matches the model object itself rather than its id. It then
                        // removes one row per comment and reply plus the hide row, so an expanded
                        // block with 2 comments and 3 replies loses 6 rows.
                        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> key : mapElementFull.entrySet()) {

                            if (subItem.getDate().equals(key.getKey())) {
                                for (int j = 0; j < key.getValue().size(); j++) {
                                    if (subItem.feedOverviewItem.equals(key.getValue().get(j))) {
                                        int amountCommentsPrev = key.getValue().get(j).getComments().size();
                                        int amountRepliesTotal = 0;
                                        for (int k = 0; k < key.getValue().get(j).getComments().size(); k++) {
                                            if (key.getValue().get(j).getComments().get(k).getReplies() != null) {
                                                amountRepliesTotal += key.getValue().get(j).getComments().get(k).getReplies().size();

                                            }

                                        }
                                        int amountCurrColls = 0;
                                        amountCurrColls += amountCommentsPrev;
                                        amountCurrColls += amountRepliesTotal;

                                        List<Integer> listNumbers = new ArrayList<>();
                                        for (int k = 0; k <= amountCurrColls; k++) {
                                            listNumbers.add((i + k + 1));
                                        }
                                        flexibleAdapter.removeItems(listNumbers);
                                        LogApp.debug("HideTag", "listNumber " + listNumbers.size());

                                        LogApp.debug("HideTag", "amountReply Total " + amountRepliesTotal);
                                        int replies = 0;
                                        int amountCommentsExposed = 0;

                                        // Rebuilds up to three rows, counting comments and replies
                                        // together, then places a hide row and returns. Example: A
                                        // with 1 reply, B and C gives A at feed + 1, its reply at
                                        // + 2, B at + 3, and the hide row at + 4 when C is
                                        // reached.
                                        for (int p = 0; p < key.getValue().get(j).getComments().size(); p++) {
                                            int myReplies = 0;
                                            if (key.getValue().get(j).getComments().get(p).getReplies() != null) {
                                                myReplies = key.getValue().get(j).getComments().get(p).getReplies().size();
                                            }
                                            if (p != 0) {
                                                replies += (key.getValue().get(j).getComments().get(p - 1).getReplies() == null) ? 0 : (key.getValue().get(j).getComments().get(p - 1).getReplies().size());
                                            }
                                            LogApp.debug("HideTag", "amountCommentsExposed " + amountCommentsExposed);

                                            if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {
                                                String id = "FeedOverviewHideToItem" + subItem.mainIndex + "/" + i + "/" + p;

                                                FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(id, remoteId, (key.getValue().get(j).getComments().size() + amountRepliesTotal) - COMMENTS_START_LOAD_NUMBER, this, false, subItem.isLastForComment);
                                                hideToItem.setTitle(key.getKey());
                                                flexibleAdapter.addItem(i + p + 1 + replies, hideToItem);
                                                return;
                                            }


                                            String id = "FeedOverviewCommentItem" + subItem.mainIndex + "/" + i + "/" + p;
                                            String title = subItem.getId();

                                            FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem(id, title, key.getValue().get(j).getComments().get(p), isParent, presenter, key.getValue().get(j), p == key.getValue().get(j).getComments().size() - 1,subItem);
                                            commentItem.setReplyCommentListener(this);
                                            commentItem.setCommentEditListener(this);
                                            commentItem.setTitle(key.getKey());

                                            if (p == 0) {
                                                flexibleAdapter.addItem(i + p + 1, commentItem);

                                            } else {
                                                flexibleAdapter.addItem(i + p + 1 + replies, commentItem);

                                            }

                                            amountCommentsExposed += 1;

                                            FeedOverviewModel.FeedOverviewComment comment = key.getValue().get(j).getComments().get(p);

                                            if (comment.getReplies() != null && comment.getReplies().size() > 0) {
                                                for (int m = 0; m < comment.getReplies().size(); m++) {
                                                    LogApp.debug("HideTag", "amountCommentsExposed Reply " + amountCommentsExposed);

                                                    if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {
                                                        String id3 = "FeedOverviewHideToItem" + subItem.mainIndex + "/" + i + "/" + p;
                                                        FeedOverviewHideToItem hideToItem1 = new FeedOverviewHideToItem(id3, remoteId, (key.getValue().get(j).getComments().size() + amountRepliesTotal) - COMMENTS_START_LOAD_NUMBER, this, false, subItem.isLastForComment);
                                                        hideToItem1.setTitle(key.getKey());
                                                        flexibleAdapter.addItem(i + COMMENTS_START_LOAD_NUMBER + 1, hideToItem1);
                                                        return;
                                                    }
                                                    String idH = "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + p + "/" + m;
                                                    String titleH = "FeedOverviewCommentItem" + subItem.mainIndex + "/" + i + "/" + p;
                                                    boolean needsMargin = p == key.getValue().get(j).getComments().size() - 1 && subItem.isLastForComment && m == comment.getReplies().size() - 1;
                                                    FeedOverviewCommentReplyItem subRepliedItem = new FeedOverviewCommentReplyItem(idH, titleH, subItem, comment.getReplies().get(m), isParent, presenter, key.getValue().get(j), needsMargin);
                                                    subRepliedItem.setCommentEditListener(this);
                                                    subRepliedItem.setCommentItem(commentItem);
                                                    subRepliedItem.setReplyCommentListener(this);
                                                    flexibleAdapter.addItem(i + 2 + p + m, subRepliedItem);
                                                    amountCommentsExposed += 1;
                                                }
                                            }
                                        }
                                        return;
                                    }

                                }
                                return;
                            }
                        }
                        return;
                    }

                }

            }
        }
    }
    /**
     * Avatar shown beside the comment box. It is looked up in init and filled by
     * setAvatarForComment whenever the panel is opened.
     */
    ImageView ivIcon;
    /**
     * Opens the detail screen for a feed item, using the parent variant of FeedOverviewActions
     * when the fragment runs for a parent.
     */
    @Override
    public void viewResponseSuccess(String feedId, String remoteUrl, String name, String description, String createdAt, boolean isRoomNeeded) {
        if (isParent) {
            FeedOverviewActions.makeIntentNavigationToParent((getActivity()), remoteUrl, name, feedId, description, createdAt, isRoomNeeded);

        } else {
            FeedOverviewActions.makeIntentNavigation((getActivity()), remoteUrl, name, feedId, description, createdAt, isRoomNeeded);

        }
    }

    @Override
    public void viewResponseError(String error, String name, String id, boolean isRoomNeeded) {

        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }



    @Override
    public void editResponseSuccess(String remoteUrl, String name, String feedId, String description, String createdAt, boolean isRoomNeeded) {
        FeedOverviewActions.makeIntentNavigationToEdit((getActivity()), name, remoteUrl, feedId, description, createdAt, isRoomNeeded);
    }

    @Override
    public void editResponseError(String error, String name, String remoteUrl, String feedId, boolean isRoomNeeded) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getResultFullMessage(error));
        }
    }


    /**
     * Replaces the adapter with a new one over the given rows, so every load rebuilds the whole
     * list. FeedOverviewHead is added as a scrollable header, which is why the click callbacks
     * treat position 2 as the first feed row and position 3 as its first comment. Endless
     * scrolling shows a ProgressItem at the end and calls onLoadMore.
     */
    private void showData(List<FlexibleAdapter.IFlexible> newList) {
        overviewHead = new FeedOverviewHead(isParent);

        flexibleAdapter = new BaseFlexibleAdapter(newList);
        flexibleAdapter.addListener(this);
        flexibleAdapter
                // Enable ALL animations for newly added items.
                .setAnimateToLimit(Integer.MAX_VALUE)
                .expandItemsAtStartUp()
                .setAnimationOnReverseScrolling(true);
        flexibleAdapter.addScrollableHeader(overviewHead);

        flexibleAdapter.setEndlessScrollThreshold(THRESHOLD_LOAD_NUMBER);

        ProgressItem progressItem = new ProgressItem();
        flexibleAdapter.setEndlessScrollListener(this, progressItem);
        // A one-column grid manager, so rows stack as a plain vertical list while allowing smooth
        // scrolling to positions.
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(getActivity(), 1);

        rvList.setLayoutManager(layoutManager);

        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Turns one page of feed items into flat rows: a day header, then for each item its feed row
     * and up to three comment or reply rows plus a hide row. lastId is taken from the last item
     * before the date sort and saved as "pref_last_id". Items with a null datetime are left out of
     * both day maps and get no rows. Two datetimes that fail to parse compare as equal.
     */
    private List<FlexibleAdapter.IFlexible> createFlexibleList(FeedOverviewModel feedModel, boolean isAdded) {
        if (feedModel.getFeed().size() > 0) {
            if (feedModel.getFeed().get(feedModel.getFeed().size() - 1).getId() != null) {
                lastId = feedModel.getFeed().get(feedModel.getFeed().size() - 1).getId();

            }
        }

        preferences.edit().putString("pref_last_id", lastId).apply();
        List<FlexibleAdapter.IFlexible> newList = new ArrayList<>();
        Collections.sort(
                feedModel.getFeed(),
                (o1, o2) -> {
                    try {
                        Date a = (o1.getDatetime().contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT).parse(o1.getDatetime());
                        Date b = (o2.getDatetime().contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT).parse(o2.getDatetime());
                        return b.compareTo(a);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                });

        LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElement = new LinkedHashMap<>();
        for (int i = 0; i < feedModel.getFeed().size(); i++) {
            if (feedModel.getFeed().get(i).getDatetime() != null) {
                String time = DateUtils.getDateFromISO(feedModel.getFeed().get(i).getDatetime());
                if (mapElement.containsKey(time)) {
                    mapElement.get(time).add(feedModel.getFeed().get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> tempList = new ArrayList<>();
                    tempList.add(feedModel.getFeed().get(i));
                    mapElement.put(time, tempList);
                }
                if (mapElementFull.containsKey(time)) {
                    mapElementFull.get(time).add(feedModel.getFeed().get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> tempList = new ArrayList<>();
                    tempList.add(feedModel.getFeed().get(i));
                    mapElementFull.put(time, tempList);
                }
            }
        }
        LogApp.debug("FeedSectionLoad", "mapElement " + mapElement.size());
        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> fullMapDate : mapElement.entrySet()) {

            FeedOverviewSubItem overviewSubItem = null;
            FlexibleAdapter.IFlexible item = null;

            try {
                String id = "FeedOverviewMainItem" + index;
                Date date = FEED_DATE_FORMAT_PART.parse(fullMapDate.getKey());

                item = new FeedOverviewMainItem(id, date);

                ((FeedOverviewMainItem) item).setTitle(fullMapDate.getKey());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            index++;
            LogApp.debug("FeedSection", "Key Date " + fullMapDate.getKey());

            // false when the date header is already shown by the current adapter
            boolean isAdded2 = true;
            // When appending to a shown list, finds the last feed row in the adapter. If its title
            // matches this day, or it is "new", the day continues and no header is added. isAdded
            // forces the header anyway.
            if (flexibleAdapter != null && flexibleAdapter.getCurrentItems().size() > 1) {
                for (int k = flexibleAdapter.getCurrentItems().size() - 1; k >= 0; k--) {
                    if (flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewSubItem) {
                        overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(k);

                        break;
                    }
                }
                if (overviewSubItem.getTitle().contains(fullMapDate.getKey()) || overviewSubItem.getTitle().equals("new")) {
                    isAdded2 = false;
                } else {
                    // When a new day starts with a full page of items, the previous last feed row
                    // is marked last and redrawn.
                    if (fullMapDate.getValue().size() == PAGINATIONS_ITEMS_LIMIT) {
                        overviewSubItem.isLast = true;
                        flexibleAdapter.updateItem(overviewSubItem);

                    }
                }
            }
            if (isAdded2 || isAdded) {
                newList.add(item);
            }
            boolean isFirstInGroup = isAdded2 || isAdded;

            // A day group smaller than a page has its final row drawn as the list end. If that
            // final item has no comments, the flag is cleared after its feed row is built.
            boolean isLast = fullMapDate.getValue().size() < PAGINATIONS_ITEMS_LIMIT;
            LogApp.debug("FeedSectionObject", "isLast " + isLast);

            LogApp.debug("FeedSectionLoad", "Size " + fullMapDate.getValue().size());
            for (int itemPos = 0; itemPos < fullMapDate.getValue().size(); itemPos++) {
                FeedOverviewModel.FeedOverviewItem overviewItem = fullMapDate.getValue().get(itemPos);

                boolean isCommentsNeed = false;
                if (overviewItem != null && overviewItem.getComments() != null && overviewItem.getComments().size() != 0) {
                } else {
                    isCommentsNeed = true;
                }
                overviewItem.getSubject().setImage(overviewItem.getSubject().getImage() + "?" + System.currentTimeMillis() / 1000);

                overviewSubItem = new FeedOverviewSubItem(getActivity(), "FeedOverviewSubItem" + index + "/Element/" + itemPos, overviewItem, isParent, presenter, size, isFirstInGroup, isLast && itemPos == fullMapDate.getValue().size() - 1&&isCommentsNeed, this);

                overviewSubItem.isLastForComment = isLast && itemPos == fullMapDate.getValue().size() - 1;
                if (itemPos == fullMapDate.getValue().size() - 1 && isCommentsNeed) {
                    isLast = false;
                }
                overviewSubItem.setTitle(fullMapDate.getKey());

                overviewSubItem.setDate(fullMapDate.getKey());
                overviewSubItem.mainIndex = index;
                newList.add(overviewSubItem);
                LogApp.debug("FeedComments", "getComments " + fullMapDate.getKey() + " / " + overviewItem.getComments());
                int amountReply = 0;

                if ((overviewItem.getComments() != null) && (overviewItem.getComments().size() != 0)) {
                    for (int j = 0; j < overviewItem.getComments().size(); j++) {
                        amountReply += overviewItem.getComments().get(j).getReplies() != null ? overviewItem.getComments().get(j).getReplies().size() : 0;
                        LogApp.debug("FeedComments", "totalAmountReplied " + amountReply);
                    }
                    LogApp.debug("FeedComments", "Comments SIZE " + overviewItem.getComments().size());
                    // currComments sums the replies of earlier comments, so j + currComments is
                    // the number of rows already shown. A comment is added only while that stays
                    // below 3.
                    int currComments = 0;

                    loop:
                    for (int j = 0; j < overviewItem.getComments().size(); j++) {

                        LogApp.debug("FeedComments", " getReplies " + overviewItem.getComments().get(j).getReplies());
                        if (j > 0) {
                            currComments += overviewItem.getComments().get(j - 1).getReplies() != null ? overviewItem.getComments().get(j - 1).getReplies().size() : 0;

                        }
                        LogApp.debug("FeedComments", "indexInner " + j+" amountPreviousCommentsReplies "+currComments);
                        if (j + currComments < COMMENTS_START_LOAD_NUMBER) {
                            FeedOverviewModel.FeedOverviewComment comment = overviewItem.getComments().get(j);

                            String id = "FeedOverviewCommentItem" + index + "/" + itemPos + "/" + j;
                            String title = "FeedOverviewSubItem" + index + "/Element/" + itemPos;

                            FeedOverviewCommentItem commentItem = new FeedOverviewCommentItem(id, title, comment, isParent, presenter, overviewItem, j == overviewItem.getComments().size() - 1 && overviewSubItem.isLastForComment,overviewSubItem);
                            commentItem.setReplyCommentListener(this);
                            commentItem.setCommentEditListener(this);
                            if (j == overviewItem.getComments().size() - 1 && j < COMMENTS_START_LOAD_NUMBER
                                    && (comment.getReplies() == null || comment.getReplies().size() == 0)) {
                                commentItem.isNeedsMargin = true;
                            }
                            commentItem.setTitle(fullMapDate.getKey());
                            newList.add(commentItem);
                            LogApp.debug("FeedComments", "Replied Comments " + comment.getReplies());
                            if (comment.getReplies() != null && comment.getReplies().size() > 0) {
                                for (int l = 0; l < comment.getReplies().size(); l++) {
                                    // A reply that would be the fourth row becomes a hide row
                                    // instead, ending this item's comments. Example: A with no
                                    // replies and B with 2 replies give A, B, B's first reply,
                                    // then a hide row counting (2 + 2) - 3 = 1.
                                    if (j + l + 1 + currComments == COMMENTS_START_LOAD_NUMBER) {
                                        id = "FeedOverviewHideToItem" + index + "/" + itemPos + "/" + j;
                                        title = "FeedOverviewSubItem" + index + "/Element/" + itemPos;
                                        FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(id, title, ( overviewItem.getComments().size() + amountReply) - COMMENTS_START_LOAD_NUMBER, this, false, overviewSubItem.isLastForComment && itemPos == fullMapDate.getValue().size() - 1);
                                        hideToItem.setTitle(fullMapDate.getKey());
                                        newList.add(hideToItem);
                                        if (itemPos == fullMapDate.getValue().size() - 1 && isLast) {
                                            isLast = false;
                                        }
                                        break loop;
                                    }
                                    id = "FeedOverviewCommentReplyItem" + index + "/" + itemPos + "/" + j + "/" + l;
                                    title = "FeedOverviewCommentItem" + index + "/" + itemPos + "/" + j;
                                    FeedOverviewModel.FeedReplyComment reply = comment.getReplies().get(l);
                                    FeedOverviewCommentReplyItem subRepliedItem;

                                    if (j == overviewItem.getComments().size() - 1  && overviewSubItem.isLastForComment && l == comment.getReplies().size() - 1) {
                                        subRepliedItem = new FeedOverviewCommentReplyItem(id, title, overviewSubItem, reply, isParent, presenter, overviewItem, true);

                                    } else {
                                        subRepliedItem = new FeedOverviewCommentReplyItem(id, title, overviewSubItem, reply, isParent, presenter, overviewItem, false);

                                    }
                                    subRepliedItem.setCommentEditListener(this);
                                    subRepliedItem.setCommentItem(commentItem);
                                    subRepliedItem.setReplyCommentListener(this);
                                    newList.add(subRepliedItem);

                                }
                            }

                        }else {
                            // A comment that would be the fourth row or later becomes the hide
                            // row. Example: four comments without replies show three rows and a
                            // hide row counting 1.
                            String id2 = "FeedOverviewHideToItem" + index + "/" + itemPos + "/" + j;
                            String title2 = "FeedOverviewSubItem" + index + "/Element/" + itemPos;
                            FeedOverviewHideToItem hideToItem = new FeedOverviewHideToItem(id2,title2, (overviewItem.getComments().size() + amountReply) - COMMENTS_START_LOAD_NUMBER, this, false, overviewSubItem.isLastForComment&& itemPos == fullMapDate.getValue().size()-1);
                            hideToItem.setTitle(fullMapDate.getKey());
                            newList.add(hideToItem);
                            if(itemPos == fullMapDate.getValue().size()-1&&isLast){
                                isLast = false;
                            }
                            break loop;

                        }
                    }
                }
                isFirstInGroup = false;
            }
        }

        return newList;
    }

    /**
     * The message appears only when the first loaded page was a full page. A feed shorter than one
     * page ends without it.
     */
    @Override
    public void noMoreLoad(int newItemsSize) {
        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() == PAGINATIONS_ITEMS_LIMIT) {
            CroutonUtils.showMsgFailure(getActivity(), getString(R.string.no_more_items_load));
        }
        LogApp.debug("FeedSectionLoad", "noMoreLoad " + newItemsSize);
    }

    /**
     * Requests the next page after lastId with the saved filters and the hiding flag set; the
     * result arrives in showLoadMoreResult.
     */
    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        LogApp.debug("FeedSectionLoad", "onLoadMore " + lastPosition + " currentPage " + currentPage);

        loadDataWithFilter(true,true,false,lastId);


    }

    /**
     * Picks the saved login whose id equals TotalApp.AID and whose system matches the current
     * domain. Without a match, currentUser keeps its previous value.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            List<UserLoginModel> admins = OtherUtils.getSavedUsers(cursor);
            for (UserLoginModel m : admins) {
                if (TextUtils.equals(m.getId(), TotalApp.AID) && TextUtils.equals(m.getSystem(), TotalApp.getDomain())) {
                    currentUser = m;
                    break;
                }
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Loads every row of the saved admins table, ordered by admin_id ascending, for
     * onLoadFinished.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "admin_id ASC";
        return new CursorLoader(applicationContext,
                BabysContentProvider.CONTENT_URI_ADMINS, null, selection,
                selectionArgs, sortOrder);
    }

    /**
     * Reads the saved filter sets again and builds the request arrays. Child, admin and room
     * entries are parsed as the integer after "/setBabySpace/", so "a/setBabySpace/17" gives 17.
     * Within the loops, the local index shadows the row counter field.
     */
    private void loadDataWithFilter(boolean isLastId,boolean isHidingNeeded,boolean isRefresh,String lastIdTemp) {
        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);
        if (TotalApp.isAdmin())
            roomsSet = preferences.getStringSet("pref_room", null);

        actions = new JSONArray();
        sections = new JSONArray();
        children = new JSONArray();
        admins = new JSONArray();
        rooms = new JSONArray();

        // Every element of each saved set goes into the matching filter array.
        if (actionSet != null) {
            for (String actionID : actionSet) {
            actions.put(actionID);
            }
        }
        if (sectionSet != null) {
            for (String sectionID : sectionSet) {
            sections.put(sectionID);
            }
        }
        if (childrenSet != null) {
            for (String childID : childrenSet) {
            String keyword = "/setBabySpace/";
            int index = childID.indexOf(keyword) + keyword.length();
            String sub = childID.substring(index);
            children.put(Integer.parseInt(sub.trim()));
            }
        }
        if (adminSet != null) {
            for (String adminID : adminSet) {
            String keyword = "/setBabySpace/";
            int index = adminID.indexOf(keyword) + keyword.length();
            String sub = adminID.substring(index);
            admins.put(Integer.parseInt(sub.trim()));
            }
        }
        if (TotalApp.isAdmin()) {
            if (roomsSet != null) {
                for (String roomID : roomsSet) {
                String keyword = "/setBabySpace/";
                int index = roomID.indexOf(keyword) + keyword.length();
                String sub = roomID.substring(index);
                rooms.put(Integer.parseInt(sub.trim()));
                }
            }
        }

        // "last_id" is only added for paging; a refresh omits it and starts from the newest items.
        JSONObject additionalParams = new JSONObject();
        try {
            additionalParams.put("limit", PAGINATIONS_ITEMS_LIMIT);
            LogApp.debug("FeedSectionLoad", "isLastIdNeed " + isLastId + " lastId " + lastIdTemp);

            if (isLastId) {
                additionalParams.put("last_id", lastIdTemp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), sections, actions, children, admins, rooms, additionalParams, false, isHidingNeeded,isRefresh);

    }

    /**
     * Asks a parent to complete pending registrations. Sign opens RegisterClockParentActivity, and
     * cancel only dismisses the dialog.
     */
    private void dialogRegisterAccept() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // back button or touch outside can't discard the dialog
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign), (dialog, id) -> {
                    startActivity(new Intent(getActivity(), RegisterClockParentActivity.class));
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> {
                    dialog.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.register_accept));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Row id sent with a new comment. It is set by every click callback.
     */
    String itemId;

    /**
     * Switches the panel to new-comment mode for the tapped feed row and clears any remembered
     * comment row. When opening, it records the row's screen position and checks whether it is the
     * first feed row at position 2 before showing the keyboard. The avatar is refreshed in both
     * cases.
     */
    @Override
    public void onCommentClicked(boolean isOpen, String id, String id2, String date, FeedOverviewSubItem overviewSubItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));

        itemId = id;
        feedId = id2;
        subItem = overviewSubItem;
        commentItem = null;
        isRepliedComment = false;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "onCommentClicked TotalApp.ImageName " + TotalApp.ImageName);
        if (isOpen) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();

            overviewSubItem.trickView.getLocationOnScreen(location);
            isFirstClicked = ((FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2)).getId().equals(overviewSubItem.getId());

            OtherUtils.showKeyboard(applicationContext, edtComment);
        }
        setAvatarForComment(ivIcon);


    }

    /**
     * Switches to reply mode for a comment row. isFirstClicked holds only when that row is at
     * position 3, the first comment under the first feed row.
     */
    @Override
    public void onReplyClicked(boolean isOpen, String id, String id2, String name, String name2, FeedOverviewCommentItem commentItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));
        itemId = id;
        commentId = id2;
        this.commentItem = commentItem;
        feedId = name;
        isRepliedComment = true;
        isEditComment = false;
        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);
        if (isOpen) {


            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();


            commentItem.trickView.getLocationOnScreen(location);
            if(flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                isFirstClicked = ((FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3)).getId().equals(commentItem.getId());

            }
            else {
                isFirstClicked =false;

            }
            OtherUtils.showKeyboard(applicationContext, edtComment);
        }
        setAvatarForComment(ivIcon);

    }


    /**
     * Reply to a reply: the reply goes to the parent comment (id2), whose row is looked up so
     * makeActionOnCommentChanged can place the new reply after it. subItem is cleared so the
     * keyboard handlers skip the feed row, and the first-row layout is never used.
     */
    @Override
    public void onReplyClicked(boolean isOpen, String id, String id2, String name, String name2, FeedOverviewCommentReplyItem replyItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));
        itemId = id;
        commentId = id2;
        this.replyItem = replyItem;
        this.commentItem = null;
        for (Object row : flexibleAdapter.getCurrentItems()) {
            if (row instanceof FeedOverviewCommentItem && id2.equals(((FeedOverviewCommentItem) row).getFeedOverviewComment().getId())) {
                this.commentItem = (FeedOverviewCommentItem) row;
                break;
            }
        }
        subItem = null;
        feedId = name;
        isRepliedComment = true;
        isEditComment = false;
        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);
        if (isOpen) {


            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();


            replyItem.trickView.getLocationOnScreen(location);
            isFirstClicked = false;


            OtherUtils.showKeyboard(applicationContext, edtComment);
        }
        setAvatarForComment(ivIcon);

    }

    /**
     * Switches to edit mode and fills the box with the existing text, with the cursor at the end.
     * Because isEditComment is set, the keyboard listener keeps this text. isReplied chooses
     * whether the comment row or the reply row supplies the screen position and the first-row
     * check.
     */
    @Override
    public void onCommentEdit(boolean isOpen, String id, String commentItemId, String id3, String name, FeedOverviewSubItem overviewSubItem, FeedOverviewCommentItem commentItem, FeedOverviewCommentReplyItem replyItem, boolean isReplied, String comment) {

        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_edit_comment));
        itemId = id;
        commentId = commentItemId;
        this.commentItem = commentItem;
        feedId = id3;
        this.replyItem = replyItem;
        isRepliedComment = isReplied;
        isEditComment = true;
        LogApp.debug("FeedCommentsFixing", "onCommentEdit TotalApp.ImageName " + TotalApp.ImageName);
        if (!isReplied) {
            if (isOpen) {


                rlComments.setVisibility(View.VISIBLE);
                edtComment.requestFocus();
                commentItem.trickView.getLocationOnScreen(location);
                isFirstClicked = ((FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2)).getId().equals(overviewSubItem.getId());
                OtherUtils.showKeyboard(applicationContext, edtComment);
            }
        } else {

            if (isOpen) {


                rlComments.setVisibility(View.VISIBLE);
                edtComment.requestFocus();


                replyItem.trickView.getLocationOnScreen(location);
                if (flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                    isFirstClicked = ((FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3)).getId().equals(commentItem.getId());

                } else {
                    isFirstClicked = false;

                }
                OtherUtils.showKeyboard(applicationContext, edtComment);
            }
        }
        edtComment.setText(comment);
        edtComment.setSelection(comment.length());
        setAvatarForComment(ivIcon);

    }

    /**
     * Uses the saved avatar bytes of currentUser when present; otherwise shows the parent or admin
     * default drawable.
     */
    private void setAvatarForComment(ImageView ivIcon) {
        if (currentUser != null && currentUser.getImgArray() != null && currentUser.getImgArray().length > 0) {
            ivIcon.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(currentUser.getImgArray())));
        } else {
            if (isParent) {
                PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_parentalaccess), ivIcon);
            } else {
                PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_admin), ivIcon);
            }
        }
    }

    /**
     * The host activity cast to ActivityNavigateMoxy; initView also relies on the host being of
     * this type.
     */
    public ActivityNavigateMoxy getParentActivity() {
        return (ActivityNavigateMoxy) super.getActivity();
    }


    @Override
    public int getLayoutRes() {
        return R.layout.activity_feed_overview;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.livefeed_overview_toolbar;
    }
}

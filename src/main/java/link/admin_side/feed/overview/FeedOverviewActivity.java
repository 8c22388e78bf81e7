/*
 * Shows the live feed as one flat RecyclerView list built with FlexibleAdapter: day header rows, a
 * row per post, and under each post up to three comment and reply rows with a hide row that
 * expands or collapses the rest. The presenter's network answers come back through the
 * FeedOverviewView callbacks. These parse the JSON with Gson and then either rebuild the whole
 * adapter through createFlexibleList and showData, or splice rows in and out at positions computed
 * from comment and reply counts. Filters come from the "prefs_filters" preferences or from a local
 * broadcast. Endless scrolling pages by lastId, and a top refresh is split against the stored top
 * id. Row click callbacks store the target rows, ids and the isEditComment and isRepliedComment
 * flags, which the send button and makeActionOnCommentChanged read later, so a click must come
 * before a send.
 */
package link.admin_side.feed.overview;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollGridLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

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
 * Serves as the presenter's view and as the listener for endless scrolling, hide-row taps,
 * comment, reply and edit clicks, and the cursor loader for saved admins. Every callback works on
 * the same adapter list and finds rows by scanning positions and checking row types. Row positions
 * are therefore the shared coordinate system: a post row is followed by its comment, reply and
 * hide rows until the next post row, the next day header or the end of the list.
 */
public class FeedOverviewActivity extends ActivityNavigateMoxy
                                    implements FeedOverviewView,
                                    FlexibleAdapter.EndlessScrollListener,
                                    FeedOverviewHideToItem.CommentsHidingLisneter,
                                    CommentListener,
                                    ReplyCommentListener,
                                    CommentEditListener,
                                    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Remaining items before the next page is requested
     */
    public static final int THRESHOLD_LOAD_NUMBER = 3;

    /**
     * How many items are loaded per page
     */
    public static final int PAGINATIONS_ITEMS_LIMIT = 10;

    /**
     * Number of comment and reply rows shown under a post before a hide row stands in for the
     * rest. For example, two comments with one reply each show comment, reply, comment, and then a
     * hide row counting 2 + 2 − 3 = 1.
     */
    public static final int COMMENTS_START_LOAD_NUMBER = 3;

    /**
     * Max length of a feed description
     */
    public static final int FEED_DESC_MAX_CHARS = 200;

    /**
     * Preferences key in the "prefs_filters" file for the id of the newest post. showResult and
     * showLoadMoreTopResult write it, and a top refresh reads it to tell new posts from old ones.
     */
    public static final String PREF_TOP_ID = "pref_top_id";

    /**
     * Local broadcast action whose intent extras carry new filter selections; broadcastReceiver
     * listens for it from onCreate until onDestroy.
     */
    public static final String FEED_CHANGED = "feedChanged";

    /**
     * Date formats
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

    /**
     * Chosen when a post datetime contains the letter T; this pattern takes a numeric zone offset,
     * while datetimes without T go through FEED_DATE_FORMAT.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT_WTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK);

    /**
     * Parses the day keys that DateUtils.getDateFromISO yields, giving each day header row its
     * date.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT_PART = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);

    /**
     * UI
     */
    ImageView ivIcon;

    Handler handler;
    /**
     * Screen height in pixels from the default display metrics, read again on every init call.
     */
    int heightPixels;
    DisplayMetrics displayMetrics;

    /**
     * Injected by Moxy; each request made by this screen goes through it, and its answers return
     * through the FeedOverviewView callbacks below.
     */
    @InjectPresenter
    FeedOverviewPresenter presenter;

    /**
     * The single list holding header, post, comment, reply, hide and progress rows; showData gives
     * it a new adapter on every full rebuild.
     */
    RecyclerView rvList;

    /**
     * Pull-to-refresh container. Its listener requests the newest posts, and both top-refresh
     * callbacks stop its spinner, on success and on failure alike.
     */
    SwipyRefreshLayout swipeRefreshLayout;

    /**
     * Bottom bar holding the avatar, the text field and the send button. The click callbacks show
     * it, and it is set to GONE, with its layout reset, when the keyboard closes.
     */
    ConstraintLayout rlComments;

    /**
     * Filter selections read from the "prefs_filters" preferences; each stays null when nothing
     * was saved for it. roomsSet is read only for admins.
     */
    Set<String> actionSet;
    Set<String> childrenSet;
    Set<String> sectionSet;
    Set<String> adminSet;
    Set<String> roomsSet;

    FeedOverviewHead overviewHead;
    /**
     * Targets of the next send, written by the click callbacks: feedId and itemId for a new
     * comment, and commentId for a reply or an edit.
     */
    String feedId;
    String itemId;
    String commentId;

    /**
     * Read from the launching intent in init; it picks the parent or admin navigation, avatar and
     * row variants. It is separate from TotalApp.isParent, which onCreate uses only for icon
     * sizes.
     */
    private boolean isParent;

    /**
     * Replaced by showData on each full rebuild. showResult and showLoadMoreTopResult set it to
     * null first, which makes createFlexibleList see no previous rows and give every day its
     * header.
     */
    BaseFlexibleAdapter flexibleAdapter;
    /**
     * Posts shown in the list, grouped by day key in insertion order. createFlexibleList and
     * showLoadMoreTopResult fill it, and full reloads clear it. The hide, expand and removal
     * handlers look a post up here by its date and id to rebuild its comment rows.
     */
    LinkedHashMap<String, List<FeedOverviewModel.FeedOverviewItem>> mapElementFull;

    SharedPreferences preferences;
    boolean isFirstRefresh;
    /**
     * True when the tapped row is the first post row, or the first comment under it. It selects
     * the step-by-step scroll when the keyboard opens and turns off the text watcher's scroll
     * adjustment.
     */
    boolean isFirstClicked;

    /**
     * Screen position of the tapped row's trickView, filled by the click callbacks. The keyboard
     * listener scrolls by location[1] minus the visible frame bottom less 52sdp.
     */
    final int[] location = new int[2];
    /**
     * Running total of the absolute scroll distance reported by the list's scroll listener. It is
     * reset to zero just before the keyboard-open scroll, so afterwards it measures how far that
     * scroll really went.
     */
    int sumY;
    /**
     * Line count of the comment field that the text watcher last acted on. It starts at 0 and
     * changes only when a scroll adjustment is made.
     */
    public int currLineCount = 0;

    /**
     * Handle for the keyboard visibility listener; a non-null value also marks that init's
     * listeners are registered, and onDestroy releases it.
     */
    Unregistrar mUnregistrar;

    /**
     * Rows the current comment action targets. The click callbacks set and clear them, the
     * keyboard listener toggles their flags, and makeActionOnCommentChanged uses commentItem to
     * find where a new reply goes.
     */
    FeedOverviewSubItem subItem;
    FeedOverviewCommentItem commentItem;
    FeedOverviewCommentReplyItem replyItem;

    /**
     * isKeyboardHidden records whether the last outside touch hit the post's comment area.
     * isRepliedComment and isEditComment choose which request the send button makes and how its
     * answer is applied to the rows.
     */
    boolean isKeyboardHidden = false;
    boolean isRepliedComment = false;
    boolean isEditComment = false;

    /**
     * Saved account matching the signed-in id and domain, found by onLoadFinished; while it is
     * null, a default avatar is shown.
     */
    private UserLoginModel currentUser;

    /**
     * Actions used for filtering
     */
    JSONArray actions = null;

    /**
     * Sections used for filtering
     */
    JSONArray sections = null;

    /**
     * Child ids used for filtering
     */
    JSONArray children = null;

    /**
     * Admin ids used for filtering
     */
    JSONArray admins = null;

    /**
     * Room ids used for filtering
     */
    JSONArray rooms = null;

    /**
     * Model item
     */
    Child child;

    /**
     * Model item
     */
    AdminModelTemp.AdminModelTempItem admin;

    /**
     * Id for pagination
     */
    String lastId = "all";
    /**
     * Id of the newest post in the list. lastId starts as "all" and is replaced by the last post
     * id of each page that is built; onLoadMore sends it as last_id.
     */
    String topId = null;

    /**
     * Temp model
     */
    FeedOverviewModel tempModel;

    /**
     * Temp index
     */
    int index = 0;

    /**
     * Used to register and unregister the two receivers; it stays null until onCreate reaches the
     * registration.
     */
    LocalBroadcastManager localBroadcastManager;

    /**
     * Default display size handed to every post row; left null if the window service is missing.
     */
    Point size;

    Button btnSend;
    EditText edtComment;

    /**
     * Reloads the feed when something was changed
     */
    final BroadcastReceiver broadcastFeed = new BroadcastReceiver() {

        // Any "changes_happened" broadcast reloads the first page with every filter array and the
        // options object null.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The last three flags match the full reloads in onCreate and onActivityResult: the
            // load-more and load-more-top flags are both false.
            presenter.getList(NetworkUtils.getAsyncHttp(FeedOverviewActivity.this), null, null,
                    null, null, null, null,
                    true, false, false);
        }
    };

    /**
     * Reloads the feed when the filters were changed
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Turns the filter selections in a FEED_CHANGED intent into the JSON arrays kept in the
        // fields, then requests the first page with them.
        @Override
        public void onReceive(Context context, Intent intent) {

            isFirstRefresh = true;

            // Each extra may be missing; its list is then null, and the matching array is sent
            // empty.
            List<String> actionChanged = intent.getStringArrayListExtra("actionChanged");
            List<String> sectionChanged = intent.getStringArrayListExtra("sectionChanged");
            List<Child> childChanged = (List<Child>) intent.getSerializableExtra("childChanged");
            List<RoomItem> roomChanged = (List<RoomItem>) intent.getSerializableExtra("roomChanged");
            List<AdminModelTemp.AdminModelTempItem> adminChanged = (List<AdminModelTemp.AdminModelTempItem>) intent.getSerializableExtra("adminChanged");

            OtherUtils.showLog("FeedSection", "actions " + actionChanged +
                    " /  sections " + sectionChanged + " children " + childChanged + " admins " + adminChanged +
                    " rooms " + roomChanged + " lastId " + lastId);

            // Only the page size is sent, with no last_id, so the answer starts from the newest
            // matching post.
            JSONObject object = new JSONObject();
            try {
                object.put("limit", PAGINATIONS_ITEMS_LIMIT);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each array is rebuilt from scratch, so a filter the intent does not carry is cleared
            // rather than kept from the previous request. Children and rooms contribute their
            // getId values, admins their id field, and actions and sections their strings.
            children = new JSONArray();

            if (childChanged != null) {
                for (int i = 0; i < childChanged.size(); i++) {
                    children.put(childChanged.get(i).getId());
                }
            }

            actions = new JSONArray();

            if (actionChanged != null) {
                for (int i = 0; i < actionChanged.size(); i++) {
                    actions.put(actionChanged.get(i));
                }
            }

            sections = new JSONArray();

            if (sectionChanged != null) {
                for (int i = 0; i < sectionChanged.size(); i++) {
                    sections.put(sectionChanged.get(i));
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

            // Unlike loadDataWithFilter, this request takes its filters from the broadcast instead
            // of the preferences, and it is sent with the same flags as a full reload.
            presenter.getList(NetworkUtils.getAsyncHttp(context),
                    sections, actions, children, admins, rooms, object,
                    true, false, false);
        }
    };

    /**
     * Looks up views, reads the intent flag and the saved filters, and wires the listeners. It
     * runs from onCreate and again after an OK activity result. On that second run the views, the
     * day map, the intent flag and the filter sets are set afresh, and the refresh and send
     * listeners are replaced.
     */
    public void init() {

        handler = new Handler();

        displayMetrics = new DisplayMetrics();
        // Fills displayMetrics from the default display; only its height is kept.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        heightPixels = displayMetrics.heightPixels;

        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            size = new Point();
            display.getSize(size);
        }

        // A fresh map on every init; the reload that follows fills it again.
        mapElementFull = new LinkedHashMap<>();

        isParent = getIntent().getBooleanExtra("isParent", false);

        isFirstRefresh = true;

        // Filter keys, the top id and the last id all live in this one file, which onDestroy
        // clears.
        preferences = getSharedPreferences("prefs_filters", MODE_PRIVATE);

        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);

        if (TotalApp.isAdmin()) {
            roomsSet = preferences.getStringSet("pref_room", null);
        }

        rlComments = findViewById(R.id.rlComments);

        rvList = findViewById(R.id.rvList);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // A pull sends the saved filters with only the load-more-top flag set and no last_id, so
        // the page starts from the newest post.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            loadDataWithFilter(false, false, true, null);
        });

        btnSend = findViewById(R.id.btnSend);
        edtComment = findViewById(R.id.edtComment);
        ivIcon = findViewById(R.id.ivIcon);


        // Only an exactly empty string is rejected, so text made only of spaces is still sent.
        // Otherwise exactly one request is made, from the fields the last click callback stored.
        btnSend.setOnClickListener(v -> {
            if (edtComment.getText().toString().equals("")) {

                CroutonUtils.showMsgFailure(AppUtils.getActivity(FeedOverviewActivity.this),
                        getString(R.string.feed_overview_item_comment_empty));

            } else {

                // Edit takes priority over reply, and reply over a new comment. onCommentEdit sets
                // isEditComment, both onReplyClicked overloads set isRepliedComment and clear
                // isEditComment, and onCommentClicked clears both.
                if (isEditComment) {

                    presenter.editComment(NetworkUtils.getAsyncHttp(FeedOverviewActivity.this),
                            commentId, edtComment.getText().toString(), feedId);

                } else if (isRepliedComment) {
                    presenter.addRepliedComment(NetworkUtils.getAsyncHttp(FeedOverviewActivity.this),
                            feedId, commentId, edtComment.getText().toString());
                } else {
                    presenter.addComments(NetworkUtils.getAsyncHttp(FeedOverviewActivity.this),
                            feedId, edtComment.getText().toString(), itemId);
                }

                // The field is emptied at once, and the keyboard is hidden 10 ms later through the
                // field's message queue. The keyboard-closed branch below then hides the bar and
                // restores the row flags.
                edtComment.setText("");
                edtComment.postDelayed(() -> {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);

                }, 10);
            }
        });

        // init() runs again after a result; the listeners are registered once.
        if (mUnregistrar == null) {
        // Only afterTextChanged does any work; the other two callbacks are empty.
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // AMOUNT OF LINES ON EDIT TEXT
                int mLineCount = edtComment.getLineCount();

                // GETTING HEIGHT OF EDIT TEXT

                int visibleThemeLineHeight = edtComment.getLineHeight();

                // realLineCount is how many lines the current field height holds; for example, a
                // height of 120 px with a line height of 40 px gives 3.
                int height = edtComment.getHeight();

                int realLineCount = height / visibleThemeLineHeight;

                // keeps the list scrolled along while the comment field grows or shrinks
                if (!isFirstClicked && mLineCount != 1 && currLineCount != mLineCount && mLineCount <= 4) {

                    // Gap between the field height and the lines of text. For example, a field 120
                    // px high holding 2 lines of 40 px gives 40, and shrinking from 3 to 2 lines
                    // with realLineCount 3 scrolls the list up by 40. Growing from 3 to 4 lines at
                    // that height scrolls down by |120 − 160| = 40. The block runs only for counts
                    // 2 to 4, only when the count changed, and not for the first post.
                    int scrollHeight = height - visibleThemeLineHeight * mLineCount;

                    LogApp.debug("EditScroll", "scrollHeight " + scrollHeight);
                    if (currLineCount > mLineCount) {
                        if (mLineCount < realLineCount) {
                            rvList.scrollBy(0, -Math.abs(scrollHeight));
                        }
                    } else {
                        if (mLineCount > realLineCount) {
                            rvList.scrollBy(0, Math.abs(scrollHeight));
                        }
                    }

                    // Stored only after an adjustment pass, so a change to one line, or to more
                    // than four, keeps the old count.
                    currLineCount = mLineCount;
                }
            }
        });

        // Adds every pixel the list moves, in either direction, to sumY.
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                sumY += Math.abs(dy);
            }
        });

        // Registered once per activity; the callback receives every keyboard open and close.
        mUnregistrar = KeyboardVisibilityEvent.registerEventListener(
                this,
                isOpen -> {

                    if (isOpen) {

                        // An edit keeps the text that onCommentEdit put in the field; any other
                        // action starts from an empty field.
                        if (!isEditComment) {
                            edtComment.setText("");
                        }

                        // The first post, or its first comment, is moved in one-pixel steps so the
                        // list can report how far it really scrolled; other rows get a single
                        // scrollBy in the branch below.
                        if (isFirstClicked && !isEditComment) {

                            Rect rect = new Rect();
                            rvList.getWindowVisibleDisplayFrame(rect);

                            // top/bottom comparison stuff
                            int bottomY = rect.bottom - getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._52sdp);
                            // moves is how far the tapped row lies below the visible frame bottom
                            // less 52sdp. For example, a row at y 1500, a frame bottom of 1200 and
                            // a 52sdp of 150 px give bottomY 1050 and moves 450, a downward
                            // scroll.
                            int moves = location[1] - bottomY;

                            // Cleared right before the steps, so the listener's total covers only
                            // this move.
                            sumY = 0;

                            // Direction of each one-pixel step: down when moves is zero or
                            // positive, up otherwise.
                            int intScroll = -1;
                            if (moves >= 0) {
                                intScroll = 1;
                            }

                            // Each step fires onScrolled, which adds to sumY. Once the list
                            // reaches its end, the steps stop moving it and sumY stays below
                            // |moves|.
                            for (int i = 0; i < Math.abs(moves); i++) {
                                rvList.scrollBy(0, intScroll);
                            }

                            LogApp.debug("TagEmoji4", "moves " + moves + " / " + sumY);
                            LogApp.debug("TagEmoji4", "Needs increasing " + (Math.abs(moves) - sumY));

                            // The bar grows by the distance the list could not scroll; with moves
                            // 450 and sumY 300, its height becomes 150 px plus 52sdp.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlComments.getLayoutParams();
                            layoutParams.height = Math.abs(moves) - sumY + getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._52sdp);
                            rlComments.setLayoutParams(layoutParams);

                        } else {

                            Rect rect = new Rect();
                            rvList.getWindowVisibleDisplayFrame(rect);

                            // top/bottom comparison stuff
                            int bottomY = rect.bottom - getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._52sdp);
                            int moves = location[1] - bottomY;

                            // Scrolls the full distance in one call; sumY plays no part in this
                            // branch.
                            rvList.scrollBy(0, moves);
                        }

                        // The row's isLast is parked in the field's miscData tag and cleared while
                        // the keyboard is open; the closed branch puts it back from the tag. If
                        // both a post row and a comment row are stored, the tag ends up holding
                        // the comment row's value.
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

                        // Keyboard closed: the bar is hidden and given fresh MATCH_PARENT by
                        // WRAP_CONTENT parameters pinned to the parent bottom, which drops any
                        // height added on open.
                        rlComments.setVisibility(View.GONE);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        );

                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rlComments.setLayoutParams(params);

                        // Each stored row leaves comment mode and receives the outside-touch
                        // result. Post and comment rows also get their parked isLast back; reply
                        // rows get no isLast restored.
                        if (subItem != null) {
                            subItem.isCommentsClicked = false;
                            subItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                            subItem.isLast = ((boolean) edtComment.getTag(R.id.miscData));
                            flexibleAdapter.updateItem(subItem);
                        }

                        if (commentItem != null) {
                            commentItem.isCommentsClicked = false;
                            commentItem.isReplyClicked = false;
                            commentItem.isKeyboardAlreadyHidden = isKeyboardHidden;
                            commentItem.isLast = ((boolean) edtComment.getTag(R.id.miscData));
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
     * On a finger-down outside the visible comment bar, the keyboard is hidden 10 ms later, and
     * isKeyboardHidden records whether the touch landed on the stored post row's flComment view.
     * Any exception in this check is ignored, and the event goes on to super in every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if (rlComments.getVisibility() == View.VISIBLE) {
                    Rect outRect = new Rect();
                    rlComments.getGlobalVisibleRect(outRect);

                    if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {


                        edtComment.postDelayed(() -> {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edtComment.getWindowToken(), 0);
                        }, 10);

                        Rect outRect1 = new Rect();
                        subItem.flComment.getGlobalVisibleRect(outRect1);

                        if (outRect1.contains((int) event.getRawX(), (int )event.getRawY())) {
                            LogApp.debug("TagEmoji4", "afterUpdate ");

                            isKeyboardHidden = true;

                        } else {
                            isKeyboardHidden = false;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * When another screen returns RESULT_OK, init runs again and the first page is reloaded
     * without filters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            init();

            presenter.getList(NetworkUtils.getAsyncHttp(this), null, null,
                    null, null, null, null,
                    true, false, false);
        }
    }

    /**
     * Order matters here. The layout must be set before init looks up views, init must run before
     * ivIcon is resized, and the first request is sent before the receivers are registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops here when the activity is already finishing after the base setup; nothing below
        // runs then.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_feed_overview);

        setTextToActionBar(getString(R.string.livefeed_overview_toolbar));
        isTouched = true;

        // Writes a true "register" flag into the "feed" preferences on every creation.
        getSharedPreferences("feed", MODE_PRIVATE).edit().putBoolean("register", true).apply();

        // Starts the cursor loader for saved admins; onLoadFinished picks the signed-in account
        // from it for the comment avatar.
        getLoaderManager().initLoader(0, null, this);

        init();

        // Parent accounts get the figma_icon_size_40 dimension for the edge view and
        // figma_icon_size_32 for the icon.
        if (TotalApp.isParent()) {
            findViewById(R.id.ivEdge).getLayoutParams().width = (int) getResources().getDimension(R.dimen.figma_icon_size_40);
            findViewById(R.id.ivEdge).getLayoutParams().height = (int) getResources().getDimension(R.dimen.figma_icon_size_40);

            ivIcon.getLayoutParams().width = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
            ivIcon.getLayoutParams().height = (int) getResources().getDimension(R.dimen.figma_icon_size_32);
        }

        // First page, with every filter argument null.
        presenter.getList(NetworkUtils.getAsyncHttp(this), null, null,
                null, null, null, null,
                true, false, false);

        // Both receivers stay registered until onDestroy: FEED_CHANGED applies new filters, and
        // "changes_happened" reloads without them.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(FEED_CHANGED));
        localBroadcastManager.registerReceiver(broadcastFeed, new IntentFilter("changes_happened"));


        /*
        Offers the parent to sign pending registers
         */

        if (isParent) {

            // For parents, marks the first feed visit as done, then offers to sign pending
            // registers.
            getSharedPreferences("feed", MODE_PRIVATE).edit().putBoolean("first_feed", false).apply();

            // Children not yet active are merged into the active list, children without registers
            // are dropped, and the dialog opens if any child is left.
            if ((TotalApp.regParentItems != null && (TotalApp.regParentItems.ActiveChildrenList.size() > 0))) {

                if (TotalApp.regParentItems.NotActiveChildrenList.size() > 0) {
                    TotalApp.regParentItems.ActiveChildrenList.addAll(TotalApp.regParentItems.NotActiveChildrenList);
                }

                // After a removal, i is set to -1 so the increment restarts the scan at 0. For
                // example, [A with 0 registers, B with 2, C with 0] becomes [B, C] and then [B].
                for (int i = 0; i < TotalApp.regParentItems.ActiveChildrenList.size(); i++) {
                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() == 0) {
                        TotalApp.regParentItems.ActiveChildrenList.remove(i);
                        i = -1;
                    }
                }

                if (TotalApp.regParentItems.ActiveChildrenList.size() > 0) {

                    dialogRegisterAccept();
                }

            } else if (TotalApp.regParentItems != null && (TotalApp.regParentItems.ActiveChildrenList.size() == 0)) {
                // Clears the shared register data when the active list was empty to begin with.
                TotalApp.regParentItems = null;
            }
        }
    }

    /**
     * Releases the keyboard listener and both receivers, then empties the "prefs_filters" file.
     * That also drops the stored top id and last id, so the next opening starts unfiltered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnregistrar != null) {
            mUnregistrar.unregister();
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastFeed);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }

        if (preferences != null) {
            preferences.edit().remove("pref_action").remove("pref_section")
                    .remove("pref_child").remove("pref_admin").remove("pref_room").apply();

            preferences.edit().clear().apply();
        }
    }

    @Override
    public void showProgress() {
        // Progress display is delegated to the base activity's dialog helpers.
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * After the message, the list is replaced by an adapter holding only the header and no posts.
     */
    @Override
    public void showError(String error) {

        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }

        showData(Collections.<AbstractFlexibleItem>emptyList());
    }

    /**
     * Full reload: clears the day map and nulls the adapter before building rows, so
     * createFlexibleList sees no earlier rows and gives every day its header.
     */
    @Override
    public void showResult(String result) {

        flexibleAdapter = null;
        mapElementFull.clear();

        tempModel = gson.fromJson(result, FeedOverviewModel.class);

        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() > 0) {

            // Sorted by numeric id, highest first, so element 0 is the newest post; for example,
            // ids 99 and 105 become 105, 99, and topId is 105.
            Collections.sort(tempModel.getFeed(), (o1, o2) -> Long.valueOf(o2.getId()).compareTo(Long.valueOf(o1.getId())));

            topId = tempModel.getFeed().get(0).getId();

            // Stored so that showLoadMoreTopResult can later tell which posts are new.
            preferences.edit().putString(PREF_TOP_ID, topId).apply();
        }
        LogApp.debug("FeedSection", "topId " + topId);
        // createFlexibleList sorts the posts again by datetime before grouping them into days.
        showData(createFlexibleList(tempModel, false));
    }


    /**
     * A failed next page only shows the message; the rows already shown stay.
     */
    @Override
    public void showLoadMoreError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Adds the next page through the adapter's load-more completion with a 300 ms delay.
     * createFlexibleList still sees the current adapter here, so a page that continues the last
     * shown day gets no new header.
     */
    @Override
    public void showLoadMoreResult(String result) {

        FeedOverviewModel tempModelLoader = gson.fromJson(result, FeedOverviewModel.class);

        LogApp.debug("FeedSectionLoad", "showLoadMoreResult " + tempModelLoader);
        flexibleAdapter.onLoadMoreComplete(createFlexibleList(tempModelLoader, false), 300);
    }

    /**
     * Stops the pull spinner even on failure; the list is left unchanged.
     */
    @Override
    public void showLoadMoreTopError(String error) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Splits a refreshed page by the stored top id. With no new posts, the page rebuilds the list
     * by itself. With new posts, those come first under a headerless row and are titled "new";
     * older posts of the page follow with their own day headers when fewer than ten new ones
     * arrived.
     */
    @Override
    public void showLoadMoreTopResult(String result) {

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Without a stored top id, the default "0" makes every post with a positive id count as
        // new.
        String prevTopId = preferences.getString(PREF_TOP_ID, "0");

        FeedOverviewModel feedOverviewModel = gson.fromJson(result, FeedOverviewModel.class);

        // items newer than the previous top item and the rest
        List<FeedOverviewModel.FeedOverviewItem> feedOverviewItem = new ArrayList<>();
        List<FeedOverviewModel.FeedOverviewItem> feedOverviewItems = new ArrayList<>();

        // Posts without an id go into neither list and get no row.
        for (int j = 0; j < feedOverviewModel.getFeed().size(); j++) {
            if (feedOverviewModel.getFeed().get(j).getId() != null) {
                // Ids are compared as ints; for example, a stored 120 and page ids 125, 123 and
                // 118 put 125 and 123 in the new list and 118 in the old one.
                if (Integer.parseInt(feedOverviewModel.getFeed().get(j).getId()) > Integer.parseInt(prevTopId) ) {
                    feedOverviewItem.add(feedOverviewModel.getFeed().get(j));
                } else {
                    feedOverviewItems.add(feedOverviewModel.getFeed().get(j));
                }
            }
        }

        List<AbstractFlexibleItem> list = new ArrayList<>();

        // No new posts: the list is rebuilt from the page alone, and topId changes without being
        // written to preferences.
        if (feedOverviewItem.size() == 0) {

            feedOverviewModel.setFeed(feedOverviewItems);

            if (feedOverviewItems.size() > 0) {
                topId = feedOverviewItems.get(0).getId();
            }

            mapElementFull.clear();
            flexibleAdapter = null;

            showData(createFlexibleList(feedOverviewModel, false));

        } else {
            // The first new post in page order becomes the stored top id; this branch does not
            // sort the page.
            topId = feedOverviewItem.get(0).getId();

            preferences.edit().putString(PREF_TOP_ID, topId).apply();

            // The leading day row gets a null date and no title, and the index counter moves on so
            // later row ids stay distinct.
            list.add(new FeedOverviewMainItem("FeedOverviewMainItem" + index, null));
            index++;

            mapElementFull.clear();

            for (int i = 0; i < feedOverviewItem.size(); i++) {
                String date = DateUtils.getDateFromISO(feedOverviewItem.get(i).getDatetime());

                // isLast stays true only for the final new post when it has no comments or a null
                // comment list; any comment, or any later post, clears it.
                boolean isLast = true;

                if (feedOverviewItem.get(i).getComments() != null) {
                    if (feedOverviewItem.get(i).getComments().size() == 0) {

                    } else {
                        isLast = false;
                    }
                }

                boolean isFirst = i == 0;

                // The current time in seconds is appended as a query to the subject image address,
                // for example "a.jpg" becoming "a.jpg?12345", so the address differs on each
                // rebuild.
                String startImage = feedOverviewItem.get(i).getSubject().getImage();
                String nowTime = (System.currentTimeMillis() / 1000) + "";
                feedOverviewItem.get(i).getSubject().setImage(startImage + "?" + nowTime);

                if (i != feedOverviewItem.size() - 1) {
                    isLast = false;
                }

                // Comment and hide rows refer back to this row id, and the comment handlers find
                // the post by it.
                FeedOverviewSubItem overviewSubItem = new FeedOverviewSubItem(this,
                        "FeedOverviewSubItem" + index + "/Element/" + i,
                        feedOverviewItem.get(i),
                        isParent,
                        presenter,
                        size,
                        isFirst,
                        isLast,
                        this);

                // True for the final new post, whatever its comments.
                overviewSubItem.isLastForComment = i == feedOverviewItem.size() - 1;

                // Because the last post row is titled "new", createFlexibleList adds no day header
                // before the rows that follow it when isAppended is off.
                overviewSubItem.setTitle("new");

                // The day key, used by the removal and hide handlers to find the post in
                // mapElementFull.
                overviewSubItem.setDate(date);
                overviewSubItem.mainIndex = index;

                list.add(overviewSubItem);

                if (feedOverviewItem.get(i).getComments() != null) {

                    // Only the first three comments get rows here, without their replies; for
                    // example, five comments give three rows and a hide row counting 2.
                    for (int j = 0; j < feedOverviewItem.get(i).getComments().size(); j++) {

                        if (j == COMMENTS_START_LOAD_NUMBER) {

                            FeedOverviewHideToItem overviewHideToItem =
                                    new FeedOverviewHideToItem(
                                            "FeedOverviewHideToItem" + index + "/" + i + "/" + j,
                                            "FeedOverviewSubItem" + index + "/Element/" + i,
                                            feedOverviewItem.get(i).getComments().size() - COMMENTS_START_LOAD_NUMBER,
                                            this, false, i == feedOverviewItem.size() - 1
                                    );

                            overviewHideToItem.setTitle("new");
                            overviewSubItem.addSubItem(overviewHideToItem);

                            break;
                        }

                        // A comment row is flagged last when it holds the post's final comment.
                        FeedOverviewCommentItem feedOverviewCommentItem =
                                new FeedOverviewCommentItem(
                                        "FeedOverviewCommentItem" + index + "/" + i + "/" + j,
                                        "FeedOverviewSubItem" + index + "/Element/" + i,
                                        feedOverviewItem.get(i).getComments().get(j),
                                        isParent,
                                        presenter,
                                        feedOverviewItem.get(i),
                                        j == feedOverviewItem.get(i).getComments().size() - 1,
                                        overviewSubItem
                                );

                        feedOverviewCommentItem.setReplyCommentListener(this);
                        feedOverviewCommentItem.setCommentEditListener(this);

                        feedOverviewCommentItem.setTitle("new");
                        overviewSubItem.addSubItem(feedOverviewCommentItem);
                    }
                }

                // Recorded by day so the later hide, expand and removal handling can find this
                // post.
                if (mapElementFull.containsKey(date)) {
                    mapElementFull.get(date).add(feedOverviewItem.get(i));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> item = new ArrayList<>();
                    item.add(feedOverviewItem.get(i));
                    mapElementFull.put(date, item);
                }
            }

            // Exactly ten new posts move lastId to the last of them, and older posts of the page
            // are not shown. With fewer than ten, the older posts are appended with day headers
            // through createFlexibleList, which also moves lastId to the page's last post.
            if (feedOverviewItem.size() == PAGINATIONS_ITEMS_LIMIT) {
                lastId = feedOverviewItem.get(feedOverviewItem.size() - 1).getId();
            } else if (feedOverviewItem.size() < PAGINATIONS_ITEMS_LIMIT) {
                feedOverviewModel.setFeed(feedOverviewItems);
                list.addAll(createFlexibleList(feedOverviewModel, true));
            }

            // A new adapter is built from the assembled rows.
            flexibleAdapter = null;
            showData(list);
        }
    }

    /**
     * Runs after the server removes a comment or reply with the given id; the "data" array of
     * result is the post's remaining comments. It scans the rows, keeping the last post row seen
     * and its position, and stops at the first comment row whose row id equals subItemId. It then
     * finds the post in mapElementFull and handles one of three layouts: a short block, an
     * expanded block, or a collapsed block with a hide row.
     */
    @Override
    public void commentRemovedSuccess(String result, String subItemId, String id, boolean isReply) {
        LogApp.debug("CommentsRemove", "commentRemovedSuccess " + result);
        FeedOverviewCommentItem overviewCommentItem;
        FeedOverviewCommentReplyItem overviewCommentReplyItem;
        FeedOverviewSubItem overviewSubItem = null;

        int indexSubItem = 0;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {

            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                indexSubItem = i;
            }

            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewCommentItem) {
                overviewCommentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(i);

                LogApp.debug("CommentsRemove", "commentItem ID " + overviewCommentItem.getId() + " / " + subItemId);

                if (overviewCommentItem.getId().equals(subItemId)) {

                    overviewCommentItem.setReplyCommentListener(this);

                    List<FeedOverviewModel.FeedOverviewComment> feedOverviewComment = overviewSubItem.feedOverviewItem.getComments();

                    List<FeedOverviewModel.FeedOverviewComment> tempComment = null;

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // On a JSON error, tempComment stays null and the error is only logged.
                        tempComment = gson.fromJson(jsonObject.getJSONArray("data").toString(),
                                new TypeToken<List<FeedOverviewModel.FeedOverviewComment>>(){}.getType());

                        LogApp.debug("CommentsRemove", "comments NEW " + tempComment.size());
                        LogApp.debug("CommentsRemove", "commentsPrev " + feedOverviewComment.size());

                    } catch (JSONException e) {
                        LogApp.debug("CommentsRemove", "e " + e.getMessage());
                        e.printStackTrace();
                    }

                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> feedOverviewItem : mapElementFull.entrySet()) {

                        LogApp.debug("CommentsRemove", "commentsPREV FIRST " + feedOverviewComment.size());
                        if (overviewSubItem.getDate().equals(feedOverviewItem.getKey())) {

                            for (int j = 0; j < feedOverviewItem.getValue().size(); j++) {
                                if (overviewSubItem.feedOverviewItem.getId().equals(feedOverviewItem.getValue().get(j).getId())) {

                                    // Example: for a post at 10 whose rows 11 to 14 are a comment,
                                    // a reply, a comment and a hide row, no check meets a post or
                                    // header, so the flag ends true.
                                    boolean moreThanPagination = false;

                                    // Checks the four rows after the post. If any of them is a
                                    // header or another post, the post shows fewer than four rows
                                    // and is handled as a short list. Otherwise it counts as "more
                                    // than pagination". The end of the list counts as such a row.
                                    for (int k = 0; k <= COMMENTS_START_LOAD_NUMBER; k++) {

                                        if (indexSubItem + (k + 1) >= flexibleAdapter.getCurrentItems().size()
                                                || flexibleAdapter.getCurrentItems().get(indexSubItem + (k + 1)) instanceof FeedOverviewMainItem
                                                || flexibleAdapter.getCurrentItems().get(indexSubItem + (k + 1)) instanceof FeedOverviewSubItem) {
                                            moreThanPagination = false;
                                            break;
                                        }

                                        moreThanPagination = true;
                                    }

                                    LogApp.debug("CommentsRemove", "commentsPREV " + feedOverviewComment.size());
                                    LogApp.debug("CommentsRemove", "commentRemovedSuccess moreThanVisible " + moreThanPagination);

                                    // Short block: the matched comment row goes if its comment id
                                    // is the removed id, and then so does every reply row after
                                    // it; otherwise only the reply row with the removed id goes.
                                    if (!moreThanPagination) {

                                        List<Integer> listNumbersToRemove = new ArrayList<>();

                                        if (overviewCommentItem.getFeedOverviewComment().getId().equals(id)) {
                                            listNumbersToRemove.add(i);
                                        }

                                        // Walks the reply rows right after the comment row, moving
                                        // i along with them.
                                        while (i + 1 < flexibleAdapter.getCurrentItems().size()
                                                && flexibleAdapter.getCurrentItems().get(i + 1) instanceof FeedOverviewCommentReplyItem) {
                                            overviewCommentReplyItem = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(i + 1);

                                            LogApp.debug("CommentsRemove", "remoteId " + id + " / " + overviewCommentReplyItem.getFeedReplyComment().getId());
                                            if (id.equals(overviewCommentReplyItem.getFeedReplyComment().getId()) || !listNumbersToRemove.isEmpty()) {

                                                listNumbersToRemove.add(i + 1);
                                            }

                                            i++;
                                        }

                                        LogApp.debug("CommentsRemove", "listNumbersToRemove " + listNumbersToRemove);

                                        // Every position in the list was computed against the rows
                                        // as they stood before this removal.
                                        flexibleAdapter.removeItems(listNumbersToRemove);

                                        overviewSubItem.isCommentsVisible = false;

                                        FeedOverviewCommentItem tempCommentItem = null;
                                        FeedOverviewCommentReplyItem tempReplyItem = null;
                                        // Finds the last comment or reply row left under the post,
                                        // looking at most four positions from the post row and
                                        // stopping at the next post, header or list end.
                                        for (int l = 0; l <= COMMENTS_START_LOAD_NUMBER; l++) {
                                            if (flexibleAdapter.getCurrentItems().get(indexSubItem + l) instanceof FeedOverviewCommentItem) {
                                                tempCommentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexSubItem + l);
                                            }
                                            if (flexibleAdapter.getCurrentItems().get(indexSubItem + l) instanceof FeedOverviewCommentReplyItem) {
                                                tempReplyItem = (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexSubItem + l);
                                            }

                                            if (indexSubItem + (l + 1) >= flexibleAdapter.getCurrentItems().size()
                                                    || flexibleAdapter.getCurrentItems().get(indexSubItem + (l + 1)) instanceof FeedOverviewMainItem
                                                    || flexibleAdapter.getCurrentItems().get(indexSubItem + (l + 1)) instanceof FeedOverviewSubItem) {
                                                break;
                                            }
                                        }

                                        // That row takes over the post's last-row flag and gets a
                                        // bottom margin; a comment row found is preferred over a
                                        // reply row. When neither is left, the post row itself
                                        // becomes last if it is the final post for comments.
                                        if (tempCommentItem != null) {
                                            overviewCommentItem.setReplyCommentListener(this);
                                            tempCommentItem.isLast = overviewSubItem.isLastForComment;
                                            tempCommentItem.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(tempCommentItem);
                                        } else if (tempReplyItem != null) {
                                            overviewCommentItem.setReplyCommentListener(this);
                                            tempReplyItem.isLast = overviewSubItem.isLastForComment;
                                            tempReplyItem.isNeedsMargin = true;
                                            flexibleAdapter.updateItem(tempReplyItem);

                                        } else if (overviewSubItem.isLastForComment){
                                            overviewSubItem.isLast = true;
                                            flexibleAdapter.updateItem(overviewSubItem);
                                        }

                                        break;
                                    }

                                    if (overviewSubItem.isCommentsVisible) {

                                        int totalReply = 0;

                                        for (int k = 0; k < overviewSubItem.feedOverviewItem.getComments().size(); k++) {
                                            if (overviewSubItem.feedOverviewItem.getComments().get(k).getReplies() != null) {
                                                totalReply += overviewSubItem.feedOverviewItem.getComments().get(k).getReplies().size();
                                            }
                                        }

                                        totalReply += overviewSubItem.feedOverviewItem.getComments().size();
                                    }

                                    // Expanded block: rows are removed by position while walking
                                    // the old comment list; comment k sits at post + 1 + k + the
                                    // replies of earlier comments, with its own replies right
                                    // behind it.
                                    if (overviewSubItem.isCommentsVisible) {

                                        LogApp.debug("CommentsRemove", "comments " + feedOverviewComment.size());
                                        LogApp.debug("CommentsRemove", "overviewSubItem.isCommentsVisible " + overviewSubItem.isCommentsVisible);

                                        List<Integer> listToRemove = new ArrayList<>();

                                        boolean moreThan = false;
                                        int amountMaxLoad = COMMENTS_START_LOAD_NUMBER;
                                        int totalRepliesNew = 0;

                                        for (int l = 0; l < tempComment.size(); l++) {
                                            if (tempComment.get(l).getReplies() != null) {
                                                totalRepliesNew += tempComment.get(l).getReplies().size();
                                            }
                                            totalRepliesNew++;
                                        }

                                        // moreThan is true when three or fewer rows remain, in
                                        // which case the bottom hide row has to go as well.
                                        if (totalRepliesNew <= amountMaxLoad) {
                                            moreThan = true;
                                        }

                                        int replyIndex = 0;

                                        for (int k = 0; k < feedOverviewComment.size(); k++) {

                                            LogApp.debug("CommentsRemove", "ID COMMENT " + feedOverviewComment.get(k).getId() + " remoteId " + id);

                                            if (k != 0 && feedOverviewComment.get(k - 1).getReplies() != null) {
                                                replyIndex += feedOverviewComment.get(k - 1).getReplies().size();
                                            }

                                            if (feedOverviewComment.get(k).getId().equals(id)) {

                                                // Example: for a post at 10, where c0 has two
                                                // replies and c1 has none, removing c1 gives
                                                // replyIndex 2 and position 10 + 1 + 1 + 2 = 14,
                                                // after rows 11 to 13.
                                                int tempIndex = indexSubItem + k;

                                                listToRemove.add(tempIndex + 1 + replyIndex);

                                                if (feedOverviewComment.get(k).getReplies() != null) {
                                                    for (int l = 0; l < feedOverviewComment.get(k).getReplies().size(); l++) {
                                                        listToRemove.add(tempIndex + l + 2 + replyIndex);
                                                    }
                                                }

                                                break;
                                            }

                                            if (feedOverviewComment.get(k).getReplies() != null) {

                                                LogApp.debug("CommentsRemove", "REPLY SIZE " + feedOverviewComment.get(k).getReplies().size());

                                                for (int l = 0; l < feedOverviewComment.get(k).getReplies().size(); l++) {
                                                    LogApp.debug("CommentsRemove", "ID REMOTE " + feedOverviewComment.get(k).getReplies().get(l).getId() + " " + id);

                                                    if (feedOverviewComment.get(k).getReplies().get(l).getId().equals(id)) {

                                                        // A reply l of comment k sits l + 1 rows after its
                                                        // comment; for example, c0's second reply under a
                                                        // post at 10 is at 10 + 0 + 1 + 2 + 0 = 13.
                                                        int tempIndex = indexSubItem + k + l + 2 + replyIndex;

                                                        listToRemove.add(tempIndex);

                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (moreThan) {
                                            // The hide row sits after every row of the expanded
                                            // list: the rows left plus the rows removed.
                                            listToRemove.add(indexSubItem + totalRepliesNew + listToRemove.size() + 1);
                                        }

                                        LogApp.debug("CommentsRemove", "listToRemove " + listToRemove);

                                        flexibleAdapter.removeItems(listToRemove);

                                        // The post takes the server's remaining list, and its row
                                        // is redrawn.
                                        overviewSubItem.feedOverviewItem.setComments(tempComment);

                                        if (overviewSubItem != null)  {
                                            flexibleAdapter.updateItem(overviewSubItem);
                                        }

                                        break;
                                    }

                                    // Collapsed block with a hide row: the three shown rows and
                                    // the hide row, the four positions after the post, are dropped
                                    // and rebuilt from the new list.
                                    List<Integer> listToRemove = new ArrayList<>();

                                    for (int l = indexSubItem; l < indexSubItem + COMMENTS_START_LOAD_NUMBER + 1; l++) {
                                        listToRemove.add(l + 1);
                                    }

                                    LogApp.debug("CommentsRemove", "listToRemove " + listToRemove);

                                    flexibleAdapter.removeItems(listToRemove);

                                    overviewSubItem.feedOverviewItem.setComments(tempComment);

                                    if (overviewSubItem != null)  {
                                        flexibleAdapter.updateItem(overviewSubItem);
                                    }

                                    int totalReply = 0;

                                    for (int k = 0; k < tempComment.size(); k++) {
                                        if (tempComment.get(k).getReplies() != null) {
                                            totalReply += tempComment.get(k).getReplies().size();
                                        }
                                    }

                                    // Rows are reinserted from the position after the post,
                                    // counting comments and replies together. At three, the hide
                                    // row goes in and the method returns; with three or fewer rows
                                    // in total, no hide row is added.
                                    int tempIndex = indexSubItem + 1;

                                    // comments and replies shown before the hide item
                                    int amountAlreadyDone = 0;

                                    for (int k = 0; k < tempComment.size(); k++) {

                                        if (amountAlreadyDone == COMMENTS_START_LOAD_NUMBER) {
                                            // The hide row counts every comment and reply beyond
                                            // three; for example, 3 comments and 2 replies give 2.
                                            FeedOverviewHideToItem overviewHideToItem =
                                                    new FeedOverviewHideToItem(
                                                            "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" +
                                                                    indexSubItem + "/" + k,
                                                            overviewSubItem.getId(),
                                                            tempComment.size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                                            this,
                                                            false,
                                                            overviewSubItem.isLastForComment
                                                    );

                                            overviewHideToItem.setTitle(feedOverviewItem.getKey());
                                            flexibleAdapter.addItem(tempIndex, overviewHideToItem);
                                            return;
                                        }

                                        FeedOverviewCommentItem feedOverviewCommentItem =
                                                new FeedOverviewCommentItem(
                                                        "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + indexSubItem + "/" + k,
                                                        overviewSubItem.getId(),
                                                        tempComment.get(k),
                                                        isParent,
                                                        presenter,
                                                        feedOverviewItem.getValue().get(j),
                                                        k == tempComment.size() - 1,
                                                        overviewSubItem
                                                );

                                        feedOverviewCommentItem.setReplyCommentListener(this);

                                        feedOverviewCommentItem.setTitle(feedOverviewItem.getKey());

                                        // The margin goes on the comment whose index is the last
                                        // of the post's list held in the day map.
                                        if (k == feedOverviewItem.getValue().get(j).getComments().size() - 1) {
                                            feedOverviewCommentItem.isNeedsMargin = true;
                                        }

                                        flexibleAdapter.addItem(tempIndex++, feedOverviewCommentItem);
                                        amountAlreadyDone++;

                                        if (tempComment.get(k).getReplies() != null) {
                                            for (int l = 0; l < tempComment.get(k).getReplies().size(); l++) {

                                                if (amountAlreadyDone == COMMENTS_START_LOAD_NUMBER) {
                                                    FeedOverviewHideToItem overviewHideToItem =
                                                            new FeedOverviewHideToItem(
                                                                    "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" +
                                                                            indexSubItem + "/" + k,
                                                                    overviewSubItem.getId(),
                                                                    tempComment.size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                                                    this,
                                                                    false,
                                                                    overviewSubItem.isLastForComment
                                                            );

                                                    overviewHideToItem.setTitle(feedOverviewItem.getKey());
                                                    flexibleAdapter.addItem(tempIndex, overviewHideToItem);
                                                    return;
                                                }

                                                // Reply rows refer to their comment row by the same
                                                // id pattern that the comment rows above were given.
                                                FeedOverviewCommentReplyItem replyCommentReplyItem =
                                                        new FeedOverviewCommentReplyItem(
                                                                "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + l,
                                                                "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + indexSubItem + "/" + k,
                                                                overviewSubItem,
                                                                tempComment.get(k).getReplies().get(l),
                                                                isParent,
                                                                presenter,
                                                                feedOverviewItem.getValue().get(j),
                                                                k == tempComment.size() - 1 && overviewSubItem.isLastForComment && l == tempComment.get(k).getReplies().size() - 1
                                                        );

                                                // The reply row also keeps the comment row object
                                                // itself.
                                                replyCommentReplyItem.setCommentItem(feedOverviewCommentItem);

                                                flexibleAdapter.addItem(tempIndex++, replyCommentReplyItem);
                                                amountAlreadyDone++;
                                            }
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

    /**
     * Smooth-scrolls so that the row at that adapter position comes into view.
     */
    private void scrollToComment(int index) {
        rvList.smoothScrollToPosition(index);
    }

    @Override
    public void commentRemovedError(String error) {
        // A failed removal only shows the message; no rows change.
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    @Override
    public void commentAddedSuccess(String result, String subItemId, boolean isParent) {
        LogApp.debug("FeedComments", "commentAddedSuccess " + result);

        // The answer goes through the same routine as an edit; the isEditComment and
        // isRepliedComment values left by the click decide how it is applied.
        makeActionOnCommentChanged(result, subItemId);
    }

    /**
     * Applies an add or edit answer to the post whose row id is subItemId. An edit updates the
     * matching comment or reply model and redraws its rows. Added rows go into an expanded block
     * directly; a collapsed block is removed and rebuilt with every comment and reply, plus a
     * bottom hide row once it holds four or more rows. It reads the isEditComment,
     * isRepliedComment, commentId and commentItem fields, so the next click must not change them
     * before the answer arrives.
     */
    private void makeActionOnCommentChanged(String result, String subItemId) {

        List currentItems = flexibleAdapter.getCurrentItems();
        int currentItemsAmount = currentItems.size();
        Object currObj;
        FeedOverviewSubItem overviewSubItem;

        int indexReplyComment = 0;

        for (int i = 0; i < currentItemsAmount; i++) {

            currObj = currentItems.get(i);
            if (currObj instanceof FeedOverviewSubItem) {

                overviewSubItem = (FeedOverviewSubItem) currObj;

                if (overviewSubItem.getId().equals(subItemId)) {

                    List<FeedOverviewModel.FeedOverviewComment> tempComment = new ArrayList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Edit answers carry the changed entry under data.comment; only its text
                        // and datetime are copied onto the stored entry with the same id.
                        if (isEditComment) {

                            tempComment = overviewSubItem.feedOverviewItem.getComments();

                            if (!isRepliedComment) {

                                FeedOverviewModel.FeedOverviewComment comment = gson.fromJson(
                                        jsonObject.getJSONObject("data").getJSONObject("comment").toString(),
                                        FeedOverviewModel.FeedOverviewComment.class);

                                for (int k = 0; k < tempComment.size(); k++) {

                                    if (tempComment.get(k).getId().equals(comment.getId())) {
                                        tempComment.get(k).setComment(comment.getComment());
                                        tempComment.get(k).setDatetime(comment.getDatetime());
                                        break;
                                    }
                                }

                            } else {

                                // For a reply edit, every comment's replies are searched for the
                                // reply with the answer's id.
                                FeedOverviewModel.FeedReplyComment comment = gson.fromJson(
                                        jsonObject.getJSONObject("data").getJSONObject("comment").toString(),
                                        FeedOverviewModel.FeedReplyComment.class);

                                for (int k = 0; k < tempComment.size(); k++) {

                                    LogApp.debug("FeedComments", "Reply " + tempComment.get(k).getReplies());

                                    if (tempComment.get(k).getReplies() != null) {

                                        for (int l = 0; l < tempComment.get(k).getReplies().size(); l++) {
                                            if (tempComment.get(k).getReplies().get(l).getId().equals(comment.getId())) {
                                                tempComment.get(k).getReplies().get(l).setComment(comment.getComment());
                                                tempComment.get(k).getReplies().get(l).setDatetime(comment.getDatetime());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Add answers carry the post's full comment list under data.comments;
                            // a JSON error leaves tempComment an empty list.
                            tempComment = gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("comments").toString(),
                                    new TypeToken<List<FeedOverviewModel.FeedOverviewComment>>(){}.getType());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // After an edit, every row of the post's block is compared with every comment,
                    // or with every reply for reply rows, and a row whose id matches gets the new
                    // model and is redrawn.
                    if (isEditComment) {

                        overviewSubItem.feedOverviewItem.setComments(tempComment);
                        overviewSubItem.isLast = false;
                        flexibleAdapter.updateItem(overviewSubItem);

                        int indexTemp = 0;

                        for (int k = i + 1; k < flexibleAdapter.getCurrentItems().size() &&
                                !(flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewSubItem)
                                && !(flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewMainItem)
                                ; k++) {

                            indexTemp = k;

                            LogApp.debug("FeedComments", "indexTemp " + indexTemp);

                            for (FeedOverviewModel.FeedOverviewComment overviewComment: tempComment) {

                                if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentItem) {

                                    FeedOverviewCommentItem feedOverviewCommentItem =
                                            (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(indexTemp);

                                    if ((feedOverviewCommentItem.getFeedOverviewComment().getId()).equals(overviewComment.getId())) {
                                        feedOverviewCommentItem.setFeedOverviewComment(overviewComment);
                                        flexibleAdapter.updateItem(feedOverviewCommentItem);

                                        break;
                                    }
                                }

                                if (flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewCommentReplyItem) {

                                    FeedOverviewCommentReplyItem feedOverviewCommentReplyItem =
                                            (FeedOverviewCommentReplyItem) flexibleAdapter.getCurrentItems().get(indexTemp);


                                    // Comments without replies are skipped when looking for a
                                    // reply row's match.
                                    if (overviewComment.getReplies() == null) continue;

                                    for (FeedOverviewModel.FeedReplyComment replyComment: overviewComment.getReplies()) {

                                        LogApp.debug("FeedComments", "getId " + feedOverviewCommentReplyItem.getFeedReplyComment().getId() + " / " + replyComment.getId());

                                        if ((feedOverviewCommentReplyItem.getFeedReplyComment().getId()).equals(replyComment.getId())) {
                                            feedOverviewCommentReplyItem.setFeedReplyComment(replyComment);
                                            flexibleAdapter.updateItem(feedOverviewCommentReplyItem);

                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        break;
                    }

                    // Total replies across the post's comments, used in the hide-row counts below.
                    int totalReply = 0;

                    for (int k = 0; k < tempComment.size(); k++) {
                        if (tempComment.get(k).getReplies() != null) {
                            totalReply += tempComment.get(k).getReplies().size();
                        }
                    }

                    // tempIndex is the first row after the post; indexTemp starts there and is
                    // moved to the block's end.
                    int tempIndex = i + 1;
                    int indexTemp = tempIndex;

                    // indexTemp ends on the first row after this post's block: the next post, the
                    // next header, or the end of the list (the list size).
                    while (indexTemp < flexibleAdapter.getCurrentItems().size()
                            && !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewSubItem) &&
                            !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewMainItem)) {
                        indexTemp++;
                    }

                    if (indexTemp >= flexibleAdapter.getCurrentItems().size()) {
                        indexTemp = flexibleAdapter.getCurrentItems().size();
                    }

                    LogApp.debug("FeedCommentsFixing", "isCommentsVisible " + overviewSubItem.isCommentsVisible);
                    // Expanded block: only the new row is inserted, and the other rows stay in
                    // place.
                    if (overviewSubItem.isCommentsVisible) {

                        overviewSubItem.feedOverviewItem.setComments(tempComment);

                        overviewSubItem.isLast = false;
                        flexibleAdapter.updateItem(overviewSubItem);

                        // A reply is placed after the replied comment's older replies. The loop
                        // finds the stored commentItem's row, then the model comment with
                        // commentId, whose replies now end with the new one. For example, a
                        // comment row at 20 with three replies now inserts at 23, behind the old
                        // ones at 21 and 22.
                        if (isRepliedComment) {

                            FeedOverviewCommentItem tempCommentItem = null;

                            replyLoop:
                            while (tempIndex < flexibleAdapter.getCurrentItems().size()
                                    && !(flexibleAdapter.getCurrentItems().get(tempIndex) instanceof FeedOverviewSubItem) &&
                                    !(flexibleAdapter.getCurrentItems().get(tempIndex) instanceof FeedOverviewMainItem)) {
                                if (flexibleAdapter.getCurrentItems().get(tempIndex) instanceof FeedOverviewCommentItem) {
                                    FeedOverviewCommentItem checkedCommentItem = (FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(tempIndex);
                                    LogApp.debug("FeedCommentsFixing",  "commentItem " + commentItem + " / " + checkedCommentItem.getId() + " / " + checkedCommentItem.getTitle());

                                    if (commentItem != null && checkedCommentItem.getId().equals(commentItem.getId())) {
                                        tempCommentItem = checkedCommentItem;
                                    }
                                }

                                indexReplyComment++;

                                LogApp.debug("FeedCommentsFixing", "indexTemp " + tempIndex + " / " + tempCommentItem);
                                LogApp.debug("FeedCommentsFixing", "indexReplyComment " + indexReplyComment);

                                if (tempCommentItem != null) {
                                    for (FeedOverviewModel.FeedOverviewComment overviewComment : tempComment) {

                                        LogApp.debug("FeedCommentsFixing", "commentId " + commentId + " / " + overviewComment.getId());

                                        if (overviewComment.getId().equals(commentId)) {
                                            indexReplyComment += overviewComment.getReplies().size();

                                            LogApp.debug("FeedComments", "indexReplyComment " + indexReplyComment);

                                            LogApp.debug("FeedCommentsFixing", "item " + flexibleAdapter.getCurrentItems().get(tempIndex + overviewComment.getReplies().size()));

                                            // The new reply is the last entry of that comment's
                                            // replies, and its row is not flagged last.
                                            FeedOverviewCommentReplyItem overviewCommentReplyItem =
                                                    new FeedOverviewCommentReplyItem(
                                                            "FeedOverviewCommentReplyItem" + index + "/" + i + "/"
                                                                    + (overviewComment.getReplies().size() - 1) + "/" + (overviewComment.getReplies().size() - 1),
                                                            tempCommentItem.getId(),
                                                            overviewSubItem,
                                                            overviewComment.getReplies().get(overviewComment.getReplies().size() -1),
                                                            isParent,
                                                            presenter,
                                                            overviewSubItem.feedOverviewItem,
                                                            false
                                                    );

                                            overviewCommentReplyItem.setCommentEditListener(this);

                                            overviewCommentReplyItem.setCommentItem(tempCommentItem);
                                            overviewCommentReplyItem.setReplyCommentListener(this);

                                            LogApp.debug("FeedCommentsFixing", "indexReplyComment After " + indexReplyComment);

                                            flexibleAdapter.addItem(tempIndex + overviewComment.getReplies().size(), overviewCommentReplyItem);
                                            scrollToComment(tempIndex + overviewComment.getReplies().size());
                                            break replyLoop;
                                        }
                                    }
                                }
                                tempIndex++;
                            }
                        } else {

                            // A new comment is the last entry of the list. It goes in at the
                            // block's last position, ahead of the old last row, which in a block
                            // expanded by onHideCommentClickListener is the bottom hide row. For
                            // example, with block rows 11 to 16 and the next post at 17, it is
                            // inserted at 16.
                            FeedOverviewModel.FeedOverviewComment overviewComment = tempComment.get(tempComment.size() - 1);

                            FeedOverviewCommentItem feedOverviewCommentItem =
                                    new FeedOverviewCommentItem(
                                            "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + (tempComment.size() - 1),
                                            overviewSubItem.getId(),
                                            overviewComment,
                                            isParent,
                                            presenter,
                                            overviewSubItem.feedOverviewItem,
                                            tempComment.size() - 1 < COMMENTS_START_LOAD_NUMBER && overviewSubItem.isLastForComment,
                                            overviewSubItem
                                    );

                            feedOverviewCommentItem.setReplyCommentListener(this);
                            feedOverviewCommentItem.setCommentEditListener(this);
                            flexibleAdapter.addItem(indexTemp - 1, feedOverviewCommentItem);

                            flexibleAdapter.updateItem(overviewSubItem);

                            LogApp.debug("FeedComments", "ADDED ");

                            scrollToComment(indexTemp - 1);
                        }


                        LogApp.debug("FeedCommentsFixing", "tempIndex " + indexTemp);
                        LogApp.debug("FeedCommentsFixing", "FeedOverviewHideToItem " + (indexTemp + 1 < flexibleAdapter.getCurrentItems().size() ? flexibleAdapter.getCurrentItems().get(indexTemp + 1) : null));
                        // indexTemp is not moved for the inserted row. A bottom hide row goes at
                        // indexTemp + 1 unless the row now at indexTemp is already a hide row. No
                        // row is added when indexTemp has reached the list size or when indexTemp
                        // is below 3.
                        if (indexTemp + 1 > COMMENTS_START_LOAD_NUMBER && indexTemp < flexibleAdapter.getCurrentItems().size()
                                && !(flexibleAdapter.getCurrentItems().get(indexTemp) instanceof FeedOverviewHideToItem)) {
                            FeedOverviewHideToItem bottomOverviewItem =
                                    new FeedOverviewHideToItem(
                                            "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (indexTemp + 1),
                                            overviewSubItem.getId(),
                                            tempComment.size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                            this,
                                            true,
                                            overviewSubItem.isLastForComment
                                    );

                            bottomOverviewItem.setTitle(overviewSubItem.getTitle());

                            flexibleAdapter.addItem(indexTemp + 1, bottomOverviewItem);

                        }
                        break;
                    }

                    // Collapsed block: every row between the post and the next post, header or
                    // list end is removed, and the block is rebuilt with all comments and replies.
                    List<Integer> listToRemove = new ArrayList<>();

                    for (int l = tempIndex; l < indexTemp; l++) {
                        listToRemove.add(l);
                    }

                    LogApp.debug("FeedComments", "removedIds " + listToRemove);

                    // More than three rows in total marks the post as expanded, which matches the
                    // bottom hide row added below.
                    if (tempComment.size() + totalReply > COMMENTS_START_LOAD_NUMBER) {
                        overviewSubItem.isCommentsVisible = true;
                    }

                    flexibleAdapter.removeItems(listToRemove);

                    overviewSubItem.feedOverviewItem.setComments(tempComment);
                    overviewSubItem.isLast = false;
                    flexibleAdapter.updateItem(overviewSubItem);

                    int indexInner2 = 0;

                    // Comment k goes at post + 1 + k + the replies of earlier comments, each reply
                    // right behind its comment. For example, with a post at 10, c0 with two
                    // replies, and c1: c0 is at 11, its replies at 12 and 13, and c1 at 14.
                    for (int k = 0; k < tempComment.size(); k++) {
                        FeedOverviewCommentItem feedOverviewCommentItem =
                                new FeedOverviewCommentItem(
                                        "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                        overviewSubItem.getId(),
                                        tempComment.get(k),
                                        isParent,
                                        presenter,
                                        overviewSubItem.feedOverviewItem,
                                        k == tempComment.size() - 1 && k < COMMENTS_START_LOAD_NUMBER && overviewSubItem.isLastForComment,
                                        overviewSubItem
                                );

                        feedOverviewCommentItem.setReplyCommentListener(this);
                        feedOverviewCommentItem.setCommentEditListener(this);

                        // The last comment gets a bottom margin when it is among the first three
                        // and has no replies.
                        if (k == tempComment.size() - 1 && k < COMMENTS_START_LOAD_NUMBER) {
                            if (tempComment.get(k).getReplies() == null || tempComment.get(k).getReplies().size() == 0)  {
                                feedOverviewCommentItem.isNeedsMargin = true;
                            }
                        }

                        LogApp.debug("FeedComments", "commentItemNew " + feedOverviewCommentItem.getId());

                        feedOverviewCommentItem.setTitle(overviewSubItem.getTitle());

                        if (k == 0) {
                            flexibleAdapter.addItem(tempIndex + k, feedOverviewCommentItem);
                        } else {
                            indexInner2 += tempComment.get(k - 1).getReplies() == null ? 0 :
                                    tempComment.get(k - 1).getReplies().size();
                            flexibleAdapter.addItem(i + k + 1 + indexInner2, feedOverviewCommentItem);
                        }

                        LogApp.debug("FeedComments", "getReplies " + tempComment.get(k).getReplies());

                        if (tempComment.get(k).getReplies() != null && tempComment.get(k).getReplies().size() > 0) {
                            for (int l = 0; l < tempComment.get(k).getReplies().size(); l++) {
                                FeedOverviewCommentReplyItem replyCommentReplyItem =
                                        new FeedOverviewCommentReplyItem(
                                                "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + l + "/" + l,
                                                "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                                overviewSubItem,
                                                tempComment.get(k).getReplies().get(l),
                                                isParent,
                                                presenter,
                                                overviewSubItem.feedOverviewItem,
                                                k == tempComment.size() - 1 && overviewSubItem.isLastForComment && l == tempComment.get(k).getReplies().size() - 1
                                        );

                                replyCommentReplyItem.setCommentEditListener(this);

                                replyCommentReplyItem.setCommentItem(feedOverviewCommentItem);
                                replyCommentReplyItem.setReplyCommentListener(this);
                                // The list is scrolled to each comment's last reply as it is
                                // inserted, or to the comment itself when it has no replies.
                                if (k == 0) {
                                    flexibleAdapter.addItem(i + 2 + k + l, replyCommentReplyItem);
                                    if (tempComment.get(k).getReplies().size() - 1 == l) {
                                        scrollToComment(i + 2 + k + l);
                                    }
                                } else {
                                    flexibleAdapter.addItem(i + 2 + k + l + indexInner2, replyCommentReplyItem);
                                    if (tempComment.get(k).getReplies().size() - 1 == l) {
                                        scrollToComment(i + 2 + k + l + indexInner2);
                                    }
                                }
                            }
                        } else {
                            if (k == 0) {
                                scrollToComment(i + k + 1);
                            } else {
                                scrollToComment(i + k + 1 + indexInner2);
                            }
                        }

                        LogApp.debug("FeedComments", "commentsIndex " + k + " / " + tempComment.size());

                        // The bottom hide row follows the final row once the block has four or
                        // more rows, because k + totalReply for the last comment is the row count
                        // minus one. For example, a post at 10 with two comments of one reply each
                        // has rows 11 to 14, and the hide row goes at 15 with a count of 1.
                        if (k == tempComment.size() - 1 && COMMENTS_START_LOAD_NUMBER <= k + totalReply) {
                            FeedOverviewHideToItem overviewHideToItem =
                                    new FeedOverviewHideToItem(
                                            "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (k + 1 + totalReply),
                                            overviewSubItem.getId(),
                                            tempComment.size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                            this,
                                            true,
                                            overviewSubItem.isLastForComment
                                    );

                            overviewHideToItem.setTitle(overviewSubItem.getTitle());
                            flexibleAdapter.addItem(i + 2 + k + totalReply, overviewHideToItem);
                        }
                    }

                    break;
                }
            }
        }
    }

    @Override
    public void commentAddedError(String error) {
        // Errors from adding a comment only show the message.
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    @Override
    public void commentEditSuccess(String result, String subItemId) {
        // Edits reuse the add routine; isEditComment stays true from onCommentEdit until the next
        // click callback.
        makeActionOnCommentChanged(result, subItemId);
    }

    @Override
    public void commentEditError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * The data array of the answer becomes the post's whole likes list, and the row is redrawn; a
     * JSON error leaves the list empty.
     */
    @Override
    public void emojiAddedSuccess(String result, String subItemId) {
        FeedOverviewSubItem overviewSubItem;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);

                if (overviewSubItem.getId().equals(subItemId)) {

                    List<FeedOverviewModel.FeedOverviewLike> feedOverviewLikes = new ArrayList<>();

                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        feedOverviewLikes = gson.fromJson(jsonObject.getJSONArray("data").toString(),
                                new TypeToken<List<FeedOverviewModel.FeedOverviewLike>>() {
                                }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The row's innerIsLiked flag is cleared so it draws from the new likes list.
                    overviewSubItem.innerIsLiked = false;

                    overviewSubItem.feedOverviewItem.setLikes(feedOverviewLikes);

                    flexibleAdapter.updateItem(overviewSubItem);

                    break;
                }
            }
        }
    }

    @Override
    public void emojiAddedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * No likes list comes back here, so the like is removed locally. A single like is cleared
     * outright; otherwise the first like whose user id equals TotalApp.AID is removed, and nothing
     * is removed if none matches.
     */
    @Override
    public void emojiRemovedSuccess(String result, String subItemId) {
        FeedOverviewSubItem overviewSubItem;

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {
                overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);

                if (TextUtils.equals(overviewSubItem.getId(), subItemId)) {

                    List<FeedOverviewModel.FeedOverviewLike> feedOverviewLikes = overviewSubItem.feedOverviewItem.getLikes();

                    if (feedOverviewLikes.size() == 1) {
                        feedOverviewLikes.clear();
                    } else {
                        FeedOverviewModel.FeedOverviewLike tempLike = null;

                        for (FeedOverviewModel.FeedOverviewLike item : feedOverviewLikes) {
                            if (TextUtils.equals(TotalApp.AID, item.getUser().getUserId())) {
                                tempLike = item;
                                break;
                            }
                        }

                        if (tempLike != null) {
                            feedOverviewLikes.remove(tempLike);
                        }
                    }

                    overviewSubItem.innerIsLiked = false;
                    // Both row flags are cleared before the redraw.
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
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Toggles a post's comments. When collapsed, the three shown rows and the hide row are
     * replaced by every comment and reply plus a bottom hide row. When expanded, every comment and
     * reply row and the hide row are replaced by the first three rows plus a top hide row. The
     * post's comments come from mapElementFull.
     */
    @Override
    public void onHideCommentClickListener(String subItemId) {

        LogApp.debug("HideTag", "onHideCommentClickListener parentId " + subItemId);

        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof FeedOverviewSubItem) {

                FeedOverviewSubItem overviewSubItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(i);
                if (overviewSubItem.getId().equals(subItemId)) {

                    LogApp.debug("HideTag", "isCommentsVisible " + i + " / " + overviewSubItem.isCommentsVisible);

                    if (!overviewSubItem.isCommentsVisible) {
                        overviewSubItem.isCommentsVisible = true;
                        List<Integer> listNumber = new ArrayList<>();

                        // Four positions after the post, for example 11 to 14 for a post at 10:
                        // the three shown rows and the hide row.
                        for (int j = 0; j <= COMMENTS_START_LOAD_NUMBER; j++) {
                            listNumber.add(i + j + 1);
                        }

                        flexibleAdapter.removeItems(listNumber);

                        LogApp.debug("HideTag", "flexibleAdapter AFTER " + flexibleAdapter.getCurrentItems().size());

                        for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> feedOverviewItem : mapElementFull.entrySet()) {

                            LogApp.debug("HideTag", "getTitle " + overviewSubItem.getTitle() + " / " + feedOverviewItem.getKey());

                            if (overviewSubItem.getDate().equals(feedOverviewItem.getKey())) {
                                for (int j = 0; j < feedOverviewItem.getValue().size(); j++) {
                                    if (overviewSubItem.feedOverviewItem.getId().equals(feedOverviewItem.getValue().get(j).getId())) {

                                        List<FeedOverviewModel.FeedOverviewComment> listComments = feedOverviewItem.getValue().get(j).getComments();

                                        LogApp.debug("HideTag", "listComments " + listComments.size());

                                        // Replies of all comments, needed for the hide row's
                                        // position and count.
                                        int totalAmountRepliesExists = 0;

                                        for (int k = 0; k < listComments.size(); k++) {
                                            if (listComments.get(k).getReplies() != null) {
                                                totalAmountRepliesExists += listComments.get(k).getReplies().size();
                                            }
                                        }

                                        int replyIndex = 0;

                                        for (int k = 0; k < listComments.size(); k++) {

                                            FeedOverviewCommentItem feedOverviewCommentItem =
                                                    new FeedOverviewCommentItem(
                                                            "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                                            overviewSubItem.getId(),
                                                            listComments.get(k),
                                                            isParent,
                                                            presenter,
                                                            feedOverviewItem.getValue().get(j),
                                                            false,
                                                            overviewSubItem
                                                    );

                                            feedOverviewCommentItem.setReplyCommentListener(this);
                                            feedOverviewCommentItem.setCommentEditListener(this);

                                            feedOverviewCommentItem.setTitle(feedOverviewItem.getKey());

                                            // Positions follow the same rule as the rebuild after
                                            // an add: post + 1 + k + the replies of earlier
                                            // comments, with each reply right behind its comment.
                                            if (k == 0) {
                                                flexibleAdapter.addItem(i + k + 1,
                                                        feedOverviewCommentItem);
                                            } else {
                                                replyIndex += listComments.get(k - 1).getReplies() == null ? 0 :
                                                        listComments.get(k - 1).getReplies().size();
                                                flexibleAdapter.addItem(i + k + 1 + replyIndex,
                                                        feedOverviewCommentItem);
                                            }

                                            if (listComments.get(k).getReplies() != null && listComments.get(k).getReplies().size() > 0) {
                                                for (int l = 0; l < listComments.get(k).getReplies().size(); l++) {
                                                    FeedOverviewCommentReplyItem replyCommentReplyItem =
                                                            new FeedOverviewCommentReplyItem(
                                                                    "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + l,
                                                                    "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                                                    overviewSubItem,
                                                                    listComments.get(k).getReplies().get(l),
                                                                    isParent,
                                                                    presenter,
                                                                    feedOverviewItem.getValue().get(j),
                                                                    false
                                                            );

                                                    replyCommentReplyItem.setCommentEditListener(this);

                                                    replyCommentReplyItem.setCommentItem(feedOverviewCommentItem);
                                                    replyCommentReplyItem.setReplyCommentListener(this);
                                                    if (k == 0) {
                                                        flexibleAdapter.addItem(i + k + l + 2, replyCommentReplyItem);
                                                    } else {
                                                        flexibleAdapter.addItem(i + k + l + 2 + replyIndex, replyCommentReplyItem);
                                                    }
                                                }
                                            }

                                            // After the final comment, the bottom hide row goes
                                            // past every row at post + 2 + k + all replies. For
                                            // example, a post at 10 with 3 comments and 2 replies
                                            // puts it at 10 + 2 + 2 + 2 = 16, with a count of 2.
                                            if (k == listComments.size() - 1) {
                                                FeedOverviewHideToItem overviewHideToItem =
                                                        new FeedOverviewHideToItem(
                                                                "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i + "/" + (k + 1 + totalAmountRepliesExists),
                                                                subItemId,
                                                                listComments.size() + totalAmountRepliesExists - COMMENTS_START_LOAD_NUMBER,
                                                                this,
                                                                true,
                                                                overviewSubItem.isLastForComment
                                                        );

                                                overviewHideToItem.setTitle(feedOverviewItem.getKey());
                                                flexibleAdapter.addItem(i + 2 + k + totalAmountRepliesExists, overviewHideToItem);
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

                    // Collapse path; here the post is matched by equals on the item rather than by
                    // id.
                    overviewSubItem.isCommentsVisible = false;

                    for (Map.Entry<String, List<FeedOverviewModel.FeedOverviewItem>> feedOverviewItem : mapElementFull.entrySet()) {
                        if (overviewSubItem.getDate().equals(feedOverviewItem.getKey())) {

                            for (int j = 0; j < feedOverviewItem.getValue().size(); j++) {
                                if (overviewSubItem.feedOverviewItem.equals(feedOverviewItem.getValue().get(j))) {


                                    int amountReply = 0;

                                    int amountComments = feedOverviewItem.getValue().get(j).getComments().size();

                                    for (int k = 0; k < feedOverviewItem.getValue().get(j).getComments().size(); k++) {

                                        if (feedOverviewItem.getValue().get(j).getComments().get(k).getReplies() != null) {
                                            amountReply += feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().size();
                                        }
                                    }

                                    // All comment and reply rows plus the hide row are removed;
                                    // for example, 3 comments and 2 replies under a post at 10
                                    // remove positions 11 to 16.
                                    int listNumber = amountComments + amountReply;
                                    int amountCommentsExposed = 0;

                                    List<Integer> listNumberId = new ArrayList<>();

                                    for (int l = 0; l <= listNumber; l++) {
                                        listNumberId.add(i + l + 1);
                                    }

                                    int amountAlreadyDone = 0;

                                    flexibleAdapter.removeItems(listNumberId);

                                    LogApp.debug("HideTag", "listNumber " + listNumberId.size());
                                    LogApp.debug("HideTag", "amountReply Total " + amountReply);

                                    for (int k = 0; k < feedOverviewItem.getValue().get(j).getComments().size(); k++) {

                                        if (feedOverviewItem.getValue().get(j).getComments().get(k).getReplies() != null) {
                                            feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().size();
                                        }

                                        if (k != 0) {
                                            amountAlreadyDone += feedOverviewItem.getValue().get(j).getComments().get(k - 1).getReplies() == null ? 0 :
                                                    feedOverviewItem.getValue().get(j).getComments().get(k - 1).getReplies().size();
                                        }

                                        LogApp.debug("HideTag", "amountCommentsExposed " + amountCommentsExposed);

                                        // Once three rows are in, a top hide row goes right after
                                        // them, and the method returns.
                                        if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {

                                            FeedOverviewHideToItem overviewHideToItem =
                                                    new FeedOverviewHideToItem(
                                                            "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i +
                                                                    "/" + k,
                                                            subItemId,
                                                            feedOverviewItem.getValue().get(j).getComments().size() + amountReply - COMMENTS_START_LOAD_NUMBER,
                                                            this,
                                                            false,
                                                            overviewSubItem.isLastForComment
                                                    );

                                            overviewHideToItem.setTitle(feedOverviewItem.getKey());
                                            flexibleAdapter.addItem(i + k + 1 + amountAlreadyDone, overviewHideToItem);
                                            return;
                                        }

                                        FeedOverviewCommentItem feedOverviewCommentItem =
                                                new FeedOverviewCommentItem(
                                                        "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                                        overviewSubItem.getId(),
                                                        feedOverviewItem.getValue().get(j).getComments().get(k),
                                                        isParent,
                                                        presenter,
                                                        feedOverviewItem.getValue().get(j),
                                                        k == feedOverviewItem.getValue().get(j).getComments().size() - 1,
                                                        overviewSubItem
                                                );

                                        feedOverviewCommentItem.setReplyCommentListener(this);
                                        feedOverviewCommentItem.setCommentEditListener(this);

                                        feedOverviewCommentItem.setTitle(feedOverviewItem.getKey());
                                        if (k == 0) {
                                            flexibleAdapter.addItem(i + k + 1,
                                                    feedOverviewCommentItem);
                                        } else {
                                            flexibleAdapter.addItem(i + k + 1 + amountAlreadyDone,
                                                    feedOverviewCommentItem);
                                        }
                                        amountCommentsExposed++;

                                        if (feedOverviewItem.getValue().get(j).getComments().get(k).getReplies() != null &&
                                                feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().size() > 0) {

                                            for (int l = 0; l < feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().size(); l++) {

                                                LogApp.debug("HideTag", "amountCommentsExposed Reply " + amountCommentsExposed);

                                                if (amountCommentsExposed >= COMMENTS_START_LOAD_NUMBER) {

                                                    FeedOverviewHideToItem overviewHideToItem =
                                                            new FeedOverviewHideToItem(
                                                                    "FeedOverviewHideToItem" + overviewSubItem.mainIndex + "/" + i +
                                                                            "/" + k,
                                                                    subItemId,
                                                                    feedOverviewItem.getValue().get(j).getComments().size() + amountReply - COMMENTS_START_LOAD_NUMBER,
                                                                    this,
                                                                    false,
                                                                    overviewSubItem.isLastForComment
                                                            );

                                                    overviewHideToItem.setTitle(feedOverviewItem.getKey());
                                                    // Here the hide row is placed at post + 4, the slot
                                                    // after the three shown rows.
                                                    flexibleAdapter.addItem(i + COMMENTS_START_LOAD_NUMBER + 1, overviewHideToItem);
                                                    return;
                                                }

                                                FeedOverviewCommentReplyItem replyCommentReplyItem =
                                                        new FeedOverviewCommentReplyItem(
                                                                "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + k + "/" + l,
                                                                "FeedOverviewCommentItem" + overviewSubItem.mainIndex + "/" + i + "/" + k,
                                                                overviewSubItem,
                                                                feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().get(l),
                                                                isParent,
                                                                presenter,
                                                                feedOverviewItem.getValue().get(j),
                                                                k == feedOverviewItem.getValue().get(j).getComments().size() - 1 && overviewSubItem.isLastForComment
                                                                        && l == feedOverviewItem.getValue().get(j).getComments().get(k).getReplies().size() - 1
                                                        );

                                                replyCommentReplyItem.setCommentEditListener(this);

                                                replyCommentReplyItem.setCommentItem(feedOverviewCommentItem);
                                                replyCommentReplyItem.setReplyCommentListener(this);
                                                // amountAlreadyDone is left out. Within the
                                                // three-row cap, a later comment's reply is placed
                                                // only when earlier comments had no replies, so that
                                                // offset is zero here.
                                                flexibleAdapter.addItem(i + 2 + k + l, replyCommentReplyItem);

                                                amountCommentsExposed++;
                                            }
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

    /**
     * Opens the post view with the fetched data, through the parent or the admin navigation
     * depending on isParent.
     */
    @Override
    public void viewResponseSuccess(String result, String title, String id, String categorySelected, String imageUrl, boolean isGalleryDisabled) {
        if (isParent) {
            FeedOverviewActions.makeIntentNavigationToParent(this, title, id, result, categorySelected, imageUrl, isGalleryDisabled);
        } else {
            FeedOverviewActions.makeIntentNavigation(this, title, id, result, categorySelected, imageUrl, isGalleryDisabled);
        }
    }

    @Override
    public void viewResponseError(String error, String title, String id, boolean isGalleryDisabled) {
        // A failed post fetch only shows the message, and nothing opens.
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    @Override
    public void editResponseSuccess(String result, String title, String id, String sharedTo, String imageUrl, boolean isGalleryDisabled) {
        // Opens the editor for the post with the fetched data and its sharing targets.
        FeedOverviewActions.makeIntentNavigationToEdit(this, title, result, id, sharedTo, imageUrl, isGalleryDisabled);
    }

    @Override
    public void editResponseError(String error, String title, String id, String imageUrl, boolean isGalleryDisabled) {
        if (!TextUtils.isEmpty(error)) {
            CroutonUtils.showMsgFailure(this,
                    JsonUtils.getResultFullMessage(error));
        }
    }

    /**
     * Builds a new adapter over the given rows on every call. With the scrollable header at
     * position 0 and a day header at 1, the first post row normally sits at 2 and its first
     * comment at 3, which the click callbacks read. Endless scrolling uses THRESHOLD_LOAD_NUMBER
     * and shows a ProgressItem while loading.
     */
    private void showData(List<AbstractFlexibleItem> result) {

        // A new header row is made for each adapter, following isParent.
        overviewHead = new FeedOverviewHead(isParent);

        flexibleAdapter = new BaseFlexibleAdapter<>(result);

        flexibleAdapter.addListener(this);

        // Animation is allowed for every row, and expandable items start expanded.
        flexibleAdapter
                .setAnimateToLimit(Integer.MAX_VALUE)
                .expandItemsAtStartUp()
                .setAnimationOnReverseScrolling(true);

        flexibleAdapter.addScrollableHeader(overviewHead);
        /*
        Load more
         */
        flexibleAdapter.setEndlessScrollThreshold(THRESHOLD_LOAD_NUMBER);
        ProgressItem progressItem = new ProgressItem();

        flexibleAdapter.setEndlessScrollListener(
                this,
                progressItem
        );

        // A grid with one column, so the rows stack as a plain list.
        SmoothScrollGridLayoutManager layoutManager = new SmoothScrollGridLayoutManager(this, 1);
        rvList.setLayoutManager(layoutManager);

        rvList.setAdapter(flexibleAdapter);
        rvList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Turns a page of posts into rows and records them in mapElementFull. lastId is taken from the
     * page's last post before sorting and saved as pref_last_id. Posts are sorted newest first and
     * grouped by day key; each day gets a header, a row per post, and up to three comment and
     * reply rows with a hide row. When isAppended is off and rows already exist, a day that
     * continues the last shown post's day, or follows a post titled "new", gets no header.
     */
    private List<AbstractFlexibleItem> createFlexibleList(FeedOverviewModel model, boolean isAppended) {

        if (model.getFeed().size() > 0) {
            if (model.getFeed().get(model.getFeed().size() - 1).getId() != null) {
                lastId = model.getFeed().get(model.getFeed().size() - 1).getId();
            }
        }

        preferences.edit().putString("pref_last_id", lastId).apply();

        List<AbstractFlexibleItem> list = new ArrayList<>();

        // Datetimes containing T use the zoned pattern and others the plain one; a pair that fails
        // to parse compares as equal. Comparing the second date to the first puts later posts
        // first.
        Collections.sort(model.getFeed(), (o1, o2) -> {
            try {
                String date1 = o1.getDatetime();
                Date date = (date1.contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT).parse(date1);

                String date2 = o2.getDatetime();

                return (date2.contains("T") ? FEED_DATE_FORMAT_WTZ : FEED_DATE_FORMAT).parse(date2).compareTo(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        });

        LinkedHashMap<String, List<FeedOverviewModel.
                FeedOverviewItem>> mapElement= new LinkedHashMap<>();

        for (int j = 0; j < model.getFeed().size(); j++) {

            // Posts with a null datetime get no row at all.
            if (model.getFeed().get(j).getDatetime() != null) {
                String date = DateUtils.getDateFromISO(model.getFeed().get(j).getDatetime());

                if (mapElement.containsKey(date)) {
                    mapElement.get(date).add(model.getFeed().get(j));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> item = new ArrayList<>();
                    item.add(model.getFeed().get(j));
                    mapElement.put(date, item);
                }

                if (mapElementFull.containsKey(date)) {
                    mapElementFull.get(date).add(model.getFeed().get(j));
                } else {
                    List<FeedOverviewModel.FeedOverviewItem> item = new ArrayList<>();
                    item.add(model.getFeed().get(j));
                    mapElementFull.put(date, item);
                }
            }
        }

        LogApp.debug("FeedSectionLoad", "mapElement " + mapElement.size());
        for (Map.Entry entry: mapElement.entrySet()) {

            FeedOverviewMainItem feedOverviewMainItem = null;

            try {
                // A header whose day key fails to parse is left null, and the error is only
                // printed.
                feedOverviewMainItem = new FeedOverviewMainItem("FeedOverviewMainItem" + index,
                        FEED_DATE_FORMAT_PART.parse(entry.getKey() + ""));
                feedOverviewMainItem.setTitle(entry.getKey() + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // index grows by one per day, across pages, and is part of every row id built for that
            // day, which keeps ids distinct.
            index++;

            boolean isVisible = true;

            LogApp.debug("FeedSection", "Key Date " + entry.getKey());
            // When rows already exist, the last post row in the list decides whether this day
            // continues on screen.
            if (flexibleAdapter != null && flexibleAdapter.getCurrentItems().size() > 1) {
                FeedOverviewSubItem checkLastItem = null;
                for (int k = flexibleAdapter.getCurrentItems().size() - 1; k >= 0; k--) {
                    if (flexibleAdapter.getCurrentItems().get(k) instanceof FeedOverviewSubItem) {
                        checkLastItem = (FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(k);
                        break;
                    }
                }

                if (checkLastItem.getTitle().contains(entry.getKey() + "") ||
                        checkLastItem.getTitle().equals("new")) {
                    isVisible = false;
                } else {
                    // A new day whose page group holds exactly ten posts marks the previous last
                    // post row as last and redraws it.
                    if (((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() == PAGINATIONS_ITEMS_LIMIT) {
                        checkLastItem.isLast = true;
                        flexibleAdapter.updateItem(checkLastItem);
                    }
                }
            }

            // isAppended forces a header even for a day that continues the one on screen.
            if (isVisible || isAppended) {
                list.add(feedOverviewMainItem);
            }

            boolean isFirst = isVisible || isAppended;
            // isLast holds when the day has fewer than ten posts on this page. The post row is
            // flagged last only for the day's final post without comments, while isLastForComment
            // marks the final post whatever its comments.
            boolean isLast = ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() < PAGINATIONS_ITEMS_LIMIT;

            LogApp.debug("FeedSectionObject", "isLast " + isLast);

            LogApp.debug("FeedSectionLoad", "Size " + ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size());
            for (int i = 0; i < ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size(); i++) {

                boolean showContentData = ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments() == null ||
                        ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() == 0;

                // The same time query as in the top refresh is appended to the image address.
                String startImage = ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getSubject().getImage();
                String nowTime = (System.currentTimeMillis() / 1000) + "";
                ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getSubject().setImage(startImage + "?" + nowTime);

                FeedOverviewSubItem feedOverviewSubItem =
                        new FeedOverviewSubItem(
                                this,
                                "FeedOverviewSubItem" + index + "/Element/" + i,
                                ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i),
                                isParent,
                                presenter,
                                size,
                                isFirst,
                                isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1 && showContentData,
                                this
                        );

                feedOverviewSubItem.isLastForComment =
                        isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1;

                // Only the day's first post can be marked first.
                isFirst = false;

                if (i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1
                        && showContentData) {
                    isLast = false;
                }

                // Title and date both take the day key; removal and hide handling match on the
                // date.
                feedOverviewSubItem.setTitle(entry.getKey() + "");
                feedOverviewSubItem.setDate(entry.getKey() + "");
                feedOverviewSubItem.mainIndex = index;

                list.add(feedOverviewSubItem);

                LogApp.debug("FeedComments", "getComments " + entry.getKey() + " / " + ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments());
                if (((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments() != null &&
                        ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() > 0) {

                    // Total replies of the post, used only in the hide row's count.
                    int totalReply = 0;

                    for (int j = 0; j < ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size(); j++) {

                        if (((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies() != null) {
                            totalReply += ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().size();
                        }

                        LogApp.debug("FeedComments", "totalAmountReplied " + totalReply);
                    }

                    LogApp.debug("FeedComments", "Comments SIZE "
                            + ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size());

                    // countForReplies sums the replies of earlier comments, so j + countForReplies
                    // is the number of rows already placed under the post.
                    int countForReplies = 0;

                    labelInner:
                    for (int j = 0; j < ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size(); j++) {
                        LogApp.debug("FeedComments", " getReplies " + ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies());

                        if (j > 0) {

                            int previousCommentReplied = ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j - 1).getReplies() == null ? 0 :
                                    ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j - 1).getReplies().size();

                            countForReplies += previousCommentReplied;
                        }

                        LogApp.debug("FeedComments", "indexInner " + j + " amountPreviousCommentsReplies " + countForReplies);

                        // For example, four comments without replies give rows for j 0 to 2, and j
                        // 3 becomes the hide row counting 1.
                        if (j + countForReplies < COMMENTS_START_LOAD_NUMBER) {

                            FeedOverviewCommentItem feedOverviewCommentItem =
                                    new FeedOverviewCommentItem(
                                            "FeedOverviewCommentItem" + index + "/" + i + "/" + j,
                                            "FeedOverviewSubItem" + index + "/Element/" + i,
                                            ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j),
                                            isParent,
                                            presenter,
                                            ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i),
                                            j == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() - 1 && feedOverviewSubItem.isLastForComment,
                                            feedOverviewSubItem
                                    );

                            feedOverviewCommentItem.setReplyCommentListener(this);
                            feedOverviewCommentItem.setCommentEditListener(this);

                            // The last comment gets a bottom margin when it is among the first
                            // three and has no replies.
                            if (j == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() - 1
                                    && j < COMMENTS_START_LOAD_NUMBER) {
                                if (((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies() == null
                                        || ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().size() == 0)  {
                                    feedOverviewCommentItem.isNeedsMargin = true;
                                }
                            }

                            feedOverviewCommentItem.setTitle(entry.getKey() + "");
                            list.add(feedOverviewCommentItem);

                            LogApp.debug("FeedComments", "Replied Comments " + ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies());
                            if (((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies() != null
                                    && ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().size() > 0) {
                                for (int k = 0; k < ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().size(); k++) {

                                    // Reaching the third row inside a comment's replies puts the
                                    // hide row in place of this reply and ends the post's rows.
                                    if (j + k + 1 + countForReplies == COMMENTS_START_LOAD_NUMBER) {

                                        FeedOverviewHideToItem bottomOverviewItem =
                                                new FeedOverviewHideToItem(
                                                        "FeedOverviewHideToItem" + index + "/" + i +
                                                                "/" + j,
                                                        "FeedOverviewSubItem" + index + "/Element/" + i,
                                                        ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                                        this,
                                                        false,
                                                        isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1
                                                );
                                        bottomOverviewItem.setTitle(entry.getKey() + "");
                                        list.add(bottomOverviewItem);

                                        if (isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1) {
                                            isLast = false;
                                        }

                                        break labelInner;
                                    }

                                    // A reply row is flagged last only for the last reply of the
                                    // last comment under a post that is last for comments.
                                    FeedOverviewCommentReplyItem commentReplyItem =
                                            new FeedOverviewCommentReplyItem(
                                                    "FeedOverviewCommentReplyItem" + index + "/" + i + "/" + j + "/" + k,
                                                    "FeedOverviewCommentItem" + index + "/" + i + "/" + j,
                                                    feedOverviewSubItem,
                                                    ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().get(k),
                                                    isParent,
                                                    presenter,
                                                    ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i),
                                                    j == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() - 1 && feedOverviewSubItem.isLastForComment
                                                            && k == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().get(j).getReplies().size() - 1
                                            );

                                    commentReplyItem.setCommentEditListener(this);
                                    commentReplyItem.setCommentItem(feedOverviewCommentItem);
                                    commentReplyItem.setReplyCommentListener(this);
                                    list.add(commentReplyItem);
                                }
                            }
                        } else {
                            // The comment would be the fourth row or later, so the hide row goes
                            // here instead, and the post's rows end.
                            FeedOverviewHideToItem bottomOverviewItem =
                                    new FeedOverviewHideToItem(
                                            "FeedOverviewHideToItem" + index + "/" + i +
                                                    "/" + j,
                                            "FeedOverviewSubItem" + index + "/Element/" + i,
                                            ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).get(i).getComments().size() + totalReply - COMMENTS_START_LOAD_NUMBER,
                                            this,
                                            false,
                                            isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1
                                    );
                            bottomOverviewItem.setTitle(entry.getKey() + "");
                            list.add(bottomOverviewItem);


                            if (isLast && i == ((List<FeedOverviewModel.FeedOverviewItem>) entry.getValue()).size() - 1) {
                                isLast = false;
                            }

                            break labelInner;
                        }
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

        if (tempModel != null && tempModel.getFeed() != null && tempModel.getFeed().size() == PAGINATIONS_ITEMS_LIMIT) {
            CroutonUtils.showMsgFailure(this, getString(R.string.no_more_items_load));
        }

        LogApp.debug("FeedSectionLoad", "noMoreLoad " + newItemsSize);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        LogApp.debug("FeedSectionLoad", "onLoadMore " + lastPosition + " currentPage " + currentPage);
        // Requests the page after lastId with the saved filters and the load-more flag set.
        loadDataWithFilter(true, true, false, lastId);
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle aArgs) {
        // Reads every saved admin row, ordered by admin_id.
        return new CursorLoader(this, BabysContentProvider.CONTENT_URI_ADMINS, null, null, null, "admin_id ASC");
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        // Keeps the first saved user whose id and system match the signed-in id and domain;
        // without a match, currentUser keeps its earlier value.
        if (data != null && !data.isClosed()) {
            for (UserLoginModel item: OtherUtils.getSavedUsers(data)) {
                if (TextUtils.equals(item.getId(), TotalApp.AID) &&
                        TextUtils.equals(item.getSystem(), TotalApp.getDomain())) {
                    currentUser = item;
                    return;
                }
            }
        }
    }

    /**
     * No cursor is kept, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
    }

    /**
     * Builds a filtered request from the saved preferences. isLastIdNeeded adds last_id to the
     * options object; isLoadMore and isLoadMoreTop are passed on unchanged, with the first of the
     * three flags off.
     */
    private void loadDataWithFilter(boolean isLastIdNeeded, boolean isLoadMore, boolean isLoadMoreTop, String lastItemId) {

        // The sets are read again on each call, so the latest saved values are used; element order
        // follows each set's iteration order.
        actionSet = preferences.getStringSet("pref_action", null);
        sectionSet = preferences.getStringSet("pref_section", null);
        childrenSet = preferences.getStringSet("pref_child", null);
        adminSet = preferences.getStringSet("pref_admin", null);

        if (TotalApp.isAdmin()) {
            roomsSet = preferences.getStringSet("pref_room", null);
        }

        // All five arrays start empty, so a filter with no saved set is sent as an empty array.
        actions = new JSONArray();
        sections = new JSONArray();
        children = new JSONArray();
        admins = new JSONArray();
        rooms = new JSONArray();

        // Every element of each saved set goes into the matching filter array.
        if (actionSet != null) {
            for (String action : actionSet) {
                actions.put(action);
            }
        }

        if (sectionSet != null) {
            for (String section : sectionSet) {
                sections.put(section);
            }
        }

        // the stored values carry the id after the "/setBabySpace/" marker
        if (childrenSet != null) {
            for (String value : childrenSet) {
            // indexOf plus 14, the length of "/setBabySpace/", lands on the text after the marker.
            // For example, "x/setBabySpace/ 42" gives " 42", which is trimmed to 42. A tail that
            // is not a whole number makes parseInt throw NumberFormatException.
            String childId = value.substring(value.indexOf("/setBabySpace/") + 14);
            children.put(Integer.parseInt(childId.trim()));
            }
        }

        if (adminSet != null) {
            for (String value : adminSet) {
            String adminId = value.substring(value.indexOf("/setBabySpace/") + 14);
            admins.put(Integer.parseInt(adminId.trim()));
            }
        }

        // Non-admins always send an empty rooms array.
        if (TotalApp.isAdmin()) {
            if (roomsSet != null) {
                for (String value : roomsSet) {
                String roomId = value.substring(value.indexOf("/setBabySpace/") + 14);
                rooms.put(Integer.parseInt(roomId.trim()));
                }
            }
        }

        JSONObject object = new JSONObject();
        try {
            // The page size is always sent; last_id is added only on request.
            object.put("limit", PAGINATIONS_ITEMS_LIMIT);

            LogApp.debug("FeedSectionLoad", "isLastIdNeed " + isLastIdNeeded + " lastId " + lastItemId);

            if (isLastIdNeeded) {
                // Only onLoadMore passes true here, together with lastId.
                object.put("last_id", lastItemId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        presenter.getList(NetworkUtils.getAsyncHttp(this),
                sections, actions, children, admins, rooms, object,
                false, isLoadMore, isLoadMoreTop);
    }

    /**
     * Non-cancelable dialog: the positive button opens RegisterClockParentActivity, and the
     * negative one only closes the dialog.
     */
    private void dialogRegisterAccept() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign),
                        (dialogInterface, which) -> startActivity(new Intent(this, RegisterClockParentActivity.class)))
                .setNegativeButton(getString(R.string.application_alert_action_cancel),
                        (dialogInterface, which) -> dialogInterface.dismiss());

        AlertDialog dialog = builder.create();

        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.register_accept));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Prepares a new top-level comment on a post. It stores the target, clears the reply and edit
     * flags and the comment row, and when isClicked shows the bar and records the post's screen
     * position. The avatar is set in either case.
     */
    @Override
    public void onCommentClicked(boolean isClicked, String itemId, String feedId, String value, FeedOverviewSubItem subItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));

        this.itemId = itemId;
        this.feedId = feedId;
        this.subItem = subItem;
        this.commentItem = null;

        isRepliedComment = false;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "onCommentClicked TotalApp.ImageName " + TotalApp.ImageName);

        if (isClicked) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();

            subItem.trickView.getLocationOnScreen(location);

            // Position 2 is cast to a post row, which holds while the list begins with the header
            // and a day header.
            isFirstClicked = ((FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2)).getId()
                    .equals(subItem.getId());

            OtherUtils.showKeyboard(this, edtComment);
        }

        setAvatarForComment(ivIcon);
    }

    /**
     * Prepares a reply to a comment row; subItem is left as it was, and isFirstClicked holds only
     * when this comment is the row at position 3.
     */
    @Override
    public void onReplyClicked(boolean isClicked, String itemId, String commentId, String feedId, String value,
                               FeedOverviewCommentItem commentItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));

        this.itemId = itemId;
        this.commentId = commentId;
        this.commentItem = commentItem;
        this.feedId = feedId;

        isRepliedComment = true;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);

        if (isClicked) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();

            commentItem.trickView.getLocationOnScreen(location);

            if (flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                isFirstClicked = ((FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3)).getId()
                        .equals(commentItem.getId());
            } else {
                isFirstClicked = false;
            }

            OtherUtils.showKeyboard(this, edtComment);
        }

        setAvatarForComment(ivIcon);
    }

    /**
     * Prepares a reply under a reply row. The comment row whose comment id equals commentId is
     * looked up, so the answer can be inserted after that comment's replies. subItem is cleared,
     * and isFirstClicked is false.
     */
    @Override
    public void onReplyClicked(boolean isClicked, String itemId, String commentId, String feedId, String value,
                               FeedOverviewCommentReplyItem replyItem) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_add_comment));

        this.itemId = itemId;
        this.commentId = commentId;
        this.replyItem = replyItem;
        this.commentItem = null;
        for (Object row : flexibleAdapter.getCurrentItems()) {
            if (row instanceof FeedOverviewCommentItem && commentId.equals(((FeedOverviewCommentItem) row).getFeedOverviewComment().getId())) {
                this.commentItem = (FeedOverviewCommentItem) row;
                break;
            }
        }
        this.subItem = null;
        this.feedId = feedId;

        isRepliedComment = true;
        isEditComment = false;

        LogApp.debug("FeedCommentsFixing", "TotalApp.ImageName " + TotalApp.ImageName);

        if (isClicked) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();

            replyItem.trickView.getLocationOnScreen(location);

            isFirstClicked = false;

            OtherUtils.showKeyboard(this, edtComment);
        }

        setAvatarForComment(ivIcon);
    }

    /**
     * Prepares an edit of a comment, or of a reply when isRepliedComment is true. subItem is not
     * changed; item serves only for the first-post check.
     */
    @Override
    public void onCommentEdit(boolean isClicked, String itemId, String commentId, String feedId, String value,
                              FeedOverviewSubItem item, FeedOverviewCommentItem commentItem,
                              FeedOverviewCommentReplyItem replyItem, boolean isRepliedComment, String commentText) {
        btnSend.setText(getString(R.string.livefeed_overview_comment_btn_edit_comment));

        this.itemId = itemId;
        this.commentId = commentId;
        this.commentItem = commentItem;
        this.feedId = feedId;
        this.replyItem = replyItem;
        this.isRepliedComment = isRepliedComment;

        isEditComment = true;

        LogApp.debug("FeedCommentsFixing", "onCommentEdit TotalApp.ImageName " + TotalApp.ImageName);

        if (!isRepliedComment) {
            if (isClicked) {
                rlComments.setVisibility(View.VISIBLE);
                edtComment.requestFocus();

                commentItem.trickView.getLocationOnScreen(location);

                isFirstClicked = ((FeedOverviewSubItem) flexibleAdapter.getCurrentItems().get(2)).getId()
                        .equals(item.getId());

                OtherUtils.showKeyboard(this, edtComment);
            }
        } else if (isClicked) {
            rlComments.setVisibility(View.VISIBLE);
            edtComment.requestFocus();

            replyItem.trickView.getLocationOnScreen(location);

            if (flexibleAdapter.getCurrentItems().get(3) instanceof FeedOverviewCommentItem) {
                isFirstClicked = ((FeedOverviewCommentItem) flexibleAdapter.getCurrentItems().get(3)).getId()
                        .equals(commentItem.getId());
            } else {
                isFirstClicked = false;
            }

            OtherUtils.showKeyboard(this, edtComment);
        }

        // The current text is loaded into the field with the cursor at its end; isEditComment
        // makes the keyboard listener keep it.
        edtComment.setText(commentText);
        edtComment.setSelection(commentText.length());

        setAvatarForComment(ivIcon);
    }

    /**
     * Uses the saved account's stored image bytes when there are any, otherwise the parent or
     * admin default drawable.
     */
    private void setAvatarForComment(ImageView imageView) {
        if (currentUser != null && currentUser.getImgArray() != null && currentUser.getImgArray().length > 0) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(new ByteArrayInputStream(currentUser.getImgArray())));
        } else if (isParent) {
            PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_parentalaccess), imageView);
        } else {
            PicassoTrustAll.loadImageAsDrawable(getResources().getDrawable(R.drawable.login_admin), imageView);
        }
    }
}

/*
 * Shows one child's diary for one day: eight section tabs sit over a content area that holds the
 * chosen section's fragment. onCreate builds all eight fragments once, wires the tabs, shows the
 * brief section and asks the presenter for the children. The children answer selects the first
 * child, and that sends one diary request for that child and day. The diary answer is split into
 * per-section data that is stored on each fragment, and the fragment on screen is rebuilt so it
 * redraws. Feed, comment and reaction answers are forwarded to the feed fragment, and a local
 * broadcast reloads the diary of the selected child.
 */
package link.parent_side.diary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.data.Child;
import link.admin_side.feed.data.FeedOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.view.ParentHomeElementItem;
import link.general.utils.CroutonUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.diary.data.DiaryBriefItem;
import link.parent_side.diary.data.DiaryChildRelationships;
import link.parent_side.diary.data.DiaryGeneralItem;
import link.parent_side.diary.fragments.BriefFragment;
import link.parent_side.diary.fragments.FeedFragment;
import link.parent_side.diary.fragments.FoodFragment;
import link.parent_side.diary.fragments.InvoiceFragment;
import link.parent_side.diary.fragments.MediaFragment;
import link.parent_side.diary.fragments.MedicalFragment;
import link.parent_side.diary.fragments.NotesFragment;
import link.parent_side.diary.fragments.SignFragment;
import link.parent_side.diary.models.ParentDiaryFeedSubItem;

import moxy.presenter.InjectPresenter;

/**
 * The parent's diary of one child for one day (main menu daily|diary): a row of section tabs
 * (brief, feed, food, invoice, media, medical, notes, signatures) over the section's fragment.
 * The children come from parent_diary/children, the day's sections from one parent_diary call;
 * the feed pages, comments and reactions go through the same presenter, whose feed callbacks are
 * handed to the feed fragment.
 */
public class ParentDiaryHomeActivity extends ActivityNavigateMoxy implements ParentDiaryHomeView,
        ParentDiaryBriefListener, ParentDiaryFeedCommentConnector {

    /**
     * Local broadcast sent by screens that sign or change a diary record; the diary reloads.
     */
    public static final String PARENT_DIARY_CHANGED = "parentDiaryChanged";
    /**
     * Plain form of a feed entry's datetime, as the feed sorts it.
     */
    public static final SimpleDateFormat FEED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
    /**
     * The day sent to the server.
     */
    static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

    /**
     * Section keys. bindTab sets each one as its tab's view tag, and showSection compares it
     * against that tag; fragmentOf maps it to a fragment, and an unknown key falls back to the
     * brief fragment.
     */
    static final String SECTION_BRIEF = "brief";
    static final String SECTION_FEED = "feed";
    static final String SECTION_FOOD = "food";
    static final String SECTION_INVOICE = "invoice";
    static final String SECTION_MEDIA = "media";
    static final String SECTION_MEDICAL = "medical";
    static final String SECTION_NOTES = "notes";
    static final String SECTION_SIGN = "sign";

    /**
     * Injected by Moxy. The same instance is also handed to the feed fragment in createFragments,
     * so the feed's own requests use this presenter and its view, which is this activity.
     */
    @InjectPresenter
    ParentDiaryHomePresenter presenter;

    /**
     * Parallel lists filled together in showChildrenListSuccess. Entry i of relationships belongs
     * to entry i of children and is null when that child has no relationships object, so
     * selectChild can read both with one index.
     */
    final List<Child> children = new ArrayList<>();
    final List<DiaryChildRelationships> relationships = new ArrayList<>();
    /**
     * The selected child and its relationship flags. child stays null until the children answer
     * has been handled, and loadDiary sends nothing while it is null.
     */
    Child child;
    DiaryChildRelationships childRelationships;
    /**
     * Formatted once as today's date in yyyy-MM-dd form when the activity is created; nothing
     * shown here changes it afterwards.
     */
    String day = DAY_FORMAT.format(new Date());
    /**
     * Key of the section on screen. showDiaryGeneralSuccess uses it to pick the fragment to
     * rebuild after new data arrives.
     */
    String section = SECTION_BRIEF;

    /**
     * One fragment per section, created once and reused for every child and every reload. The
     * diary answer stores its data on these same instances whether or not they are shown.
     */
    BriefFragment briefFragment;
    FeedFragment feedFragment;
    FoodFragment foodFragment;
    InvoiceFragment invoiceFragment;
    MediaFragment mediaFragment;
    MedicalFragment medicalFragment;
    NotesFragment notesFragment;
    SignFragment signFragment;

    /**
     * Shows the selected child's name, and a tap opens the chooser. It is hidden when the children
     * list is empty.
     */
    TextView tvChild;

    /**
     * Reloads the selected child's diary for the same day. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver diaryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDiary();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_diary_home);
        setTextToActionBar(R.string.parent_diary_title);

        tvChild = findViewById(R.id.tvDiaryChild);
        tvChild.setOnClickListener(v -> showChildChooser());

        // The fragments must exist before showSection puts one of them on screen, and before any
        // presenter callback writes data into them.
        createFragments();
        // Each tab carries its section key as its tag, so showSection can check the matching tab
        // by comparing tags.
        bindTab(R.id.elDiaryBrief, SECTION_BRIEF);
        bindTab(R.id.elDiaryFeed, SECTION_FEED);
        bindTab(R.id.elDiaryFood, SECTION_FOOD);
        bindTab(R.id.elDiaryInvoice, SECTION_INVOICE);
        bindTab(R.id.elDiaryMedia, SECTION_MEDIA);
        bindTab(R.id.elDiaryMedical, SECTION_MEDICAL);
        bindTab(R.id.elDiaryNotes, SECTION_NOTES);
        bindTab(R.id.elDiarySign, SECTION_SIGN);
        // Brief is the first section shown; it has no data until the first diary answer arrives.
        showSection(SECTION_BRIEF);

        // A broadcast that arrives before a child is selected does nothing, because loadDiary
        // returns while child is null.
        LocalBroadcastManager.getInstance(this).registerReceiver(diaryChangedReceiver, new IntentFilter(PARENT_DIARY_CHANGED));
        // Starts the chain: children answer, then selectChild(0), then loadDiary, then the diary
        // answer, which fills the fragments.
        presenter.getChildren(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; otherwise the LocalBroadcastManager singleton
        // would keep this activity's receiver after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(diaryChangedReceiver);
        super.onDestroy();
    }

    private void createFragments() {
        briefFragment = BriefFragment.getInstance();
        // The activity takes brief tile taps and the feed's comment clicks itself.
        briefFragment.briefListener = this;
        feedFragment = FeedFragment.getInstance();
        // The feed fragment gets the shared presenter, so its requests and callbacks go through
        // this activity.
        feedFragment.setPresenter(presenter);
        feedFragment.commentConnector = this;
        foodFragment = FoodFragment.getInstance();
        invoiceFragment = InvoiceFragment.getInstance();
        mediaFragment = MediaFragment.getInstance();
        medicalFragment = MedicalFragment.getInstance();
        notesFragment = NotesFragment.getInstance();
        signFragment = SignFragment.getInstance();
    }

    /**
     * Tags the tab view with its key and makes a tap show that section.
     */
    private void bindTab(int id, String key) {
        View tab = findViewById(id);
        tab.setTag(key);
        tab.setOnClickListener(v -> showSection(key));
    }

    /**
     * Shows the section's fragment and checks its tab; the fragment fills itself from the data
     * given to it before.
     */
    void showSection(String key) {
        // Stored before the swap, so a diary answer that arrives later rebuilds the fragment now
        // on screen.
        section = key;
        Fragment fragment = fragmentOf(key);
        // commitNowAllowingStateLoss runs the replace at once and does not throw after the state
        // has been saved; the swap may then be missing from the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.flDiaryContent, fragment).commitNowAllowingStateLoss();
        int[] tabs = {R.id.elDiaryBrief, R.id.elDiaryFeed, R.id.elDiaryFood, R.id.elDiaryInvoice,
                R.id.elDiaryMedia, R.id.elDiaryMedical, R.id.elDiaryNotes, R.id.elDiarySign};
        // Only the tab whose tag equals the key is checked. With an unknown key no tab is checked,
        // though fragmentOf still shows the brief fragment.
        for (int tabId : tabs) {
            // The cast to ParentHomeElementItem means every tab id must name a view of that type
            // in the layout.
            ParentHomeElementItem tab = findViewById(tabId);
            tab.checkableLinearLayout.setChecked(key.equals(tab.getTag()));
        }
    }

    Fragment fragmentOf(String key) {
        switch (key) {
            case SECTION_FEED: return feedFragment;
            case SECTION_FOOD: return foodFragment;
            case SECTION_INVOICE: return invoiceFragment;
            case SECTION_MEDIA: return mediaFragment;
            case SECTION_MEDICAL: return medicalFragment;
            case SECTION_NOTES: return notesFragment;
            case SECTION_SIGN: return signFragment;
            default: return briefFragment;
        }
    }

    private void showChildChooser() {
        // With zero or one child there is nothing to choose, so the tap does nothing.
        if (children.size() < 2) return;
        String[] names = new String[children.size()];
        for (int i = 0; i < children.size(); i++) {
            // Names are built in list order, so the index which that the dialog reports selects
            // the same child.
            names[i] = children.get(i).getFirst_name() + " " + children.get(i).getLast_name();
        }
        new AlertDialog.Builder(this)
                .setItems(names, (dialog, which) -> selectChild(which))
                .show();
    }

    /**
     * The index must be valid in both lists; they are filled together, so their sizes match.
     */
    void selectChild(int index) {
        child = children.get(index);
        childRelationships = relationships.get(index);
        tvChild.setText(child.getFirst_name() + " " + child.getLast_name());
        // Each selection sends a fresh request for the new child and the current day.
        loadDiary();
    }

    /**
     * Loads every section of the selected child's day in one request.
     */
    void loadDiary() {
        // Nothing is loaded until a child is selected.
        if (child == null) return;
        String childId = String.valueOf(child.getId());
        // The feed fragment is given the child id and day before the request, so they match the
        // diary it will be handed.
        feedFragment.childId = childId;
        feedFragment.date = day;
        presenter.getDiaryData(NetworkUtils.getAsyncHttp(this), childId, day);
    }

    /**
     * The answer's sections are under "data" when it has one, else at the top level.
     */
    static JSONObject dataOf(String json) throws JSONException {
        // Example: {"data":{"brief":…}} gives the inner object and {"brief":…} gives the root. A
        // data value that is not an object, such as an array, also gives the root, because
        // optJSONObject returns null for it.
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        return data != null ? data : root;
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showChildrenListError(String error) {
        // Closes the progress dialog before showing the message, as the success path does.
        hideProgress();
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    /**
     * Keeps the children in server order with their per-child section flags and opens the first.
     */
    @Override
    public void showChildrenListSuccess(String result) {
        // Both lists are cleared first, so a repeated answer replaces the children instead of
        // appending to them.
        hideProgress();
        children.clear();
        relationships.clear();
        try {
            JSONObject data = dataOf(result);
            // Children are read from data.children, or else from a top-level data array. Example:
            // for {"data":[{…},{…}]}, dataOf returns the root, the root has no children key, and
            // the array under data is used.
            JSONArray array = data.optJSONArray("children");
            if (array == null) array = new JSONObject(result).optJSONArray("data");
            // Checking array != null in the loop condition turns an answer with neither shape into
            // an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // The whole item maps to Child, and its relationships object maps separately to
                // the same index. A missing one adds null, so the two lists stay aligned.
                children.add(gson.fromJson(item.toString(), Child.class));
                JSONObject rel = item.optJSONObject("relationships");
                relationships.add(rel == null ? null : gson.fromJson(rel.toString(), DiaryChildRelationships.class));
            }
        } catch (JSONException e) {
            // A JSON failure is only logged. Children parsed before the failure are kept and used
            // below.
            LogApp.debug("ParentHome", "children " + e.getMessage());
        }
        tvChild.setVisibility(children.isEmpty() ? View.GONE : View.VISIBLE);
        // Selecting the first child sends the diary request.
        if (!children.isEmpty()) selectChild(0);
    }

    @Override
    public void showDiaryGeneralError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    /**
     * Hands each section of the day to its fragment; the one on screen redraws at once.
     */
    @Override
    public void showDiaryGeneralSuccess(String result) {
        // If parsing fails, the raw answer goes through the error path and every fragment keeps
        // its earlier data.
        DiaryGeneralItem general;
        try {
            general = gson.fromJson(dataOf(result).toString(), DiaryGeneralItem.class);
        } catch (JSONException e) {
            showDiaryGeneralError(result);
            return;
        }
        // Same text form of the id as in loadDiary; the sign fragment takes it as a string.
        String childId = String.valueOf(child.getId());

        // The brief fragment gets a wrapper around general.brief, or null when the answer has no
        // brief. It also gets the selected child's relationship flags.
        DiaryBriefItem brief = new DiaryBriefItem();
        brief.setBrief(general.getBrief());
        briefFragment.viewItem = general.getBrief() != null ? brief : null;
        briefFragment.relationships = childRelationships;

        // A missing feed becomes an empty list, so the feed fragment always gets a model with a
        // list.
        FeedOverviewModel feed = new FeedOverviewModel();
        feed.setFeed(general.getFeed() != null ? general.getFeed() : new ArrayList<>());
        feedFragment.setTempModel(feed);

        // The remaining fragments get the child and their section's data exactly as parsed, null
        // values included.
        foodFragment.setChild(child);
        foodFragment.setFoodMenu(general.getFoodMenu());
        invoiceFragment.setChild(child);
        invoiceFragment.setLatestInvoice(general.getLatestInvoice());
        mediaFragment.setChild(child);
        mediaFragment.setMediaItems(general.getMedia());
        medicalFragment.setChild(child);
        // The medical list is drawn only when both lists are set; a missing one counts as empty.
        medicalFragment.setAccidents(general.getAccidents() != null ? general.getAccidents() : new ArrayList<>());
        medicalFragment.setMedications(general.getMedications() != null ? general.getMedications() : new ArrayList<>());
        notesFragment.setChild(child);
        notesFragment.setDailyNotes(general.getDailyNotes());
        signFragment.setChildId(childId);
        signFragment.setList(general.getListSignatures());

        // Detaching and attaching the shown fragment rebuilds its view, which fills itself from the
        // new data.
        Fragment shown = fragmentOf(section);
        // Only a fragment already added is rebuilt. One not yet on screen reads the stored data
        // when showSection adds it. Detach and attach are two separate synchronous commits, so the
        // old view is torn down before the new one is made.
        if (shown.isAdded()) {
            getSupportFragmentManager().beginTransaction().detach(shown).commitNowAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().attach(shown).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void showDiaryBriefError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryBriefSuccess(String result) {
        // Replaces only the brief and redraws it through setData; the other sections keep their
        // data.
        try {
            briefFragment.viewItem = gson.fromJson(dataOf(result).toString(), DiaryBriefItem.class);
            briefFragment.setData();
        } catch (JSONException e) {
            showDiaryBriefError(result);
        }
    }

    @Override
    public void showDiaryMediaError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryMediaSuccess(String result) {
        // This and the other per-section success callbacks below pass through
        // showDiaryGeneralSuccess, so their answer is read as a full day's diary and every
        // fragment is refilled from it.
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiaryFoodError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryFoodSuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiarySignError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiarySignSuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiaryAttentionError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryAttentionSuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiaryDailyError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryDailySuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiaryInvoiceError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryInvoiceSuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    @Override
    public void showDiaryMedicalError(String error) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getResultFullMessage(error));
    }

    @Override
    public void showDiaryMedicalSuccess(String result) {
        showDiaryGeneralSuccess(result);
    }

    /*
     * Feed callbacks: the feed fragment owns the list they patch.
     */

    @Override
    public void showDiaryFeedError(String any) {
        // Each forwarded feed callback checks isAdded, so an answer that arrives while another
        // section is shown is dropped here.
        if (feedFragment.isAdded()) feedFragment.showDiaryFeedError(any);
    }

    @Override
    public void showDiaryFeedSuccess(String json) {
        if (feedFragment.isAdded()) feedFragment.showDiaryFeedSuccess(json);
    }

    @Override
    public void commentAddedSuccess(String message, String postId) {
        if (feedFragment.isAdded()) feedFragment.commentAddedSuccess(message, postId);
    }

    @Override
    public void commentRemovedSuccess(String commentID, String postId, String postDate) {
        if (feedFragment.isAdded()) feedFragment.commentRemovedSuccess(commentID, postId, postDate);
    }

    @Override
    public void commentAddedError(String any) {
        if (feedFragment.isAdded()) feedFragment.commentAddedError(any);
    }

    @Override
    public void commentRemovedError(String any) {
        if (feedFragment.isAdded()) feedFragment.commentRemovedError(any);
    }

    @Override
    public void emojiAddedSuccess(String post_id, String post_date) {
        if (feedFragment.isAdded()) feedFragment.emojiAddedSuccess(post_id, post_date);
    }

    @Override
    public void emojiAddedError(String any) {
        if (feedFragment.isAdded()) feedFragment.emojiAddedError(any);
    }

    @Override
    public void emojiRemovedSuccess(String commentID, String postId) {
        if (feedFragment.isAdded()) feedFragment.emojiRemovedSuccess(commentID, postId);
    }

    @Override
    public void emojiRemovedError(String any) {
        if (feedFragment.isAdded()) feedFragment.emojiRemovedError(any);
    }

    @Override
    public void showLoadMoreResult(String any) {
        if (feedFragment.isAdded()) feedFragment.showLoadMoreResult(any);
    }

    @Override
    public void showLoadMoreError(String any) {
        if (feedFragment.isAdded()) feedFragment.showLoadMoreError(any);
    }

    @Override
    public void showLoadMoreTopResult(String any) {
        if (feedFragment.isAdded()) feedFragment.showLoadMoreTopResult(any);
    }

    @Override
    public void showLoadMoreTopError(String any) {
        if (feedFragment.isAdded()) feedFragment.showLoadMoreTopError(any);
    }

    @Override
    public void viewResponseSuccess(String message, String responseId, String postDate, String responseRequiredId, String subsectionId, boolean isCommentAdded) {
        // These four response callbacks are forwarded without the isAdded check used by the ones
        // above.
        feedFragment.viewResponseSuccess(message, responseId, postDate, responseRequiredId, subsectionId, isCommentAdded);
    }

    @Override
    public void viewResponseError(String any, String responseRequiredId, String postDate) {
        feedFragment.viewResponseError(any, responseRequiredId, postDate);
    }

    @Override
    public void editResponseSuccess(String message, String responseId, String postDate, String responseRequiredId, String postId, boolean isCommentAdded) {
        feedFragment.editResponseSuccess(message, responseId, postDate, responseRequiredId, postId, isCommentAdded);
    }

    @Override
    public void editResponseError(String any, String responseId, String postDate, String responseRequiredId) {
        feedFragment.editResponseError(any, responseId, postDate, responseRequiredId);
    }

    /**
     * A post's comment button: asks for the comment and posts it on the post (postId), the row
     * (itemId) is refreshed with the answer.
     */
    @Override
    public void onCommentClicked(boolean is, String postId, String itemId, ParentDiaryFeedSubItem item, int[] pos, String text,
                                 BaseFlexibleAdapter adapter, RecyclerView recyclerView) {
        // The input is prefilled only when text is non-empty.
        EditText input = new EditText(this);
        input.setHint(R.string.shell_hint_comment);
        if (!TextUtils.isEmpty(text)) input.setText(text);
        new AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(R.string.shell_send, (dialog, which) -> {
                    // A blank comment after trimming shows an error and is not sent. The dialog
                    // closes either way, because the positive button dismisses it.
                    String comment = input.getText().toString().trim();
                    if (comment.isEmpty()) {
                        CroutonUtils.showMsgFailure(this, getString(R.string.feed_overview_item_comment_empty));
                    } else {
                        // Only postId, the trimmed comment and itemId are sent; is, item, pos,
                        // adapter and recyclerView are not used in this method.
                        presenter.addComments(NetworkUtils.getAsyncHttp(this), postId, comment, itemId);
                    }
                })
                .setNegativeButton(R.string.child_view_cancel, null)
                .show();
    }

    /*
     * Brief tiles open their section.
     */

    @Override
    public void onDailyNotesClicked() {
        // Tiles only switch sections; the target fragment draws from the data stored by the last
        // diary answer, with no new request.
        showSection(SECTION_NOTES);
    }

    @Override
    public void onMediaClicked() {
        showSection(SECTION_MEDIA);
    }

    @Override
    public void onAttentionClicked() {
        // Both the attention tile and the required tile open the signatures section.
        showSection(SECTION_SIGN);
    }

    @Override
    public void onRequiredClicked() {
        showSection(SECTION_SIGN);
    }

    @Override
    public void onMedicalClicked() {
        showSection(SECTION_MEDICAL);
    }
}

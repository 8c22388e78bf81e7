/*
 * Lists the parent's children as cards. For each child the user can open one of four photo
 * galleries, pick a period, view that period's photos, or start an upload. Opening a gallery goes
 * in steps. A gallery button sets the shared visibleItem and idItem and asks whether photos exist.
 * A tap on the period field fetches years and then months, or areas for the progress gallery. Add
 * fetches the photos and opens the view screen. visibleItem is shared by all cards and decides the
 * type string sent with each request.
 */
package link.parent_side.gallery.photo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import link.admin_side.galleries.VisibleItem;
import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.InfocellView;
import link.general.ui.view.TitleValueActionButtons;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.OtherUtils;
import link.general.utils.TextUtils;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.data.NewPhotoParentItems;
import link.parent_side.gallery.data.VideoParentItems;
import link.parent_side.gallery.data.VideoTypesParent;
import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Photo gallery overview of the parent side: one card per child with the parent, diary, progress
 * and general galleries. A gallery is opened by choosing its year and month (or area, for
 * progress); the parent gallery also offers the upload of new photos.
 */
public class GalleryPhotoParentOverviewActivity extends BaseOverviewActivity implements GalleryPhotoParentOverviewContract {

    /**
     * Photos chosen for upload but not yet sent; the main menu warns before leaving while it is
     * not empty.
     */
    public static List<String> bigImageBase64 = new ArrayList<>();

    @InjectPresenter
    GalleryPhotoParentOverviewPresenter presenter;

    /**
     * True when the old_progress extra is set or the region is Scottish. It is computed inside
     * getPresenter too, because Moxy may build the presenter before the assignment in onCreate
     * runs.
     */
    private boolean isOldProgress;

    @ProvidePresenter
    public GalleryPhotoParentOverviewPresenter getPresenter() {
        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        return new GalleryPhotoParentOverviewPresenter(this, isOldProgress);
    }

    private LinearLayout layoutForFragmentView;
    private InfocellView textViewBody;
    /**
     * The gallery type open on some card and that card's child id; UNVISIBLEGENERAL with a null
     * idItem means none is open. Both are shared by all cards, so opening a gallery on one card
     * replaces another card's selection.
     */
    private VisibleItem visibleItem = VisibleItem.UNVISIBLEGENERAL;
    private String idItem;
    /**
     * The child whose upload was started, read back in onActivityResult.
     */
    private GalleriesPhotoItemsChanged.ParentPhotoItem currGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; in that case nothing is built.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_video_parent);
        setTextToActionBar(getString(R.string.ps_photo_overview_toolbar));

        isOldProgress = getIntent().getBooleanExtra("old_progress", false) || TotalApp.isRegionScottish();
        layoutForFragmentView = findViewById(R.id.layoutForFragmentView);
        textViewBody = findViewById(R.id.textViewBody);
        textViewBody.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.ps_photo_overview_infocell))));

        // The answer arrives in onGotData, which builds the cards.
        presenter.getData();
    }

    /**
     * Builds one card per child of data.children, sorted by first name.
     */
    @Override
    public void onGotData(Boolean response, String rawJsonResponse) {
        // Both a null and a false response count as failure and show the server message.
        if (response == null || !response) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        GalleriesPhotoItemsChanged items = null;
        try {
            // A parse failure leaves items null; the container is still cleared below, so no cards
            // are shown.
            JSONObject dataObject = new JSONObject(rawJsonResponse).getJSONObject("data");
            items = gson.fromJson(dataObject.toString(), GalleriesPhotoItemsChanged.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All cards are rebuilt from scratch on every answer.
        layoutForFragmentView.removeAllViews();
        if (items != null && items.children != null) {
            // Sorting a copy leaves items.children in server order. The comparison is plain
            // case-sensitive String order.
            List<GalleriesPhotoItemsChanged.ParentPhotoItem> children = new ArrayList<>(items.children);
            Collections.sort(children, (o1, o2) -> String.valueOf(o1.getFirstName()).compareTo(String.valueOf(o2.getFirstName())));
            for (GalleriesPhotoItemsChanged.ParentPhotoItem child : children) {
                initView(child);
            }
        }
    }

    private void initView(GalleriesPhotoItemsChanged.ParentPhotoItem item) {
        // Inflated without a parent and then added to the container.
        View view = getLayoutInflater().inflate(R.layout.galleries_parent_item, null);
        String chid = String.valueOf(item.getId());
        // The card, and each of its four buttons below, carry the child id as their tag.
        view.setTag(chid);
        layoutForFragmentView.addView(view);

        LinearLayout layoutForReqeust = view.findViewById(R.id.layoutForReqeust);
        LinearLayout layforGeneral = view.findViewById(R.id.layforGeneral);
        TextView childTextName = view.findViewById(R.id.childTextName1);
        EditText childEditName = view.findViewById(R.id.childEditName1);
        Button buttonAdd = view.findViewById(R.id.buttonAdd);

        ChildCardLeftAvatar childCardView = view.findViewById(R.id.galleries_parent_video_item_card);
        childCardView.addDOBView().addAgeView().addRoomNameView();
        childCardView.loadAvatar(item.getImage())
                .setFirstName(item.getFirstName())
                .setLastName(item.getLastName())
                .setDOB(new DateFormat(DateUtils.getRightDate(item.getBirth())).getCurrentDateFormat())
                .setAge(item.getAgeInMonths() + getString(R.string.application_item_Months))
                .setRoomName(item.getRoomTitle());

        TitleValueActionButtons buttons = childCardView.getActionButtons();
        View parent = buttons.getButton1View();
        View diary = buttons.getButton2View();
        View progress = buttons.getButton3View();
        View general = buttons.getButton4View();
        // The diary button is hidden when the diary photo count is missing or is the text "0".
        if (item.getAmount_of_diary_photos() == null || item.getAmount_of_diary_photos().equals("0")) {
            diary.setVisibility(View.GONE);
        }

        // One listener object serves this card's four buttons, its period field and its Add
        // button.
        OverviewActivityClickListener listener = new OverviewActivityClickListener(this, buttonAdd, view,
                childTextName, childEditName, parent, diary, layoutForReqeust, layforGeneral);
        for (View button : new View[]{parent, diary, progress, general}) {
            button.setTag(chid);
            button.setOnClickListener(listener);
        }
        childEditName.setOnClickListener(listener);
        buttonAdd.setOnClickListener(listener);

        // The upload tile is placed in layforGeneral, which is made visible only for the parent
        // gallery.
        View childGeneral = getLayoutInflater().inflate(R.layout.galleries_item_general, null);
        ((TextView) childGeneral.findViewById(R.id.textViewPhotoAdd)).setText(getString(R.string.ps_photo_overview_button_upload));
        ImageView uploadImage = childGeneral.findViewById(R.id.photoGeneral1);
        uploadImage.setOnClickListener(v -> {
            // The picker starts only when requestPermissionsIfNeed returns true. currGallery is
            // set just before, so onActivityResult knows which child the upload is for.
            if (OtherUtils.requestPermissionsIfNeed(this)) {
                currGallery = item;
                Intent intent = new Intent(this, CustomGalleryActivity.class);
                intent.putExtra("isParent", true);
                // Request code 200 is matched in onActivityResult.
                startActivityForResult(intent, 200);
            }
        });
        layforGeneral.addView(childGeneral);
        // The child item is stored on the card under the dateYear id used as a tag key, so
        // onInitViewButtonClick can read it back from the card.
        view.setTag(R.id.dateYear, item);
    }

    /**
     * One handler for every control of a card: the four gallery buttons (firstView is the parent
     * button, secondView the diary one), the year/month field and the Add button.
     */
    void onInitViewButtonClick(Button buttonAdd, View card, TextView childTextName, EditText childEditName,
                               View parentButton, View diaryButton, LinearLayout layoutForReqeust,
                               LinearLayout layforGeneral, View clicked) {
        // card must be a view built by initView, because the item is cast from its tag.
        GalleriesPhotoItemsChanged.ParentPhotoItem item = (GalleriesPhotoItemsChanged.ParentPhotoItem) card.getTag(R.id.dateYear);
        String chid = String.valueOf(item.getId());
        // Field tap: the progress gallery asks for areas and the others ask for years. Each
        // request is typed by the current visibleItem.
        if (clicked == childEditName) {
            if (visibleItem == VisibleItem.VISIBLESTEPS) {
                presenter.getAols(chid, childEditName, childTextName, false, buttonAdd);
            } else {
                presenter.getTotalCountYear(chid, childEditName, childTextName, false, buttonAdd, getType());
            }
            return;
        }
        if (clicked == buttonAdd) {
            // The year and month tags are set only by the choice dialogs, and for progress the
            // year tag holds the chosen area. With no year set, an alert asks for one.
            Object year = childEditName.getTag(R.id.dateYear);
            Object month = childEditName.getTag(R.id.dateMonth);
            if (year == null) {
                showAlertDialog(getString(R.string.gallery_view_select_year_2));
            } else if (visibleItem == VisibleItem.VISIBLESTEPS) {
                // Progress requests send only the area, not a month.
                presenter.getPhotoGallery(item, year.toString(), getType(), chid);
            } else {
                presenter.getPhotoGallery(item, year.toString(), String.valueOf(month), getType(), chid, visibleItem);
            }
            return;
        }

        // A gallery button: collapse the card opened before and open this one for the new type.
        VisibleItem selected;
        // The third button is recognised by its view id tvab_btn3; any other clicked view counts
        // as the general button.
        if (clicked == parentButton) {
            selected = VisibleItem.VISIBLEPARENT;
        } else if (clicked == diaryButton) {
            selected = VisibleItem.VISIBLEDIARY;
        } else if (clicked.getId() == R.id.tvab_btn3) {
            selected = VisibleItem.VISIBLESTEPS;
        } else {
            selected = VisibleItem.VISIBLEGENERAL;
        }
        // Every card's request and upload areas are hidden, so at most one card stays open.
        for (int i = 0; i < layoutForFragmentView.getChildCount(); i++) {
            View other = layoutForFragmentView.getChildAt(i);
            other.findViewById(R.id.layoutForReqeust).setVisibility(View.GONE);
            other.findViewById(R.id.layforGeneral).setVisibility(View.GONE);
        }
        // Only this card's field and Add button are reset. Other cards keep their field text and
        // tags.
        childEditName.setText("");
        childEditName.setTag(R.id.dateYear, null);
        childEditName.setTag(R.id.dateMonth, null);
        buttonAdd.setEnabled(false);
        // Example: tapping Diary twice on the card of child 12. The first tap sets VISIBLEDIARY
        // and idItem "12". The second matches both, clears them, and leaves every card closed.
        if (selected == visibleItem && chid.equals(idItem)) {
            // A second tap on the open gallery closes it.
            visibleItem = VisibleItem.UNVISIBLEGENERAL;
            idItem = null;
            return;
        }
        visibleItem = selected;
        idItem = chid;
        childTextName.setText(selected == VisibleItem.VISIBLESTEPS
                ? getString(R.string.ps_videos_overview_edittext_selectAol) + ":"
                : getString(R.string.ps_videos_overview_item_selectYear));
        // The upload tile shows only for the parent gallery.
        layforGeneral.setVisibility(selected == VisibleItem.VISIBLEPARENT ? View.VISIBLE : View.GONE);
        // The request area becomes visible only when onPhotoChecked finds photos.
        presenter.isPhotoExists(chid, layoutForReqeust, card, getType());
    }

    /**
     * Type string sent with the presenter requests. UNVISIBLEGENERAL and VISIBLEGENERAL both map
     * to "general".
     */
    private String getType() {
        switch (visibleItem) {
            case VISIBLEDIARY:
                return "diary";
            case VISIBLESTEPS:
                return "newprogress";
            case VISIBLEPARENT:
                return "parent";
            default:
                return "general";
        }
    }

    @Override
    public void onPhotoChecked(Boolean response, String rawJsonResponse, LinearLayout layout, View view) {
        // A missing or non-array data value, an empty array, a parse failure or a false response
        // all hide the area and show the server message.
        JSONArray data = null;
        try {
            data = new JSONObject(rawJsonResponse).optJSONArray("data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response != null && response && data != null && data.length() > 0) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
        }
    }

    @Override
    public void onPhotoCheckError(View view) {
        showError(getString(R.string.ps_videos_overview_alert_general));
    }

    /**
     * Lets the user pick a year ("YEAR - amount"); the months of that year are asked for next.
     */
    @Override
    public void onGotTotalCountYear(Boolean response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
        if (response == null || !response) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        // Parsed from the whole answer. An empty year list returns quietly, with no message.
        VideoParentItems items = gson.fromJson(rawJsonResponse, VideoParentItems.class);
        if (items == null || items.data == null || items.data.isEmpty()) return;
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (VideoParentItems.VideoParItem yearItem : items.data) {
            // values keeps each year as toString gives it, for the month request; labels add upper
            // case and the photo count.
            values.add(yearItem.toString());
            labels.add(yearItem.toString().toUpperCase() + " - " + yearItem.amount);
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ps_videos_overview_item_selectYear))
                .setItems(labels.toArray(new String[0]), (dialog, which) ->
                        presenter.getTotalCountMonth(id, values.get(which), editTextYear, button, getType()))
                .show();
    }

    @Override
    public void onGotAols(Boolean response, String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button) {
        if (response == null || !response) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        List<String> values = new ArrayList<>();
        try {
            JSONArray elements = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONArray("elements");
            for (int i = 0; i < elements.length(); i++) {
                values.add(elements.getJSONObject(i).getString("value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is shown when no areas could be read.
        if (values.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.ps_videos_overview_edittext_selectAol))
                .setItems(values.toArray(new String[0]), (dialog, which) -> {
                    // For an area, the field shows it in upper case, the dateYear tag holds the
                    // area, and dateMonth is fixed to "tab". Add then reads only the year tag for
                    // this gallery.
                    editTextYear.setText(values.get(which).toUpperCase());
                    editTextYear.setTag(R.id.dateYear, values.get(which));
                    editTextYear.setTag(R.id.dateMonth, "tab");
                    button.setEnabled(true);
                })
                .show();
    }

    @Override
    public void onGotTotalCountMonth(Boolean response, String rawJsonResponse, String id, String year, EditText editTextMonth, Button button) {
        if (response == null || !response) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        VideoTypesParent items = gson.fromJson(rawJsonResponse, VideoTypesParent.class);
        if (items == null || items.data == null || items.data.isEmpty()) return;
        List<String> labels = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (VideoTypesParent.VideoParItem monthItem : items.data) {
            // An entry has either a month number or a tab value; tab is used when month is null.
            String month = monthItem.month != null ? monthItem.month : monthItem.tab;
            values.add(month);
            // Example: month "3" with amount 7 gives DateUtils.getMonth(3) followed by " - 7". A
            // tab entry shows its raw value with the amount.
            labels.add((monthItem.month != null ? DateUtils.getMonth(Integer.parseInt(monthItem.month)) : month) + " - " + monthItem.amount);
        }
        new AlertDialog.Builder(this)
                .setTitle(year)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    // The field shows the year, a dash and the chosen label. The tags keep the
                    // year and the raw month or tab value for Add.
                    editTextMonth.setText(year + " - " + labels.get(which));
                    editTextMonth.setTag(R.id.dateYear, year);
                    editTextMonth.setTag(R.id.dateMonth, values.get(which));
                    button.setEnabled(true);
                })
                .show();
    }

    /**
     * Opens the photo view with the photos of the chosen period (data, or data.result).
     */
    @Override
    public void onGotPhotoGallery(Boolean response, String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery, String year, String month, String task, String idItem) {
        if (response == null || !response) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        NewPhotoParentItems photos = null;
        try {
            JSONObject jsonObject = new JSONObject(rawJsonResponse);
            Object data = jsonObject.opt("data");
            // When data is an object with result, result replaces data, so NewPhotoParentItems
            // reads the same shape either way.
            if (data instanceof JSONObject && ((JSONObject) data).has("result")) {
                jsonObject.put("data", ((JSONObject) data).get("result"));
            }
            photos = gson.fromJson(jsonObject.toString(), NewPhotoParentItems.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No photos for the chosen period is treated as an error, and the server message is shown.
        if (photos == null || photos.data == null || photos.data.isEmpty()) {
            showError(JsonUtils.getResultFullMessage(rawJsonResponse));
            return;
        }
        Intent intent = new Intent(this, GalleryPhotoParentViewActivity.class);
        // Passes the period, the child id, the gallery type as task, the child item and the parsed
        // photos.
        intent.putExtra("year", year).putExtra("month", month).putExtra("id", idItem).putExtra("task", task)
                .putExtra("chid", gallery).putExtra("imag", new ArrayList<>(photos.data));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload screen opens only when the picker returns OK and a child was set in initView.
        // num carries request code 200.
        if (requestCode == 200 && resultCode == RESULT_OK && currGallery != null) {
            Intent intent = new Intent(this, GalleryPhotoParentUploadActivity.class);
            intent.putExtra("gallery", currGallery).putExtra("num", requestCode);
            startActivity(intent);
        }
    }

    @Override
    public void onError(String msg, String error) {
        showError(msg);
    }

    @Override
    public void showError(String error) {
        // Cancelling earlier messages first leaves only the latest on screen.
        Crouton.cancelAllCroutons();
        Crouton.makeText(this, error, Style.ALERT).show();
    }
}

/*
 * Shows the photos attached to one child's assessment entry, switching between a grid fragment and
 * a list fragment that are both built from one downloaded photo list. onCreate reads the child and
 * the AOLObject from the launching intent, fills the header, registers two local broadcast
 * receivers and starts getImages. getImages fetches the photos, stores them in the static
 * photoList and puts a fragment into frameContainer. Both fragments are always rebuilt together
 * from photoList, so after a reload or a broadcast, whichever view type was showing is replaced by
 * a fresh copy of the same type. The frameGrid and frameList buttons only swap the container to
 * the other prebuilt fragment.
 */
package link.admin_side.progress.progress_new.manage.photo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.progress_new.manage.photo.model.ProgressPhotoList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressViewPhoto extends ActivityNavigateMoxy implements View.OnClickListener {
    /**
     * Static, so it outlives any single instance of this activity. It is null until the first
     * successful load and is replaced as a whole on each later load, while broadcastReceiver
     * changes its items in place.
     */
    public static ProgressPhotoList photoList;
    private LocalBroadcastManager broadcastManager;
    /**
     * fragmentGrid and fragmentList are always reassigned as a pair. onClick and the receivers
     * compare them by equality with the fragment currently in frameContainer to tell which view is
     * active.
     */
    private ProgressFragmentGrid fragmentGrid;
    private ProgressFragmentList fragmentList;
    private FragmentManager fragmentManager;
    private FrameLayout frameLayout;
    private ImageView imageViewGrid, imageViewList;
    private BaseChildObject progressChild;
    private String typeGallery;
    private AOLObject aolObject;

    /**
     * Answers baby_progress_photo_change by rebuilding both fragments from the current photoList
     * without fetching again. Nothing happens before a first fragment has been added, because
     * findFragmentById then returns null.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                // The view type that is showing is kept: if the grid is current, the new grid
                // replaces it, otherwise the new list does. commitAllowingStateLoss lets this run
                // even after the activity has saved its state, where a plain commit would throw.
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity. Returning here skips the layout
        // and receiver registration, which is why onDestroy checks broadcastManager for null.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces);

        // The gallery word at the start of the title depends on the region, and title_3 is
        // appended to it in both cases.
        if (TotalApp.isRegionBritish()) {
            typeGallery = getString(R.string.progress_view_gallery_title_1);
        } else {
            typeGallery = getString(R.string.progress_view_gallery_title_2);
        }
        setTextToActionBar(typeGallery + getString(R.string.progress_view_gallery_title_3));

        // init and getImages both dereference progressChild and aolObject, so the intent must
        // carry both extras.
        progressChild = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Only broadcasts sent through LocalBroadcastManager in this process with these exact
        // action strings arrive here. Both receivers are removed again in onDestroy.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("babys_photo_gallery"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_progress_photo_change"));
        init();
        getImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    void init() {
        LeftIconSpoiler leftIconSpoiler = findViewById(R.id.galleries_par_access_lis);
        leftIconSpoiler.setIconDrawable(R.drawable.ic_photo);

        TextView textViewHeader = findViewById(R.id.textViewHeader);
        ImageView icon = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), icon);

        TextView textViewHeader1 = findViewById(R.id.textViewHeader1_2);
        TextView textViewHeader2 = findViewById(R.id.textViewHeader2_2);
        TextView textViewHeader3 = findViewById(R.id.textViewHeader3_2);
        TextView textViewBody = findViewById(R.id.textViewBody);

        textViewHeader.setText(progressChild.getFullName());
        // The British region describes the entry with its aspect full name under
        // galleriesProgress; other regions use the wellbeing aspect name under galleriesWellbeing.
        if (TotalApp.isRegionBritish()) {
            textViewBody.setText(getString(R.string.galleriesProgress, progressChild.getFirstName(), JsonUtils.getAspectFullName(aolObject.getTypeKey())));
        } else {
            textViewBody.setText(getString(R.string.galleriesWellbeing, progressChild.getFirstName(), JsonUtils.getAspectsWBFullName(aolObject.getTypeKey())));
        }

        // getStringAge must return a plain integer string, taken as the age in months. For
        // example, "14" gives 14 and selects the Months_type plural form for 14, while a
        // non-numeric string makes parseInt throw NumberFormatException.
        int cage = Integer.parseInt(DateUtils.getStringAge(progressChild.getBirth()));
        textViewHeader1.setText(String.format("%1$d %2$s", cage, getResources().getQuantityString(R.plurals.Months_type, cage)));
        DateFormat dateFormat = new DateFormat(progressChild.getBirth());
        textViewHeader2.setText(dateFormat.getCurrentDateFormat());

        textViewHeader3.setText(progressChild.getRoomTitle());

        fragmentManager = getSupportFragmentManager();
        frameLayout = findViewById(R.id.frameContainer);
        imageViewList = findViewById(R.id.imgList);
        imageViewGrid = findViewById(R.id.imgGrid);
        FrameLayout frameGrid = findViewById(R.id.frameGrid);
        FrameLayout frameList = findViewById(R.id.frameList);
        // Both buttons route to onClick, which tells them apart by view id.
        frameGrid.setOnClickListener(this);
        frameList.setOnClickListener(this);
    }

    private void getImages() {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(this);

        RequestParams requestParams = new RequestParams();
        // The child id and the five keys taken from aolObject narrow the server response to this
        // one entry's photos.
        requestParams.add("child_id", String.valueOf(progressChild.getId()));
        requestParams.add("filters[stage]", aolObject.getStageKey());
        requestParams.add("filters[type]", aolObject.getTypeKey());
        requestParams.add("filters[tab]", aolObject.getTabKey());
        requestParams.add("filters[group]", aolObject.getGroupKey());
        requestParams.add("filters[item]", aolObject.getItemKey());

        LogApp.debug("checkGa", " getImages " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + "&" + requestParams);
        // The auth token is appended to the URL itself, while the child id and filters travel as
        // query parameters built by RequestParams.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=show_newprogress" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, @NonNull Header[] headers, String rawJsonData, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // response is the result.complete flag produced by parseResponse. When it is
                // false, nothing on screen changes.
                if (response) {

                    try {
                        // Only the data object is handed to Gson. On a JSONException, photoList
                        // keeps whatever value it held before.
                        photoList = gson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").toString(), ProgressPhotoList.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogApp.debug("checkGa", " photoList " + photoList);

                    // Newest uploads first
                    Collections.sort(photoList.imagesList, (o1, o2) -> o2.uploaddate.compareTo(o1.uploaddate));

                    // The sort above compares uploaddate strings lexically in reverse, so the
                    // newest-first order holds only as far as the string format sorts that way.
                    if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                        if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                            fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                            fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                        } else {
                            fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                            fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                            fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                        }
                    } else {
                        // With no fragment yet in the container, as on the first load, the grid is
                        // shown by default. Otherwise the view type already showing is kept.
                        fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                        fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, @NonNull Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // No handling beyond BaseResponseHandler, so the screen keeps whatever it showed
                // before the request.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // getJSONObject and getBoolean throw JSONException when result or complete is
                // missing or has the wrong type.
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap on the button for the view already showing, or any tap before the first load has
        // added a fragment, changes nothing.
        switch (view.getId()) {
            case R.id.frameList:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                    // The chosen view's icon switches to its pressed drawable tinted with the
                    // theme's _Main_background colour, while the other icon reverts to its plain
                    // drawable with no filter.
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                        imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
                        imageViewList.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                        imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
                        imageViewGrid.setColorFilter(null);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.frameGrid:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                    // Mirror of the list case: swaps to the prebuilt grid only when the list is
                    // the fragment currently shown.
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                        imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
                        imageViewList.setColorFilter(null);
                        imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
                        imageViewGrid.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                    }
                }
                break;
        }
    }

    /**
     * Answers babys_photo_gallery with edited image details. It updates the matching item in
     * photoList, then rebuilds both fragments the same way the other receiver does.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String idImage = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            // Edits that arrive before any list has loaded are dropped, though the rebuild below
            // still runs if a fragment exists.
            if (photoList != null && photoList.imagesList != null) {
                for (int i = 0; i < photoList.imagesList.size(); i++) {
                    // The loop stops at the first item whose id matches idImage, so any later
                    // items with the same id are left unchanged.
                    if (photoList.imagesList.get(i).id.equals(idImage)) {

                        // The list is not sorted again here, so an edited date leaves the item in
                        // its old position until the next load.
                        photoList.imagesList.get(i).uploaddate = date;
                        photoList.imagesList.get(i).title = title;
                        photoList.imagesList.get(i).imgdesc = desc;
                        break;
                    }
                }
            }
            // The rebuild runs even when no item matched, so the fragments are recreated from an
            // unchanged list in that case.
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressFragmentGrid.newInstance(photoList, aolObject, progressChild);
                    fragmentList = ProgressFragmentList.newInstance(photoList, aolObject, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                }
            }
        }
    };
}

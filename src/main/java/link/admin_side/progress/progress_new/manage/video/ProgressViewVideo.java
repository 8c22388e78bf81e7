/*
 * Screen that lists the videos attached to one progress item of a child and lets the user switch
 * between a grid and a list view. onCreate reads the child and the progress-item object from the
 * intent, registers two local broadcast receivers, asks for the admins list, fills the header in
 * init and then loads the videos. A successful load stores them in the static videoList, newest
 * first, and creates a fresh grid fragment and a fresh list fragment from that list. Of the two,
 * whichever mode is already on screen is shown, or the grid on the first load. The broadcast
 * receivers and onClick follow the same pattern: they rebuild or swap fragments in the single
 * frameContainer.
 */
package link.admin_side.progress.progress_new.manage.video;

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

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.rest.GeneralRequest;
import link.general.utils.rest.IGeneralAdmins;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressViewVideo extends ActivityNavigateMoxy implements View.OnClickListener, IGeneralAdmins {

    /**
     * Static, so the value is shared by every instance; it is written only through setAdmins.
     */
    public static Admins admins;
    /**
     * Static and shared by the receivers and the load callback: a successful load replaces the
     * whole object, and the edit broadcast changes its entries in place.
     */
    public static ProgressVideoListModel videoList;

    private String typeGallery;
    private ImageView imageViewList, imageViewGrid;
    /**
     * The two display modes; the container holds at most one of them, and Fragment.equals compares
     * identity, so equals tells which mode is on screen.
     */
    private ProgressVideoGrid fragmentGrid;
    private ProgressVideoList fragmentList;

    private FragmentManager fragmentManager;

    private BaseChildObject progressChild;
    private AOLObject aolObject;
    private LocalBroadcastManager broadcastManager;

    /**
     * On "baby_video_change", rebuilds both fragments from the current videoList and keeps the
     * mode on screen; the mode is checked before the fields are reassigned, since afterwards the
     * shown fragment would match neither field.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Before the first successful load the container is empty, so the event is ignored.
            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                if (!fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                }
            }
        }
    };

    /**
     * On "babys_video_gallery", copies the edited date, title and description into the matching
     * video and then rebuilds the fragments so they show the new values.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String idImage = intent.getStringExtra("idImage");
            String date = intent.getStringExtra("date");
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("desc");

            if (videoList != null) {
                // Only the first video whose id equals idImage is updated; if none matches, the
                // list is unchanged but the fragments below are still rebuilt.
                ForI:
                for (int i = 0; i < videoList.videos.size(); i++) {

                    if (videoList.videos.get(i).id.equals(idImage)) {
                        videoList.videos.get(i).dateuploaded = date;
                        videoList.videos.get(i).title = title;
                        videoList.videos.get(i).videodesc = desc;
                        break ForI;
                    }
                }
            }

            if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                if (!fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
                } else {
                    fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                    fragmentList = ProgressVideoList.newInstance(videoList, progressChild);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips all setup if the activity is already finishing by the time the base onCreate
        // returns.
        if (isFinishing()) return;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.galleries_par_acces);

        // The region picks which gallery word goes into the action bar title, and later into the
        // header.
        if (TotalApp.isRegionBritish()) {
            typeGallery = getString(R.string.progress_view_gallery_title_1);
        } else {
            typeGallery = getString(R.string.progress_view_gallery_title_2);
        }
        setTextToActionBar(typeGallery + getString(R.string.progress_view_gallery_title_3));

        // Both extras are used without null checks in init and getVideos, so callers must supply
        // them.
        progressChild = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_CHILD);
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so the receivers live exactly as long as
        // the activity.
        broadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_change"));
        broadcastManager.registerReceiver(broadcast, new IntentFilter("babys_video_gallery"));

        // This activity is passed as the IGeneralAdmins listener for the admins request.
        new GeneralRequest().getListAdmins(this, this, false);

        // init must run before getVideos, because it assigns fragmentManager, which the load
        // callback uses.
        init();
        getVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // broadcastManager is null when onCreate returned early at isFinishing, and then there is
        // nothing to unregister.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
            broadcastManager.unregisterReceiver(broadcast);
        }
    }

    void init() {

        TextView titletextview = findViewById(R.id.textViewHeader);

        if (TotalApp.isRegionBritish()) {
            // The header reads as the child's full name plus "'s ", then the gallery word, a fixed
            // string resource and the progress item key.
            titletextview.setText(progressChild.getFullName().concat("'s " + typeGallery + getString(R.string.progress_view_gallery_txt) + aolObject.getItemKey()));
        } else {
            titletextview.setText(progressChild.getFullName().concat("'s " + typeGallery + getString(R.string.progress_view_gallery_txt) + aolObject.getItemKey()));
        }

        ImageView imageView = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.getImage(), imageView);

        TextView txtTitleAge = findViewById(R.id.textViewHeader1_2);
        TextView txtTitleBirthDate = findViewById(R.id.textViewHeader2_2);
        TextView txtTitleRoom = findViewById(R.id.textViewHeader3_2);
        TextView txtTitleText = findViewById(R.id.textViewBody);

        txtTitleText.setText(getString(R.string.galleriesProgressVideo, progressChild.getFirstName() + "'s"));
        // The age from DateUtils is followed by the months suffix resource.
        txtTitleAge.setText(DateUtils.getStringAge(progressChild.getBirth()) + getString(R.string.progress_months));
        txtTitleBirthDate.setText(progressChild.getBirth());
        txtTitleRoom.setText(progressChild.getRoomTitle());

        LeftIconSpoiler spoiler = findViewById(R.id.galleries_par_access_lis);
        spoiler.setText(getString(R.string.progress_video_gall));
        spoiler.setIconDrawable(R.drawable.ic_video);

        fragmentManager = getSupportFragmentManager();

        imageViewList = findViewById(R.id.imgList);
        imageViewGrid = findViewById(R.id.imgGrid);

        FrameLayout frameLayoutGrid = findViewById(R.id.frameGrid);
        FrameLayout frameLayoutList = findViewById(R.id.frameList);

        // Both frames share this activity's onClick, which tells them apart by view id.
        frameLayoutGrid.setOnClickListener(ProgressViewVideo.this);
        frameLayoutList.setOnClickListener(ProgressViewVideo.this);
    }

    /**
     * Requests the videos for this child, filtered by the five keys of the progress-item object,
     * and on success rebuilds the fragments from the result.
     */
    private void getVideos() {
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);

        final RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", String.valueOf(progressChild.getId()));
        requestParams.add("filters[stage]", aolObject.getStageKey());
        requestParams.add("filters[type]", aolObject.getTypeKey());
        requestParams.add("filters[tab]", aolObject.getTabKey());
        requestParams.add("filters[group]", aolObject.getGroupKey());
        requestParams.add("filters[item]", aolObject.getItemKey());

        LogApp.debug("checkGa", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + "&" + requestParams);

        // The auth token is appended straight to the URL string, while the child id and filters
        // travel as request parameters.
        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // response is the result.complete flag from parseResponse; when it is false,
                // nothing on screen changes.
                if (response) {
                    try {

                        videoList = gson.fromJson(new JSONObject(rawJsonResponse).getJSONObject("data").toString(), ProgressVideoListModel.class);

                        // Sorts newest first by comparing dateuploaded as plain strings in
                        // reverse: for values "A" and "B" the comparator puts "B" ahead, so the
                        // order is only chronological if the server's string format sorts that
                        // way.
                        Collections.sort(videoList.videos, (lhs, rhs) -> rhs.dateuploaded.compareTo(lhs.dateuploaded));

                        // Both fragments are recreated so each one holds the new list, and the
                        // mode already on screen is kept.
                        if (fragmentManager.findFragmentById(R.id.frameContainer) != null) {
                            if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                                fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                                fragmentList = ProgressVideoList.newInstance(videoList, progressChild);

                                // commitAllowingStateLoss lets the swap go through even if the
                                // response arrives after the activity saved its state, where
                                // commit() would throw.
                                fragmentManager.beginTransaction()
                                        .replace(R.id.frameContainer, fragmentGrid)
                                        .commitAllowingStateLoss();
                            } else {
                                fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                                fragmentList = ProgressVideoList.newInstance(videoList, progressChild);

                                fragmentManager.beginTransaction()
                                        .replace(R.id.frameContainer, fragmentList)
                                        .commitAllowingStateLoss();
                            }
                        } else {
                            // An empty container means this is the first load, so the grid, the
                            // default mode, is added rather than swapped in.
                            fragmentGrid = ProgressVideoGrid.newInstance(videoList, progressChild);
                            fragmentList = ProgressVideoList.newInstance(videoList, progressChild);

                            fragmentManager.beginTransaction()
                                    .add(R.id.frameContainer, fragmentGrid)
                                    .commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
            }

            // Turns the raw body into the flag handed to onSuccess and onFailure, read from
            // result.complete.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("checkGa", " rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each button acts only when the other mode is on screen: a click on the active mode, or
        // any click before the first load, does nothing.
        switch (v.getId()) {
            case R.id.frameGrid:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                        // The pressed icon is tinted with the theme's main background colour and
                        // the other icon's filter is cleared, so the icons mirror the mode shown.
                        imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
                        imageViewList.setColorFilter(null);
                        imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
                        imageViewGrid.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                        // Plain commit() is used here since clicks arrive while the activity is in
                        // the foreground, unlike the network and broadcast callbacks.
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                    }
                break;
            case R.id.frameList:
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null)
                    if (fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
                        imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
                        imageViewList.setColorFilter(ImageUtils.getThemeColor(this, R.attr._Main_background));
                        imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
                        imageViewGrid.setColorFilter(null);
                        fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                    }
                break;
        }
    }

    /**
     * Stores the admins passed in into the static field, replacing any earlier value for every
     * instance.
     */
    @Override
    public void setAdmins(Admins admins) {
        ProgressViewVideo.admins = admins;
    }
}

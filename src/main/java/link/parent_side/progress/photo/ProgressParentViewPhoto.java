/*
 * Shows a child's progress photos as a grid or a list that the user can switch between, and loads
 * them in one of two ways. When opened normally, it reads the child, eyo, typeOf and tab from the
 * intent extras, fetches the gallery, and keeps only the items whose item equals typeOf. When
 * opened from a push, it starts two requests at once: one loads the children to find the child
 * named in the push, and the other loads the photos by id and waits on countDownLatchPush until
 * the first has finished. Either path then builds both fragments on one shared list, fills the
 * header through init and shows the grid first; onClick swaps the two fragments.
 */
package link.parent_side.progress.photo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.progress.model.ProgressChildItem;
import link.parent_side.progress.model.ProgressParentPhotoList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to show Gallery photos list or grid
 */
public class ProgressParentViewPhoto extends ActivityNavigateMoxy implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private FrameLayout frameLayout;
    private ImageView imageViewList;
    private ImageView imageViewGrid;
    private ProgressParentFragmentList fragmentList;
    private ProgressParentFragmentGrid fragmentGrid;
    /**
     * Holds the parsed server response as returned; the fragments get the list field below
     * instead.
     */
    private ProgressParentPhotoList photoList;
    /**
     * The list handed to both fragments, so the grid and the list always show the same items.
     */
    ProgressParentPhotoList list;
    /**
     * Set from the prCh extra, or in the push path by getProgressPush; init and both fragments
     * read it, so it must be set before init runs.
     */
    private ProgressChildItem.ProgressChildItemInner progressChild;
    /**
     * eyo, typeOf and tab come from the extras, or for a push from the first photo returned by
     * getPhotosPush.
     */
    private String eyo, typeOf,mid,text,tab;
    private Handler mHandler;
    // Released once the child info for a push has been loaded
    CountDownLatch countDownLatchPush;


    /**
     * Call when activity started
     *
     * @param savedInstanceState - Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the superclass onCreate has already finished the activity, none of the setup below
        // runs.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces);
        if(TotalApp.isRegionScottish()) {
            setTextToActionBar(getString(R.string.gallery_type_title_4));
        }
        else{
            setTextToActionBar(getString(R.string.progress_progress_gall));
        }
        try {
            // Created before either push request starts, so both callbacks use the same latch.
            countDownLatchPush = new CountDownLatch(1);
            if(pushModel != null){
                NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is parsed from the push message id; a non-numeric id throws
                // NumberFormatException, which the catch below shows as an alert, and neither
                // request is then started.
                nMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
                GalleryVideoParentViewActivity.typeGallCome  = "newprogress";
                // Both requests start without waiting on each other; the latch, not this call
                // order, makes the photo response wait for the child lookup.
                getProgressPush();
                getPhotosPush();
            }
            else {
                progressChild = (ProgressChildItem.ProgressChildItemInner) getIntent().getSerializableExtra("prCh");
                eyo = getIntent().getStringExtra("eyo");
                typeOf = getIntent().getStringExtra("typeOf");
                text = getIntent().getStringExtra("text");
                // The zero-based pos extra becomes a one-based tab name, for example pos 2 gives
                // "tab3"; a missing extra gives "tab1".
                tab = "tab"+(getIntent().getIntExtra("pos",0) + 1);
                getImages();
            }
        } catch (Exception e) {
            // Any setup exception is only shown as an alert; the activity stays open with the bare
            // layout and no data.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }
    }

    /**
     * Init all view and views on activity
     */
    void init() {
        // Called only from the success callbacks, after progressChild (and eyo on the normal path)
        // has been set; calling it earlier would dereference a null progressChild.
        mHandler = new Handler();
        LeftIconSpoiler lis = (LeftIconSpoiler) findViewById(R.id.galleries_par_access_lis);
        lis.setIconDrawable(R.drawable.ic_photo);
        TextView text = (TextView) findViewById(R.id.textViewHeader);

        // The push header ends with a full stop and leaves out eyo, while the normal header
        // appends eyo in upper case.
        if(pushModel != null){
            if(TotalApp.isRegionScottish()) {
                text.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.gallery_type_title_4) + ".");
            }
            else{
                text.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_progress_gall) + ".");
            }
        }
        else {
            if(TotalApp.isRegionScottish()) {
                text.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.gallery_type_title_4) + " - " + eyo.toUpperCase());
            }
            else{
                text.setText(progressChild.getFirst_name() + " " + progressChild.getLast_name() + "'s " + getString(R.string.progress_progress_gall) + " - " + eyo.toUpperCase());
            }
        }
        ImageView icon = (ImageView) findViewById(R.id.icon);
        PicassoTrustAll.loadImage(progressChild.child_image, icon);
        TextView text1 = (TextView) findViewById(R.id.textViewHeader1_2);
        TextView text2 = (TextView) findViewById(R.id.textViewHeader2_2);
        TextView text3 = (TextView) findViewById(R.id.textViewHeader3_2);
        TextView description = (TextView) findViewById(R.id.textViewBody);
        if(pushModel != null){
            if(TotalApp.isRegionScottish()) {
                description.setText(getString(R.string.galleriesWellbeing_push, progressChild.getFirst_name()));
            }
            else {
                description.setText(getString(R.string.galleriesProgress_push, progressChild.getFirst_name()));
            }
        }
        else {
            if(TotalApp.isRegionScottish()) {
                description.setText(getString(R.string.galleriesWellbeing, progressChild.getFirst_name(), eyo.toUpperCase()));
            }
            else{
                description.setText(getString(R.string.galleriesProgress, progressChild.getFirst_name(), eyo.toUpperCase()));
            }
        }
        // Age is shown as the number followed by the months label.
        text1.setText(progressChild.age + getString(R.string.progress_months));
        // The birth value is normalised by DateUtils.getRightDate before it is formatted for
        // display.
        text2.setText(new DateFormat(DateUtils.getRightDate(progressChild.birth)).getCurrentDateFormat());
        text3.setText(progressChild.title);

        // fragmentManager is first assigned here, which is why each callback calls init before it
        // adds a fragment.
        fragmentManager = getSupportFragmentManager();
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);
        imageViewList = (ImageView) findViewById(R.id.imgList);
        imageViewGrid = (ImageView) findViewById(R.id.imgGrid);
        FrameLayout frameLayoutGrid = (FrameLayout) findViewById(R.id.frameGrid);
        FrameLayout frameLayoutList = (FrameLayout) findViewById(R.id.frameList);
        // Clicks go to the surrounding frames, not to the icons. Because they are registered only
        // here, onClick can never run before fragmentManager and the fragments exist.
        frameLayoutGrid.setOnClickListener(this);
        frameLayoutList.setOnClickListener(this);
    }

    /**
     * Getting images
     */
    private void getImages() {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("chid", progressChild.chid);
        params.put("galleryType", "newprogress");
        params.put("type", eyo);
        params.put("tab", tab);
        // The parameters are streamed as a JSON body rather than sent as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("checkGa", " getImages " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get" + TotalApp.getAuthToken() + "&" + params);
        asyncHttp.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // When complete is false, nothing is built or shown, and init never runs.
                if (response) {
                    Gson gson = new GsonBuilder().create();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(rawJsonResponse);
                        photoList = gson.fromJson(jsonObject.toString(), ProgressParentPhotoList.class);
                        list = new ProgressParentPhotoList();
                        list.images = new ArrayList<ProgressParentPhotoList.ProgressPhotoItem>();
                        if (photoList != null) {
                            // Filters by item; for example, items "a", "b", "a" with typeOf "a"
                            // leave two images. A null typeOf matches nothing.
                            for (int i = 0; i < photoList.data.size(); i++) {
                                if (photoList.data.get(i).item.equals(typeOf)) {
                                    list.images.add(photoList.data.get(i));
                                }
                            }
                        }
                        // Both fragments are built on the same filtered list, but only the grid is
                        // attached now; the list fragment is attached only when the user picks it.
                        fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf,tab,progressChild);
                        fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf,tab,progressChild);
                        init();
                        // commitAllowingStateLoss lets a response that arrives after the activity
                        // state was saved still attach the grid instead of throwing.
                        fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid)
                                .commitAllowingStateLoss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crouton.makeText(ProgressParentViewPhoto.this, "" + e.getMessage(), Style.ALERT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);

            }

            @Override
            protected Boolean parseResponse(String rawJSONResponse, boolean isFailure) throws Throwable {
                boolean complete = false;
                LogApp.debug("checkGa", " rawJsonData " + rawJSONResponse);
                // The success flag is read from result.status.complete; a missing key throws
                // JSONException from this parser.
                JSONObject r = new JSONObject(rawJSONResponse).getJSONObject("result");
                complete = r.getJSONObject("status").getBoolean("complete");
                return complete;

            }

        });
    }

    /**
     * Implemented method for click on icons
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frameGrid:
                // Acts only when the list is showing, so tapping grid while the grid is shown
                // changes nothing. It then highlights the grid icon with the theme colour and
                // clears the tint on the list icon.
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
                    imageViewList.setColorFilter(null);
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
                    imageViewGrid.setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background));
                    // A plain commit is used here, unlike the initial add.
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commit();
                }
                break;

            case R.id.frameList:
                // The mirror of the grid case: it acts only when the grid is showing, then
                // highlights the list icon and attaches the list fragment.
                if (fragmentManager.findFragmentById(R.id.frameContainer) != null && fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {

                    imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
                    imageViewList.setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background));
                    imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
                    imageViewGrid.setColorFilter(null);
                    fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commit();
                }
                break;

        }
    }

    private void getPhotosPush() {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();
        params.put("galleryType", "newprogress");
        String str = "";
        // Joins the push ids with commas; for example, ids 5, 9 and 12 build "5,9,12," and the
        // trim below gives "5,9,12".
        for(int i=0;i<pushModel.getOption().getId_list().size();i++)
        {
            str = str+pushModel.getOption().getId_list().get(i)+",";
        }
        // An empty id list leaves str empty, so it is sent as is with no trim.
        if(str.length()>0) {
            str =str.substring(0, str.length() - 1);
        }
        params.put("id_list",str);

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById" + TotalApp.getAuthToken();
        LogApp.debug("PushBaby", " uri " + url + "&" + params);
        asyncHttp.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                // Both push requests show the progress dialog, and each callback dismisses it.
                showProgressDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);

                // progressChild is still null if the children request failed or no chid matched;
                // then nothing is shown and only the dialog is dismissed.
                if (response && progressChild != null) {
                    Gson gson = new GsonBuilder().create();
                    photoList = gson.fromJson(rawJsonResponse, ProgressParentPhotoList.class);
                    if (photoList.data != null) {
                        if (!photoList.data.isEmpty()) {
                            // The first photo's tab, type and item stand for the whole set, and
                            // are later used by the fragments and by init.
                            tab = photoList.data.get(0).tab;
                            eyo = photoList.data.get(0).type;
                            typeOf = photoList.data.get(0).item;
                        }
                        // data is copied into images, the field that the fragments receive.
                        photoList.images = photoList.data;
                        LogApp.debug("PushBaby", " response " + photoList.images.size() +" tab "+tab + " eyo " + eyo + " typeOf " + typeOf);
                        list = new ProgressParentPhotoList();
                        list.images = new ArrayList<ProgressParentPhotoList.ProgressPhotoItem>();
                        // addAll copies references, so the renaming below also changes the items
                        // inside photoList.
                        list.images.addAll(photoList.images);
                        for (int i = 0; i < list.images.size(); i++) {
                            // Copies the getPhotoById fields image, path, datetime and description
                            // into imagename, imagepath, uploaddate and imgdesc.
                            list.images.get(i).imagename = list.images.get(i).image;
                            list.images.get(i).imagepath = list.images.get(i).path;
                            list.images.get(i).uploaddate = list.images.get(i).datetime;
                            list.images.get(i).imgdesc = list.images.get(i).description;
                        }

                        fragmentGrid = ProgressParentFragmentGrid.newInstance(list, eyo, typeOf,tab,progressChild);
                        fragmentList = ProgressParentFragmentList.newInstance(list, eyo, typeOf,tab,progressChild);
                        init();
                        fragmentManager.beginTransaction().add(R.id.frameContainer, fragmentGrid)
                                .commitAllowingStateLoss();
                    }
                }
                // The dialog is dismissed whether or not any photos were shown.
                disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("adminedit", " error " + rawJsonData);
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJSONResponse, boolean isFailure) throws Throwable {
                // Wait until the child info has been loaded
                countDownLatchPush.await();
                LogApp.debug("PushBaby", " response " + rawJSONResponse);
                // After the wait, the success flag is read from result.status.complete, the same
                // place getImages reads it.
                JSONObject r = new JSONObject(rawJSONResponse).getJSONObject("result");
                boolean complete = r.getJSONObject("status").getBoolean("complete");

                return complete;

            }
        });

    }

    private void getProgressPush() {

        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(this);
        // No parameters are sent; the request carries only what is in the URL.
        RequestParams params = new RequestParams();

        String uri = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=children" + TotalApp.getAuthToken();
        asyncHttp.post(uri, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The dialog is dismissed before parsing, so it closes even if parsing throws.
                disProgressDialog();
                try {
                if (response) {

                    JSONObject data = null;

                    try {
                        // A JSONException here is only printed, and data stays null.
                        data = new JSONObject(rawJsonResponse).getJSONObject("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    ProgressChildItem childrenList = gson.fromJson(data.toString(), ProgressChildItem.class);
                    for(int i =0; i<childrenList.result.size(); i++){
                        // Takes the first child whose chid equals the push childId; if none
                        // matches, progressChild keeps its previous value.
                        if(childrenList.result.get(i).chid.equals(pushModel.getOption().getChildId())){
                            progressChild = childrenList.result.get(i);
                            break;
                        }
                    }
                }
                } finally {
                    // The latch is released in finally, so getPhotosPush stops waiting even if
                    // parsing throws or the response was not complete.
                    countDownLatchPush.countDown();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("actdel", "throwable " + throwable + " rawJsonData " + rawJsonData);
                // The latch is released on failure too; otherwise the wait in getPhotosPush would
                // never end.
                countDownLatchPush.countDown();
                disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJSONResponse, boolean isFailure) throws Throwable {
                LogApp.debug("actdel", "RESP " + rawJSONResponse);

                // Unlike the photo requests, this endpoint reports its flag at data.complete.
                JSONObject r = new JSONObject(rawJSONResponse).getJSONObject("data");
                boolean complete = r.getBoolean("complete");

                return complete;
            }
        });
    }
}

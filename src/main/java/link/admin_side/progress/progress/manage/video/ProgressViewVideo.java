/*
 * Shows one child's progress videos for one aspect. onCreate reads the extras, registers the two
 * local receivers, then calls init and getVideos. getVideos fetches the list, stores it in the
 * static videoList sorted newest first and installs a new pair of grid and list fragments. The
 * receivers rebuild that pair from videoList after edits or changes, judging which form is showing
 * by comparing the attached fragment with the fragmentGrid reference. The toggles swap between the
 * two prebuilt fragments, and onResume closes the screen once a loaded list is empty.
 */
package link.admin_side.progress.progress.manage.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Collections;

import link.admin_side.progress.progress.data.ProgressOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity showing one child's videos for a single aspect, in either grid or list form inside
 * frameContainer. Every reload swaps in a freshly built fragment of whichever form is currently
 * showing.
 */
public class ProgressViewVideo extends ActivityNavigateMoxy implements View.OnClickListener{
	
	/**
	 * Static, so it outlives this activity and is shared with any code that reads it. It is reset
	 * to null when this activity is created and is replaced on each successful fetch.
	 */
	public static ProgressVideoListModel videoList;
	private LocalBroadcastManager broadcastManager;
	/**
	 * "tab" plus the one-based position. It is sent as the tab query parameter and passed to every
	 * fragment.
	 */
	private String tab;
	/**
	 * From the "eyo" extra. It is upper-cased only for the name lookups in init and is sent as
	 * received.
	 */
	private String aspectCode;
	private String mid;
	/**
	 * From the "typeOf" extra, sent as the item query parameter.
	 */
	private String typeOf;
	private String text;
	private Handler mHandler;
	private FragmentManager fragmentManager;
	private FrameLayout frameLayout;
	private ImageView imageViewList;
	private ImageView imageViewGrid;
	/**
	 * The pair built from the last videoList. Each rebuild replaces both, so the form not showing
	 * is always ready for the toggle.
	 */
	private ProgressVideoGrid fragmentGrid;
	private ProgressVideoList fragmentList;
    private ProgressOverviewModel.ProgressChild progressChild;
	/**
	 * Region-dependent title text. onCreate sets it before init reads it for the header.
	 */
	String typeGallery;

	/**
	 * Rebuilds both fragments from the current videoList when a video-change broadcast arrives.
	 * Whichever form was showing stays shown. If frameContainer is still empty, nothing happens.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		if(fragmentManager.findFragmentById(R.id.frameContainer)!=null)
    			if(fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)){
    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
    				fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
	    			// commitAllowingStateLoss lets the swap run even after the activity's state
	    			// was saved; the change is then lost if that state is restored.
	    			fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
    			}else{
    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
    				fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
    				fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
    			}
		}
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have called finish(); returning here skips intent parsing and
        // receiver registration.
        if (isFinishing()) {
            return;
        }
        // Clears any list a previous instance left in the static field, so onResume cannot close
        // the new screen because of an old empty list before this one loads.
        videoList = null;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.galleries_par_acces);

        try{

	        if (TotalApp.isRegionBritish()) {
		        typeGallery=getString(R.string.progress_view_gallery_title_1);
	        } else {
		        typeGallery=getString(R.string.progress_view_gallery_title_2);
	        }

			setTextToActionBar(typeGallery + getString(R.string.progress_view_gallery_title_3));

	        // Required: init and getVideos dereference progressChild.
	        progressChild = (ProgressOverviewModel.ProgressChild) getIntent().getSerializableExtra("prCh");
			aspectCode=getIntent().getStringExtra("eyo");
			typeOf=getIntent().getStringExtra("typeOf");
			text=getIntent().getStringExtra("text");
			// Zero-based position from the caller becomes a one-based tab name: pos 0 gives
			// "tab1", pos 2 gives "tab3". A missing extra defaults to "tab1".
			tab="tab"+(getIntent().getIntExtra("pos", 0)+1);
			broadcastManager = LocalBroadcastManager.getInstance(this);
			// Both receivers are registered before init() and getVideos(). If init throws, the
			// catch below still leaves them registered, and onDestroy unregisters them.
			broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("babys_video_gallery"));
			broadcastManager.registerReceiver(receiver, new IntentFilter("baby_video_change"));

			init();

			getVideos();

		}
		catch (Exception e){
			// Any failure during setup only shows an alert; the activity stays open with whatever
			// views were filled in.
			Crouton.makeText(this, ""+e.getMessage(), Style.ALERT).show();
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Once a loaded list has become empty, for example after its videos were removed
    	// elsewhere, there is nothing to show, so the screen closes. A null list means nothing has
    	// loaded yet and is left alone.
    	if(videoList!=null)
        	if(videoList.videos.size()==0)
        		finish();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// broadcastManager is set only after intent parsing in onCreate, so it is null if onCreate
    	// returned early or threw before that point.
    	if (broadcastManager != null) {
    		broadcastManager.unregisterReceiver(broadcastReceiver);
    		broadcastManager.unregisterReceiver(receiver);
    	}
    }
    
	
	/**
	 * Fills the header from progressChild and wires the grid/list toggles. It requires a non-null
	 * "prCh" extra and "eyo" aspect code, since both are dereferenced here.
	 */
	void init(){
		mHandler=new Handler();
		TextView header=(TextView)findViewById(R.id.textViewHeader);
		ImageView imageView=(ImageView)findViewById(R.id.icon);
		PicassoTrustAll.loadImage(progressChild.photograph, imageView);

		TextView header1=(TextView)findViewById(R.id.textViewHeader1_2);
		TextView header2=(TextView)findViewById(R.id.textViewHeader2_2);
		TextView header3=(TextView)findViewById(R.id.textViewHeader3_2);
		TextView tvBody = (TextView) findViewById(R.id.textViewBody);

        // The British region uses aspect names and the galleriesProgress text; other regions use
        // wellbeing names and galleriesWellbeing.
        if (TotalApp.isRegionBritish()) {
            header.setText(progressChild.getFullName()+"'s "+typeGallery+ getString(R.string.progress_view_gallery_txt) +JsonUtils.getAspectFullName(aspectCode.toUpperCase()));
            tvBody.setText(getString(R.string.galleriesProgressVideo,progressChild.getFirstName(),JsonUtils.getAspectFullName(aspectCode.toUpperCase())));
        } else {
            header.setText(progressChild.getFullName()+"'s "+typeGallery+ getString(R.string.progress_view_gallery_txt) +JsonUtils.getAspectsWBFullName(aspectCode.toUpperCase()));
            tvBody.setText(getString(R.string.galleriesVideoWellbeing,progressChild.getFirstName(),JsonUtils.getAspectsWBFullName(aspectCode.toUpperCase())));
        }
		// Age in months followed by the localised unit text.
		header1.setText(progressChild.getAgeInMonths()+ getString(R.string.progress_months));
		header2.setText(progressChild.getBirth());
		header3.setText(progressChild.getRoomTitle());
		// Assigned here and read by both receivers and by getVideos, so init must run before any
		// of them touch the container.
		fragmentManager = getSupportFragmentManager();
		frameLayout=(FrameLayout)findViewById(R.id.frameContainer);
		imageViewList = (ImageView) findViewById(R.id.imgList);
		imageViewGrid = (ImageView) findViewById(R.id.imgGrid);

		FrameLayout frameViewGrid=(FrameLayout)findViewById(R.id.frameGrid);
		FrameLayout frameViewList=(FrameLayout)findViewById(R.id.frameList);

		frameViewGrid.setOnClickListener(this);
		frameViewList.setOnClickListener(this);
	}
	
	/**
	 * Applies an edited video's date, title and description to the matching entry in videoList,
	 * then redraws. Only the first entry whose id matches is updated. An unknown id still triggers
	 * the redraw.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		String id = intent.getStringExtra("idImage");
    		String date = intent.getStringExtra("date");
    		String title = intent.getStringExtra("title");
    		String desc = intent.getStringExtra("desc");

    		if(videoList!=null)
    			if(videoList.videos!=null)
    			for (int i = 0; i < videoList.videos.size(); i++) {
					// Calls equals on the stored id, so a null intent id simply never matches.
					if(videoList.videos.get(i).id.equals(id)){
						// The shared list objects are changed in place, so the fragments rebuilt
						// below see the new values.
						videoList.videos.get(i).dateuploaded=date;
						videoList.videos.get(i).title=title;
						videoList.videos.get(i).videodesc=desc;
						break;
					}
				}
    		
    		if(fragmentManager.findFragmentById(R.id.frameContainer)!=null)
    			if(fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)){
    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
        			fragmentList = ProgressVideoList.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
	    			fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
    			}else{
    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
    				fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
    				fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
    			}
		}
    };
	
	private void getVideos(){
		AsyncHttpClient client=NetworkUtils.getAsyncHttp(this);
		RequestParams params=new RequestParams();
		// The query identifies the child, aspect, tab and item type; the auth token is appended to
		// the URL itself.
		params.add("chid", String.valueOf(progressChild.getId()));
		params.add("type", aspectCode);
		params.add("tab", tab);
		params.add("item", typeOf);
		client.get(TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress" + TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
				// The base handler runs first. complete is the value that parseResponse returned.
				super.onSuccess(statusCode, headers, rawJsonData, complete);
				
				// When "complete" is false, the old list and fragments stay as they are.
				if(complete){
					Gson gson=new GsonBuilder().create();
					try {
						// Only the "data" object is mapped to ProgressVideoListModel. If it is
						// missing, the JSONException is logged and the method returns before
						// videoList or the fragments change.
						videoList=gson.fromJson(new JSONObject(rawJsonData).getJSONObject("data").toString(), ProgressVideoListModel.class);
					} catch (org.json.JSONException e) {
						LogApp.debug("checkGa", "no data: " + e.getMessage());
						return;
					}
					LogApp.debug("checkGa"," videoList "+videoList);
					// Newest first: the dates are compared as strings with the operands reversed.
					// This puts them in true date order only if uploaddate sorts lexically, for
					// example "2023-05-01" before "2023-04-30".
					Collections.sort(videoList.videos, (obj1, obj2) -> obj2.dateuploaded.compareTo(obj1.dateuploaded));
					// A new fragment pair is created on every load because each holds the list it
					// was built with. On the first load the container is empty, so the grid is
					// shown by default.
					if(fragmentManager.findFragmentById(R.id.frameContainer)!=null)
		    			if(fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)){
		    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
		    				fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
			    			fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
		    			}else{
		    				fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
		    				fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
		    				fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
		    			}
					else{
						fragmentGrid = ProgressVideoGrid.newInstance(videoList, aspectCode, typeOf, tab, progressChild);
						fragmentList = ProgressVideoList.newInstance(videoList,aspectCode, typeOf, tab, progressChild);
						fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
				// Only the base handler's failure handling runs; nothing on screen changes here.
				super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
			}
			@Override
			protected Boolean parseResponse(String rawJson, boolean isFailure) throws Throwable {
				LogApp.debug("checkGa"," rawJsonData "+ rawJson);
				JSONObject response=new JSONObject(rawJson);

				// getJSONObject and getBoolean throw JSONException when "result" or "complete" is
				// missing or has another type.
				response=response.getJSONObject("result");
				return response.getBoolean("complete");
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Each case swaps in the prebuilt fragment of the other form; no new fetch is made.
		switch (view.getId()){
			case R.id.frameGrid:
				// A toggle switches views only when the other form is currently showing. Repeated
				// taps, or taps before the first load, do nothing.
				if(fragmentManager.findFragmentById(R.id.frameContainer)!=null)
					if(fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentList)) {
						// The pressed icon and the theme tint mark the active form; the other icon
						// is reset to its plain drawable with no tint.
						imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon));
						imageViewList.setColorFilter(null);
						imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon_pressed));
						imageViewGrid.setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background));
						fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentGrid).commitAllowingStateLoss();
					}
				break;
			case R.id.frameList:
				if(fragmentManager.findFragmentById(R.id.frameContainer)!=null)
					if(fragmentManager.findFragmentById(R.id.frameContainer).equals(fragmentGrid)) {
						// Mirror of the grid case: the list icon takes the pressed drawable and
						// the tint, and the grid icon is reset.
						imageViewList.setImageDrawable(getResources().getDrawable(R.drawable.galleries_list_icon_pressed));
						imageViewList.setColorFilter(ImageUtils.getThemeColor(this,R.attr._Main_background));
						imageViewGrid.setImageDrawable(getResources().getDrawable(R.drawable.galleries_thumbs_icon));
						imageViewGrid.setColorFilter(null);
						fragmentManager.beginTransaction().replace(R.id.frameContainer, fragmentList).commitAllowingStateLoss();
					}
				break;
		}
	}

}

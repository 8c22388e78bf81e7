/*
 * Binds a video URL to the JCVideoPlayerStandard inside a given view and can load a preview image
 * into its thumbnail. The constructor only stores the activity, view and path, so
 * getJcVideoPlayerStandard returns null until initVideoView has run.
 */
package link.general.managers.videomanager;

import android.app.Activity;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import link.babysdays.R;
import link.general.LogApp;
import link.general.utils.PicassoTrustAll;

public class VideoPlayerInitialization {

    public Activity activity;
    public View view;
    public String sPath;

    private JCVideoPlayerStandard jcVideoPlayerStandard;

    public VideoPlayerInitialization(Activity activity,View view, String path){
        this.view = view;
        this.activity = activity;
        this.sPath = path;
    }

    public void initVideoView(String prev){
        jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.custom_videoplayer_standard);
        jcVideoPlayerStandard.setUp(sPath,"");
        LogApp.debug("ParentHome", "sPath "+sPath);
        // The thumbnail is loaded only when a preview URL is passed; with null, ivThumb is left as
        // the player set it.
        if(prev != null)
            PicassoTrustAll.loadImageVideo(prev+"?ctxfcghjdthm",jcVideoPlayerStandard.ivThumb);
    }

    public JCVideoPlayerStandard getJcVideoPlayerStandard(){
        return jcVideoPlayerStandard;
    }
}

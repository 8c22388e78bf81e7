/*
 * Stand-in for the JC video player (fm.jiecao.jcvideoplayer_lib, a customised build with a trimmer
 * hook): no registry serves a version with the API this app calls, so this file holds only the
 * members the app uses, written from its callers. Playback is android.media.MediaPlayer.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The player with a thumbnail (shown until the video plays) and a title. The app's upload screens
 * set a ProgressTrimmer, told when a video is ready so it can seek to the trim start before it
 * plays, and bottomBar, which keeps the seek bar shown while the bottom row is hidden. Tapping the
 * picture shows or hides the bottom controls.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    /** Told when this player's video is ready, before it starts. */
    public interface ProgressTrimmer {

        void showProgress(JCVideoPlayerStandard jcVideoPlayerStandard);
    }

    public ImageView ivThumb;
    public TextView tvTitle;
    public ProgressTrimmer progressTrimmer;
    public boolean bottomBar;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivThumb = new ImageView(context);
        ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivThumb, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setVisibility(View.GONE);
        addView(tvTitle, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        textureView.setOnClickListener(v -> toggleControls());
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void toggleControls() {
        boolean show = ivStart.getVisibility() != View.VISIBLE;
        ivStart.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!bottomBar) {
            llBottomControl.setVisibility(show ? View.VISIBLE : View.GONE);
            skProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    void onPrepared() {
        ivThumb.setVisibility(View.GONE);
        if (progressTrimmer != null) {
            progressTrimmer.showProgress(this);
        }
        super.onPrepared();
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (ivThumb != null && (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR)) {
            ivThumb.setVisibility(View.VISIBLE);
        }
        if (state != CURRENT_STATE_PLAYING) {
            ivStart.setVisibility(View.VISIBLE);
        }
    }
}

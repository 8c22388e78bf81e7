/*
 * Stand-in for the JC video player (fm.jiecao.jcvideoplayer_lib, a customised build with a trimmer
 * hook): no registry serves a version with the API this app calls, so this file holds only the
 * members the app uses, written from its callers. Playback is android.media.MediaPlayer.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * A video view: the picture, a play/pause button, a seek bar and a bottom row with the times. Play
 * opens the URL in the shared MediaPlayer (JCMediaManager); the seek bar shows the position in
 * percent and seeks when dragged.
 */
public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    /** The state the app sets after it paused the MediaPlayer itself. */
    public static final int CURRENT_STATE_PAUSE = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PREPARING = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    public int currentState = CURRENT_STATE_NORMAL;
    public String url;
    public SeekBar skProgress;
    public LinearLayout llBottomControl;
    public ImageView ivStart;
    public TextView tvTimeCurrent;
    public TextView tvTimeTotal;
    protected final TextureView textureView;
    private Surface surface;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING) {
                updateProgress();
                postDelayed(this, 300);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        skProgress = new SeekBar(context);
        skProgress.setMax(100);
        bottom.addView(skProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llBottomControl = new LinearLayout(context);
        llBottomControl.setOrientation(LinearLayout.HORIZONTAL);
        tvTimeCurrent = new TextView(context);
        tvTimeCurrent.setTextColor(Color.WHITE);
        tvTimeCurrent.setText(formatTime(0));
        tvTimeTotal = new TextView(context);
        tvTimeTotal.setTextColor(Color.WHITE);
        tvTimeTotal.setGravity(Gravity.END);
        tvTimeTotal.setText(formatTime(0));
        llBottomControl.addView(tvTimeCurrent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        llBottomControl.addView(tvTimeTotal, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(llBottomControl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ivStart = new ImageView(context);
        ivStart.setContentDescription("Play");
        ivStart.setImageResource(android.R.drawable.ic_media_play);
        ivStart.setOnClickListener(v -> onStartClicked());
        addView(ivStart, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        skProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekToPercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Sets the video's URL (or file path); the player waits for play. */
    public void setUp(String url, String title) {
        this.url = url;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void onStartClicked() {
        if (url == null || url.isEmpty()) {
            return;
        }
        JCMediaManager manager = JCMediaManager.instance();
        boolean mine = manager.getCurrentPlayer() == this;
        if (mine && currentState == CURRENT_STATE_PLAYING) {
            manager.mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mine && currentState == CURRENT_STATE_PAUSE) {
            manager.mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (!mine || currentState != CURRENT_STATE_PREPARING) {
            setStateAndUi(CURRENT_STATE_PREPARING);
            manager.prepare(this, url);
        }
    }

    /** Shows the state: the play button becomes pause while playing; progress updates only then. */
    public void setStateAndUi(int state) {
        currentState = state;
        removeCallbacks(progressTask);
        ivStart.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        ivStart.setContentDescription(state == CURRENT_STATE_PLAYING ? "Pause" : "Play");
        if (state == CURRENT_STATE_PLAYING) {
            post(progressTask);
        } else if (state == CURRENT_STATE_NORMAL) {
            skProgress.setProgress(0);
            skProgress.setSecondaryProgress(0);
            tvTimeCurrent.setText(formatTime(0));
        }
    }

    /** Called by the manager when the video is ready: starts it. */
    void onPrepared() {
        tvTimeTotal.setText(formatTime(JCMediaManager.instance().mediaPlayer.getDuration()));
        JCMediaManager.instance().mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    void onCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        skProgress.setProgress(100);
    }

    void onBufferingUpdate(int percent) {
        skProgress.setSecondaryProgress(percent);
    }

    private void updateProgress() {
        android.media.MediaPlayer mp = JCMediaManager.instance().mediaPlayer;
        int duration = mp.getDuration();
        int position = mp.getCurrentPosition();
        if (duration > 0) {
            skProgress.setProgress((int) (position * 100L / duration));
        }
        tvTimeCurrent.setText(formatTime(position));
    }

    private void seekToPercent(int percent) {
        JCMediaManager manager = JCMediaManager.instance();
        if (manager.getCurrentPlayer() == this && currentState != CURRENT_STATE_PREPARING
                && currentState != CURRENT_STATE_NORMAL && currentState != CURRENT_STATE_ERROR) {
            int duration = manager.mediaPlayer.getDuration();
            manager.mediaPlayer.seekTo((int) ((long) percent * duration / 100));
        }
    }

    static String formatTime(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    Surface getSurface() {
        return surface;
    }

    /** Stops whatever video plays. */
    public static void releaseAllVideos() {
        JCMediaManager.instance().releaseAll();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        JCMediaManager.instance().setSurface(this, surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        JCMediaManager.instance().setSurface(this, null);
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (JCMediaManager.instance().getCurrentPlayer() == this) {
            releaseAllVideos();
        }
    }
}

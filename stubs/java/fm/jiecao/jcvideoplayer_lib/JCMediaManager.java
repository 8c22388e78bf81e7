/*
 * Stand-in for the JC video player (fm.jiecao.jcvideoplayer_lib, a customised build with a trimmer
 * hook): no registry serves a version with the API this app calls, so this file holds only the
 * members the app uses, written from its callers. Playback is android.media.MediaPlayer.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The one MediaPlayer all players share: one video plays at a time. When a video is ready it tells
 * the MediaDuration listener the player and the registered item view (setViewNew) that holds the
 * player which started it.
 */
public class JCMediaManager {

    /** Told, when a video is ready, which MediaPlayer plays it for which item view. */
    public interface MediaDuration {

        void showMediaPlayer(MediaPlayer mediaPlayer, View layout);
    }

    private static JCMediaManager instance;

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaDuration mediaDuration;
    private final List<WeakReference<View>> views = new ArrayList<>();
    private JCVideoPlayer currentPlayer;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    public void setMediaDuration(MediaDuration mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    /** Registers an item view; a player inside it is reported with it. */
    public void setViewNew(View view) {
        views.add(new WeakReference<>(view));
    }

    JCVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Stops what plays and opens url for player; onPrepared/onCompletion/onError go to the player. */
    void prepare(final JCVideoPlayer player, String url) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.setStateAndUi(JCVideoPlayer.CURRENT_STATE_NORMAL);
        }
        currentPlayer = player;
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (currentPlayer != player) {
                return;
            }
            if (mediaDuration != null) {
                mediaDuration.showMediaPlayer(mp, layoutOf(player));
            }
            player.onPrepared();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (currentPlayer == player) {
                player.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (currentPlayer == player) {
                player.setStateAndUi(JCVideoPlayer.CURRENT_STATE_ERROR);
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (currentPlayer == player) {
                player.onBufferingUpdate(percent);
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            Surface surface = player.getSurface();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            player.setStateAndUi(JCVideoPlayer.CURRENT_STATE_ERROR);
        }
    }

    /** The nearest registered item view around the player, else the player itself. */
    private View layoutOf(View player) {
        for (ViewParent p = player.getParent(); p instanceof View; p = p.getParent()) {
            for (Iterator<WeakReference<View>> it = views.iterator(); it.hasNext(); ) {
                View view = it.next().get();
                if (view == null) {
                    it.remove();
                } else if (view == p) {
                    return view;
                }
            }
        }
        return player;
    }

    void setSurface(JCVideoPlayer player, Surface surface) {
        if (currentPlayer == player) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** Stops playback and puts the playing player back to its start state. */
    void releaseAll() {
        JCVideoPlayer player = currentPlayer;
        currentPlayer = null;
        mediaPlayer.reset();
        if (player != null) {
            player.setStateAndUi(JCVideoPlayer.CURRENT_STATE_NORMAL);
        }
    }
}

/*
 * Draws a row of video frames between two draggable handles and reports the handle positions as
 * fractions of the track. setVideoPath resets the handles and reads frames on a worker thread,
 * then hands them to the main thread to show. onTouchEvent picks a handle on press, then moves it
 * on drag, keeping left at or before right, and tells the delegate. onDraw turns the same
 * fractions back into pixels with the same track math, so touch and drawing agree.
 */
package link.general.video_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import link.general.LogApp;

/**
 * The trim bar of the video editor: a strip of frames of the video with a left and a right
 * handle. The handles give the kept part as fractions of the video, 0..1 (getLeftProgress,
 * getRightProgress); the delegate hears every move.
 */
public class VideoTimelineView extends View {

    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        void onRifhtProgressChanged(float progress);
    }

    /**
     * Upper bound on frames; unreadable frames are skipped, so the strip may show fewer.
     */
    private static final int FRAME_COUNT = 8;

    private float leftProgress = 0f;
    private float rightProgress = 1f;
    private boolean draggingLeft;
    private boolean draggingRight;
    private VideoTimelineViewDelegate delegate;
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint handlePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * 12 dp in pixels; it is the width of each handle and of the margin on each side of the track,
     * e.g. 24 px at density 2.
     */
    private final int handleWidth;

    public VideoTimelineView(Context context) {
        this(context, null);
    }

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = (int) (12 * getResources().getDisplayMetrics().density);
        handlePaint.setColor(0xFFFFFFFF);
        shadePaint.setColor(0x7F000000);
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Loads the frames of the video in the background; the handles go back to the whole video.
     */
    public void setVideoPath(String path) {
        leftProgress = 0f;
        rightProgress = 1f;
        // Old frames go away and the view redraws at once, so nothing of the previous video shows
        // while the new one loads.
        frames.clear();
        invalidate();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // With no duration metadata the duration is 0 and the loop below reads no frames.
                long durationMs = durationText != null ? Long.parseLong(durationText) : 0;
                for (int i = 0; i < FRAME_COUNT && durationMs > 0; i++) {
                    // Times are in microseconds at i eighths of the length: for 16000 ms, frame 1
                    // is at 16000 * 1000 * 1 / 8 = 2,000,000 µs, and the last is at seven eighths,
                    // not the end.
                    Bitmap frame = retriever.getFrameAtTime(durationMs * 1000 * i / FRAME_COUNT,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) loaded.add(frame);
                }
            } catch (Exception e) {
                LogApp.debug("VideoTimelineView", "frames not read: " + e.getMessage());
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // The frame list and the redraw are touched only on the main thread, where the
            // worker's loaded list is copied in.
            mainHandler.post(() -> {
                frames.clear();
                frames.addAll(loaded);
                invalidate();
            });
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The track is the view width minus both margins; a view too narrow for it takes no
        // touches.
        float width = getWidth() - handleWidth * 2f;
        if (width <= 0) return false;
        float x = event.getX();
        float leftX = handleWidth + leftProgress * width;
        float rightX = handleWidth + rightProgress * width;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Within two handle widths of both handles the nearer wins; when they sit at the
                // same spot, a press left of it takes the left handle and any other press takes
                // the right one.
                if (Math.abs(x - leftX) <= handleWidth * 2 && (Math.abs(x - leftX) < Math.abs(x - rightX) || x < leftX)) {
                    draggingLeft = true;
                } else if (Math.abs(x - rightX) <= handleWidth * 2) {
                    draggingRight = true;
                } else {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // With 24 px margins and a 1000 px track, x = 524 gives (524 - 24) / 1000 = 0.5;
                // touches beyond either end clamp to 0 or 1.
                float progress = Math.max(0f, Math.min(1f, (x - handleWidth) / width));
                if (draggingLeft) {
                    leftProgress = Math.min(progress, rightProgress);
                    if (delegate != null) delegate.onLeftProgressChanged(leftProgress);
                    invalidate();
                    return true;
                } else if (draggingRight) {
                    rightProgress = Math.max(progress, leftProgress);
                    if (delegate != null) delegate.onRifhtProgressChanged(rightProgress);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = draggingLeft || draggingRight;
                draggingLeft = false;
                draggingRight = false;
                // The release counts as handled only if it ended a drag.
                return wasDragging;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        float width = getWidth() - handleWidth * 2f;
        if (!frames.isEmpty()) {
            // Frames share the track in equal slices, each scaled to fill its slice at full
            // height.
            float frameWidth = width / frames.size();
            Rect dst = new Rect();
            for (int i = 0; i < frames.size(); i++) {
                dst.set((int) (handleWidth + i * frameWidth), 0, (int) (handleWidth + (i + 1) * frameWidth), height);
                canvas.drawBitmap(frames.get(i), null, dst, framePaint);
            }
        }
        float leftX = handleWidth + leftProgress * width;
        float rightX = handleWidth + rightProgress * width;
        // The cut-off parts are shaded.
        canvas.drawRect(handleWidth, 0, leftX, height, shadePaint);
        canvas.drawRect(rightX, 0, handleWidth + width, height, shadePaint);
        // The left handle sits just left of leftX and the right one just right of rightX, so at
        // the ends both stay in the margins.
        canvas.drawRect(leftX - handleWidth, 0, leftX, height, handlePaint);
        canvas.drawRect(rightX, 0, rightX + handleWidth, height, handlePaint);
    }
}

/*
 * Forwards a click to the activity's setOutComes lambda handler. It passes the view, title,
 * outcome id and comment captured at construction, then the clicked view as the last argument, so
 * one listener instance serves one outcome entry.
 */
package link.admin_side.galleries.videogallery.view;

import android.view.View;

public final class GalleryVideoEditClickListener implements View.OnClickListener {
    private final GalleryVideoEditActivity activity;
    private final View view;
    private final int title;
    private final int outcomeId;
    private final int comment;

    public GalleryVideoEditClickListener(GalleryVideoEditActivity activity, View view, int title, int outcomeId, int comment) {
        this.activity = activity;
        this.view = view;
        this.title = title;
        this.outcomeId = outcomeId;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        this.activity._lambda$setOutComes$4$GalleryVideoEditActivity(this.view, this.title, this.outcomeId, this.comment, view);
    }
}

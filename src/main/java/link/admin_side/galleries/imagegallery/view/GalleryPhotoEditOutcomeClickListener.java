/*
 * Forwards a click to the owning GalleryPhotoEditActivity, handing it the view and three ints
 * captured at construction plus the clicked view, so one listener can carry per-row values.
 */
package link.admin_side.galleries.imagegallery.view;

import android.view.View;

public final class GalleryPhotoEditOutcomeClickListener implements View.OnClickListener {

    private final GalleryPhotoEditActivity activity;
    private final View view;
    private final int first;
    private final int second;
    private final int third;

    public GalleryPhotoEditOutcomeClickListener(GalleryPhotoEditActivity activity, View view, int first, int second, int third) {
        this.activity = activity;
        this.view = view;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onClick(View arg0) {
        // The constructor-time view and ints come before the clicked view argument.
        activity._lambda$setOutComes$5$GalleryPhotoEditActivity(this.view, first, second, third, arg0);
    }
}

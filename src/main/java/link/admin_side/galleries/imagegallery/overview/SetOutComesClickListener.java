/*
 * Click listener that holds an UploadPhotoGallery, a view and three ints. On each click it passes
 * them, together with the clicked view, to that object's _lambda$setOutComes$15$UploadPhotoGallery
 * method.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.view.View;

public final class SetOutComesClickListener implements View.OnClickListener {
    private final UploadPhotoGallery f$0;
    private final View f$1;
    private final int f$2;
    private final int f$3;
    private final int f$4;

    public SetOutComesClickListener(UploadPhotoGallery uploadPhotoGallery, View view, int i, int i2, int i3) {
        this.f$0 = uploadPhotoGallery;
        this.f$1 = view;
        this.f$2 = i;
        this.f$3 = i2;
        this.f$4 = i3;
    }

    @Override
    public final void onClick(View view) {
        // The stored view and the clicked view are passed separately, so the target receives both.
        this.f$0._lambda$setOutComes$15$UploadPhotoGallery(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}

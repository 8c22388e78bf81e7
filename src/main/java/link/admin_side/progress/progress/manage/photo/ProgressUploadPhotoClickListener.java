/*
 * Forwards a click to a ProgressUploadPhoto by calling its onOutComeClick with a selector view and
 * three ints captured at construction, followed by the view that was actually clicked.
 */
package link.admin_side.progress.progress.manage.photo;

import android.view.View;

import link.general.ui.view.LeftIconSelectorView;

public final class ProgressUploadPhotoClickListener implements View.OnClickListener {
    private final ProgressUploadPhoto photo;
    private final LeftIconSelectorView view;
    private final int value1;
    private final int value2;
    private final int value3;

    /**
     * The three ints are stored unchanged and passed back in the same order on every click.
     */
    public ProgressUploadPhotoClickListener(ProgressUploadPhoto progressUploadPhoto, LeftIconSelectorView leftIconSelectorView, int i, int i2, int i3) {
        this.photo = progressUploadPhoto;
        this.view = leftIconSelectorView;
        this.value1 = i;
        this.value2 = i2;
        this.value3 = i3;
    }

    @Override
    public final void onClick(View view) {
        this.photo.onOutComeClick(this.view, this.value1, this.value2, this.value3, view);
    }
}

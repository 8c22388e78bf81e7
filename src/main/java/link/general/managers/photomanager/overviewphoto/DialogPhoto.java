/*
 * Opens a Dialog in the PhotoViewDialog style that pages through image strings. It inflates the
 * overview_photo layout, attaches an OverviewImageAdapter to its ViewPager and shows the dialog.
 * The three methods differ only in the start page and which adapter constructor or flag they use.
 * Each call builds a new Dialog and keeps no reference to it, so this class cannot dismiss it
 * later.
 */
package link.general.managers.photomanager.overviewphoto;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import link.babysdays.R;

public class DialogPhoto {

    public DialogPhoto() {

    }

    /**
     * Starts on the given position, which should index into paintings; the adapter gets false as
     * its flag.
     */
    public void showDialogPhoto(Activity activity, int position, List<String> paintings) {
        final Dialog dialog = new Dialog(activity, R.style.PhotoViewDialog);

        final View contentView = View.inflate(activity, R.layout.overview_photo, null);
        ViewPager mViewPager = contentView.findViewById(R.id.paintings_view_pager);
        mViewPager.setAdapter(new OverviewImageAdapter(activity, mViewPager, paintings, false));
        mViewPager.setCurrentItem(position);


        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Same as showDialogPhoto but always starts at page 0 and passes true to the adapter.
     */
    public void showDialogOnePhoto(Activity activity, List<String> paintings) {
        final Dialog dialog = new Dialog(activity, R.style.PhotoViewDialog);
        final View contentView = View.inflate(activity, R.layout.overview_photo, null);
        ViewPager mViewPager = contentView.findViewById(R.id.paintings_view_pager);
        mViewPager.setAdapter(new OverviewImageAdapter(activity, mViewPager, paintings, true));
        mViewPager.setCurrentItem(0);
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Uses the adapter's three-argument constructor and starts at page 0.
     */
    public void showDialogInsidePhoto(Activity activity, List<String> paintings) {
        final Dialog dialog = new Dialog(activity, R.style.PhotoViewDialog);
        final View contentView = View.inflate(activity, R.layout.overview_photo, null);
        ViewPager mViewPager = contentView.findViewById(R.id.paintings_view_pager);
        mViewPager.setAdapter(new OverviewImageAdapter(activity, mViewPager, paintings));
        mViewPager.setCurrentItem(0);
        dialog.setContentView(contentView);
        dialog.show();
    }

}

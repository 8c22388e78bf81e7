/*
 * Supplies a ViewPager with zoomable image pages, one for each string in the list. The constructor
 * picks the mode. In remote mode each entry is loaded through PicassoTrustAll, with the base URL
 * put in front unless fullAddress is set. In local mode each entry is treated as a file path: it
 * is decoded on a background executor, rotated by its EXIF orientation, and the bitmap is posted
 * back to the holder on the main thread. RecyclePagerAdapter reuses holders, so every bind starts
 * by resetting the image's gesture state.
 */
package link.general.managers.photomanager.overviewphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.List;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.ImageUtils;
import link.general.utils.PicassoTrustAll;
import link.general.utils.executor.DefaultExecutorSupplier;

public class OverviewImageAdapter extends RecyclePagerAdapter<OverviewImageAdapter.ViewHolder> {

    private final List<String> mPaintings;
    private final ViewPager mViewPager;
    ImageUtils imageUtils;
    private Activity context;
    /**
     * inside selects local-file mode; fullAddress is read only when inside is false.
     */
    private boolean inside, fullAddress;

    public OverviewImageAdapter(Activity context, ViewPager viewPager, List<String> paintings, boolean fullAddress) {
        mViewPager = viewPager;
        mPaintings = paintings;
        inside = false;
        this.fullAddress = fullAddress;
        this.context = context;
        imageUtils = new ImageUtils(context);
    }

    /**
     * Local-file constructor: fullAddress keeps its default false and is never consulted, because
     * inside is true.
     */
    public OverviewImageAdapter(Activity context, ViewPager mViewPager, List<String> paintings) {
        this.mViewPager = mViewPager;
        this.inside = true;
        mPaintings = paintings;
        this.context = context;
        imageUtils = new ImageUtils(context);
    }

    @Override
    public int getCount() {
        return mPaintings.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container) {
        ViewHolder holder = new ViewHolder(container);
        // Ties the image's gesture handling to the pager, so swipes can still change pages while
        // zoom and pan work on the image.
        holder.image.getController().enableScrollInViewPager(mViewPager);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder may still carry zoom or pan from the page it showed before, so that
        // state is cleared first.
        holder.image.getController().resetState();

        LogApp.debug("DialogPhoto", " fullAddress " + fullAddress);

        if (!inside) {
            String name;
            if (fullAddress) {
                name = mPaintings.get(position);
            } else {
                // Relative entries are joined to the base URL by plain concatenation, so any
                // separator must already be in one of the two strings.
                name = TotalApp.getBaseUrl() + mPaintings.get(position);
            }
            LogApp.debug("DialogPhoto", " name " + name);

            PicassoTrustAll.loadImageFullSize(name, holder.image);
        } else {

            // Decoding and rotation run on a background thread, and only setImageBitmap goes back
            // to the main thread, because views must be updated there.
            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
                ExifInterface ei = null;
                String path = mPaintings.get(position);
                try {

                    ei = new ExifInterface(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If reading EXIF failed, ei is null and ORIENTATION_UNDEFINED is used, so loading
                // still goes on.
                int orientation = ei != null
                        ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        : ExifInterface.ORIENTATION_UNDEFINED;
                Bitmap pickedBitmap = imageUtils.decodeSampledBitmap(path, 800, 800);
                imageUtils.getScaledBitmap(pickedBitmap, 1);
                // The orientation read above is applied to the decoded bitmap before it is shown.
                Bitmap bitmapRotated = ImageUtils.rotateBitmap(pickedBitmap, orientation);
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                    LogApp.debug("PhotoUtils", "bitmapRotated " + bitmapRotated);
                    holder.image.setImageBitmap(bitmapRotated);
                });
            });
        }
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {

        public final GestureImageView image;

        public ViewHolder(ViewGroup container) {
            // Each page is a GestureImageView built in code, so no layout is inflated.
            super(new GestureImageView(container.getContext()));
            image = (GestureImageView) itemView;
            // Zoom goes up to 10x and double-tap zoom is on, while rotation gestures are off;
            // fillViewport makes the image fill the page.
            image.getController().getSettings().setZoomEnabled(true)
                    .setFillViewport(true)
                    .setDoubleTapEnabled(true)
                    .setMaxZoom(10)
                    .setRotationEnabled(false);
        }
    }
}

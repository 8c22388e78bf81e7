package link.general.utils;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point to Glide, as Glide's generated GlideApp is: the app's module (BabysGlideModule) is
 * applied by Glide itself when it first sets up (through com.bumptech.glide.GeneratedAppGlideModuleImpl).
 */
public final class GlideApp {

    /**
     * Only static entry points.
     */
    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * A request made with a view follows the lifecycle of the fragment or activity holding that
     * view.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}

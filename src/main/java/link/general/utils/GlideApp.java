package link.general.utils;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Entry point to Glide with the app's module (BabysGlideModule) applied, as Glide's generated
 * GlideApp does: the module's options are set when Glide is first set up through this class.
 */
public final class GlideApp {

    private static boolean moduleApplied;

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        applyModule(context);
        return Glide.with(context);
    }

    public static RequestManager with(View view) {
        applyModule(view.getContext());
        return Glide.with(view);
    }

    private static synchronized void applyModule(Context context) {
        if (moduleApplied) return;
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        GlideBuilder builder = new GlideBuilder();
        new BabysGlideModule().applyOptions(appContext, builder);
        Glide.init(appContext, builder);
        moduleApplied = true;
    }
}

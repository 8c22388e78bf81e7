/*
 * Sets Glide's app-wide default request options: every load is center-cropped to its target and
 * shown without a transition animation unless the request overrides it.
 */
package link.general.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class BabysGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .centerCrop()
                        .dontAnimate()
        );
    }

}

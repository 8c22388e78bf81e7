/*
 * STAND-IN (not the project's code): the class that Glide's annotation processor generates for the app's
 * AppGlideModule (link.general.utils.BabysGlideModule). Glide looks it up by this name when it first sets
 * itself up, so the module's options hold for every request, whichever entry point (Glide.with or
 * GlideApp.with) a screen uses first.
 */
package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

import link.general.utils.BabysGlideModule;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final BabysGlideModule appGlideModule = new BabysGlideModule();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Any library modules Glide would call first are not called here.
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}

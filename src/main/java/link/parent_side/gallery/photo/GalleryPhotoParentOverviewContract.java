/*
 * Declares the callbacks the gallery photo presenter uses to send results to its screen. Server
 * results arrive as a Boolean flag plus raw JSON, often together with the widgets to update, and
 * Moxy records each call so it can be replayed to views that attach later.
 */
package link.parent_side.gallery.photo;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.general.ui.interfaces.BaseOverviewContract;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * This annotation covers every method in the interface, so each keeps only its latest call in the
 * replay queue.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryPhotoParentOverviewContract extends BaseOverviewContract{

    void onError(String msg, String error);
    void onGotData(Boolean response, String rawJsonResponse);
    void onPhotoChecked(Boolean response, String rawJsonResponse, LinearLayout layout, View view);
    void onPhotoCheckError(View view);
    void onGotTotalCountMonth(Boolean response, String rawJsonResponse, String id, String year, EditText editTextMonth, Button button);
    void onGotTotalCountYear(Boolean response,String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button);

    void onGotPhotoGallery(Boolean response,String rawJsonResponse, GalleriesPhotoItems.ParentPhotoItem gallery,
                           String year, String month, String task, String idItem);

    void onGotAols(Boolean response,String rawJsonResponse, String id, EditText editTextYear, TextView txtYear, boolean show, Button button);
}

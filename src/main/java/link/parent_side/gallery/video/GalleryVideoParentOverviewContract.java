/*
 * Declares the calls a presenter makes on the video gallery overview screen. showProgress,
 * hideProgress and showError come in through BaseOverviewContract, as the State class's overrides
 * show.
 */
package link.parent_side.gallery.video;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.general.ui.interfaces.BaseOverviewContract;
import link.parent_side.gallery.data.GalleriesPhotoItems;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import org.json.JSONArray;

/**
 * Moxy applies AddToEndSingleStrategy to every method here, so only the latest call of each method
 * is kept for replay to a view that attaches later.
 */
@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleryVideoParentOverviewContract extends BaseOverviewContract {
    void onGotData(String message, String gotResponse);

    void onVideoChecked(Boolean isValid, String token, LinearLayout layout, View view);

    void onVideoCheckError(View view);

    void onGotTotalCountYear(JSONArray getRes, String idGall, String id, EditText editTextYear, TextView editTextMonth, boolean start, Button button);

    void onGotTotalCountMonth(JSONArray getRes, String idGall, String id, String month, EditText editTextMonth, Button button);

    /**
     * The State command stores these eight arguments by position.
     */
    void onGotVideoGallery(JSONArray jsonArray, String rawResponse, GalleriesPhotoItems.ParentPhotoItem item, String title_pos, String org_edit_month, String org_check, String typeGallGallName, String typeGallId);

    void onGotAols(Boolean isAols, String idGall, String id, EditText editTextYear, TextView txtYear, boolean typeGall, Button button);

    void onGetTotalCountYearError(String message);
}

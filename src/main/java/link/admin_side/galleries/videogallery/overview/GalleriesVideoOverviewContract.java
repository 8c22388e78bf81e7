/*
 * View contract for the video gallery overview screen, adding four result callbacks to
 * BaseOverviewContract. The annotation makes each method's view-state queue keep only the latest
 * call.
 */
package link.admin_side.galleries.videogallery.overview;

import java.util.List;

import link.general.ui.interfaces.BaseOverviewContract;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

@StateStrategyType(AddToEndSingleStrategy.class)
public interface GalleriesVideoOverviewContract  extends BaseOverviewContract {

    void onVideoChecked(String type, String response);

    void onError(String msg, String error);

    void onDateChecked(String id, int type, List<String> list, List<String> types, String typeGallery);
    void onGalleryReceive(String response);


}

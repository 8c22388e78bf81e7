/*
 * Drives the photo gallery overview screen. Each method sends one GET or POST to the gallery
 * endpoints and reports back through the Moxy view state, and the final step opens
 * GalleryPhotoViewActivity. Browsing starts with a list of top-level entries (getYears, or getAols
 * for areas of learning) reported as level 1 of onDateChecked, moves to sub-entries from getMonths
 * reported as level 2, and ends with getPhotoGallery, which fetches the images and starts the
 * viewer. Every handler calls showProgress on start and hideProgress on both success and failure,
 * and acts on a reply only when its result object carries a true flag. The isOldProgress flag
 * fixed at construction adds a region parameter to most requests.
 */
package link.admin_side.galleries.imagegallery.overview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.imagegallery.ImageAmountData;
import link.admin_side.galleries.imagegallery.ImagesAmount;
import link.admin_side.galleries.imagegallery.overview.data.GetPhotoGalleryResponse;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps;
import link.admin_side.galleries.imagegallery.view.BabysPhotos;
import link.admin_side.galleries.imagegallery.view.GalleryImage;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;
import link.general.models.BaseChildObject;
import link.general.models.BaseResponse;
import link.general.remote.BaseResponseHandler;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleriesPhotoOverviewPresenter extends MvpPresenter<GalleriesPhotoOverviewContract> {

    /**
     * One client built from the context is shared by every request this presenter sends.
     */
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Kept for the presenter's lifetime and used to read the bundled outcome assets, to format
     * plural labels and to start the viewer activity.
     */
    private Context context;
    /**
     * When true, isPhotoExists, getYears, getMonths and the five-argument getPhotoGallery send
     * region=british_old, and the four-argument getPhotoGallery passes it to the viewer as the
     * old_progress extra.
     */
    private boolean isOldProgress;

    GalleriesPhotoOverviewPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Asks the server whether the gallery named by variable is ready for the child. A true
     * complete flag yields onPhotoChecked with the raw JSON and a false one yields onError; both
     * pass variable back so the view can tell which check answered.
     */
    void isPhotoExists(String chid, final String variable) {
        RequestParams params = new RequestParams();
        params.add("chid", chid);

        if (isOldProgress) {
            params.add("region", "british_old");
        }

        // The auth token is concatenated directly after the var value; no separator is added here.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax&var=" + variable +
                TotalApp.getAuthToken();

        asyncHttpClient.get(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // response is the complete flag produced by parseResponse below, not the body; the
                // view receives the raw body string.
                if (response) {
                    getViewState().onPhotoChecked(variable, rawJsonResponse);
                } else {
                    getViewState().onError(variable, rawJsonResponse);
                }

                // Runs after either branch, so the spinner shown in onStart is cleared on every
                // successful HTTP reply.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, errorResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String s, boolean b) throws Throwable {
                LogApp.debug("Gallery", getClass() + " Response " + s);
                // Only result.complete is read here; onSuccess parses the rest of the body again
                // from the raw string.
                JSONObject jsonObject = new JSONObject(s);
                JSONObject results = jsonObject.getJSONObject("result");
                boolean complete = results.getBoolean("complete");
                return complete;
            }
        });
    }

    /**
     * Lists the top-level entries of the chosen gallery type for the child and reports them as
     * level 1 of onDateChecked, with display labels and ids kept index-aligned in two lists.
     */
    void getYears(final String chid,  final String type) {
        RequestParams params = new RequestParams();
        params.add("chid", chid);

        if (isOldProgress) {
            params.add("region", "british_old");
        }

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + type + TotalApp.getAuthToken();
        asyncHttpClient.get(url, params, new
                BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response, Boolean rawResponse) {
                        super.onSuccess(statusCode, headers, response, rawResponse);
                        if (rawResponse) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.getJSONArray("check");
                                List<String> yearsArray = new ArrayList<>();
                                List<String> years = new ArrayList<String>();
                                // check holds [entry, count] pairs; for a non-newprogress type,
                                // ["2021","7"] becomes the label "2021 - 7" and the id "2021".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String year = ((JSONArray) jsonArray.get(i)).getString(0);
                                    String amount = ((JSONArray) jsonArray.get(i)).getString(1);
                                    // For newprogress, entries are upper-cased and kept only when
                                    // JsonUtils finds an aspect name for them, using the British
                                    // lookup or the wellbeing lookup depending on region. An
                                    // unknown code is dropped from both lists together, so labels
                                    // and ids stay aligned.
                                    if (type.equals("newprogress")) {
                                        if (TotalApp.isRegionBritish()) {
                                            if (JsonUtils.getAspectFullName(year.toUpperCase()) != null) {
                                                yearsArray.add(year.toUpperCase() + " - " + amount);
                                                years.add(year.toUpperCase());
                                            }
                                        } else {
                                            if (JsonUtils.getAspectsWBFullName(year.toUpperCase()) != null) {
                                                yearsArray.add(year.toUpperCase() + " - " + amount);
                                                years.add(year.toUpperCase());
                                            }
                                        }
                                    } else {
                                        yearsArray.add(year + " - " + amount);
                                        years.add(year);
                                    }
                                }
                                // chid and type are passed back so the view can ask for the next
                                // level of the same child and gallery.
                                getViewState().onDateChecked(chid, 1, yearsArray, years, type);
                            } catch (Exception e) {
                                // A malformed check array is only logged: onDateChecked is
                                // skipped, but hideProgress below still runs.
                                LogApp.debug("Gallery", " e " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String s, Boolean rawResponse) {
                        super.onFailure(statusCode, headers, t, s, rawResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("Gallery", " getYears " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject results = jsonObject.getJSONObject("result");
                        boolean complete = results.getBoolean("complete");
                        return complete;
                    }
                });
    }

    /**
     * Lists the second-level entries under the selected year or aspect and reports them as level 2
     * of onDateChecked.
     */
    public void getMonths(final String chid, final String type, final String year) {
        RequestParams params = new RequestParams();
        params.put("chid", chid);

        if (isOldProgress) {
            params.add("region", "british_old");
        }

        String url;
        // For newprogress the selection is sent lower-cased as type; every other gallery type
        // sends it unchanged as year.
        if (type.equals("newprogress")) {
            params.put("type", year.toLowerCase());
        } else {
            params.put("year", year);
        }
        // Maps the level-1 type to the var naming its level-2 query: year_general to
        // month_general, year_parent to month_parent, newprogress to newtype_tab, and anything
        // else to month.
        switch (type) {
            case "year_general":
                url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + "month_general" + TotalApp.getAuthToken();
                break;
            case "year_parent":
                url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + "month_parent" + TotalApp.getAuthToken();
                break;
            case "newprogress":
                url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + "newtype_tab" + TotalApp.getAuthToken();
                break;
            default:
                url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + "month" + TotalApp.getAuthToken();
                break;
        }

        // Unlike the other lookups, this one is sent as a POST.
        asyncHttpClient.post(url, params, new
                BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String rawResponse, Boolean parsedResponse) {
                        super.onSuccess(statusCode, headers, rawResponse, parsedResponse);
                        if (parsedResponse) {
                            try {
                                JSONObject checkRawResponse = new JSONObject(rawResponse);
                                JSONArray jsonArray = checkRawResponse.getJSONArray("check");
                                List<String> months = new ArrayList<>();
                                List<String> id = new ArrayList<>();
                                int jsonArrayLength = jsonArray.length();

                                for (int i = 0; i < jsonArrayLength; i++) {
                                    String month = ((JSONArray) jsonArray.get(i)).getString(0);
                                    String amount = ((JSONArray) jsonArray.get(i)).getString(1);
                                    // Keys that contain tab, or are empty, are aspect tabs rather
                                    // than months. They are labelled from the bundled outcome
                                    // JSON, and continue keeps them out of the month parsing
                                    // below, where Integer.parseInt would throw on them.
                                    if (month.contains("tab") || month.equals("")) {
                                        if (TotalApp.isRegionBritish()) {
                                            String json = ParseUtils.loadJSONFromAsset(context, Paths.BRITISH_PATH);
                                            Gson gson = new GsonBuilder().create();
                                            AreaLearning areaLearning = gson.fromJson(json, AreaLearning.class);
                                            // Aspects are looked up by the upper-cased selection.
                                            // tab1, tab2 and tab3 take the names at indexes 0, 1
                                            // and 2, so another tab key or an empty key adds
                                            // nothing. A list shorter than the tab index throws
                                            // and ends the whole loop through the catch below.
                                            List<AreaLearning.Aspects> al = JsonUtils.getAspects(areaLearning,year.toUpperCase());
                                            if (month.equals("tab1")) {
                                                    id.add(month);
                                                    months.add(al.get(0).name + " - " + amount);
                                            }
                                            if (month.equals("tab2")) {
                                                    id.add(month);
                                                    months.add(al.get(1).name + " - " + amount);
                                            }
                                            if (month.equals("tab3")) {
                                                    id.add(month);
                                                    months.add(al.get(2).name + " - " + amount);
                                            }
                                        } else {
                                            // Outside the British region, every tab-like entry,
                                            // whatever its key, is reported as tab1 with the first
                                            // aspect name of the selected indicator.
                                            String json = ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH);
                                            Gson gson = new GsonBuilder().create();
                                            WellbeingIndicator scottishObject = gson.fromJson(json, WellbeingIndicator.class);
                                            List<WellbeingIndicator.Aspects> al = JsonUtils.getAspectsScottish(scottishObject, year.toUpperCase());
                                            id.add("tab1");
                                            months.add(al.get(0).name + " - " + amount);
                                        }
                                        continue;
                                    }
                                    // Plain keys are month numbers: ["3","4"] adds the label
                                    // DateUtils.getMonth(3) followed by " - 4" and the id "3", so
                                    // the view shows a name while the next request gets the
                                    // number.
                                    months.add(DateUtils.getMonth(Integer.parseInt(month)) + " - " + amount);


                                    id.add(month);
                                }
                                // Reported as level 2 with the same type, so the ids can be paired
                                // with the selection that was sent.
                                getViewState().onDateChecked(chid, 2, months, id, type);
                            } catch (Exception e) {
                            }
                        }
                        // Also reached when the try block failed and nothing was reported, so the
                        // spinner is still cleared.
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String s, Boolean rawResponse) {
                        super.onFailure(statusCode, headers, t, s, rawResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("Gallery", " Raw MONTH " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject results = jsonObject.getJSONObject("result");
                        boolean complete = results.getBoolean("complete");
                        return complete;
                    }
                });
    }

    /**
     * Fetches the images for one selected year and month, or aspect and tab. It merges the
     * gallery's child details into the response's child and opens GalleryPhotoViewActivity; the
     * view state only receives the progress calls.
     */
    void getPhotoGallery(final Galleries.Gallery gallery, final String year, final String month, final String type, final String id) {
        RequestParams params = new RequestParams();

        if (isOldProgress) {
            params.add("region", "british_old");
        }

        // show_newprogress sends the level-2 id as tab and the level-1 value as type; other tasks
        // send them as month and year.
        if (type.equals("show_newprogress")) {
            params.put("tab", month);
            params.put("type", year);
        } else {
            params.put("month", month);
            params.put("year", year);
        }
        params.put("chid", gallery.getChid());
        // Here type becomes the request's task, rather than a var as in the lookups above.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax" + "&task=" + type + TotalApp.getAuthToken();
        asyncHttpClient.get(url, params, new
                BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean rawResponse) {
                        super.onSuccess(statusCode, headers, response, rawResponse);
                        if (rawResponse) {
                            String data = null;
                            try {
                                // If data is missing, the error is only printed and data stays
                                // null, and Gson then returns null for the images.
                                data = new JSONObject(response).getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            GalleryImage images = null;
                            ImageSteps images_new = null;

                            // A month containing tab marks an aspect tab, whose data is parsed as
                            // ImageSteps; any other month is parsed as GalleryImage. The one not
                            // chosen stays null and is still put into the intent.
                            if (!month.contains("tab")) {
                                images = new Gson().fromJson(data, GalleryImage.class);
                            } else {
                                images_new = new Gson().fromJson(data, ImageSteps.class);
                            }

                            // The whole body is parsed again to pick up its child object; a new
                            // empty BaseChildObject is used when none was sent.
                            BabysPhotos babysPhotos = new Gson().fromJson(response, BabysPhotos.class);
                            BaseChildObject child = new BaseChildObject();

                            if (babysPhotos.getChild() != null) {
                                child = babysPhotos.getChild();
                            }

                            // Name, birthday and room title always come from the selected gallery
                            // and override whatever the server's child carried.
                            child.setFirstName(gallery.getFirst_name());
                            child.setLastName(gallery.getLast_name());
                            child.setBirth(gallery.getBirthday());
                            child.setRoomTitle(gallery.getTitle());

                            // The year, month, id and task of this request go along with the
                            // images, so the viewer receives the same selection that produced
                            // them.
                            Intent intent = new Intent(context, GalleryPhotoViewActivity.class);
                            intent.putExtra("images", images).putExtra("imagestep", images_new)
                                    .putExtra("year", year).putExtra("id", id).putExtra("month", month)
                                    .putExtra("child", child).putExtra("task", type).putExtra("gallery", gallery);
                            context.startActivity(intent);
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String s, Boolean rawResponse) {
                        super.onFailure(statusCode, headers, t, s, rawResponse);
                        LogApp.debug("Gallery", " Error " + s + " - " + t.getMessage());
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("Gallery", " getPhotoGallery Response " + s);

                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject results = jsonObject.getJSONObject("result");
                        boolean complete = results.getBoolean("complete");
                        return complete;
                    }
                });
    }

    /**
     * Lists the areas of learning that have progress photos for the child, with counts, and
     * reports them as level 1 in the same label/id shape that getYears uses.
     */
    void getAols(final String childId) {
        RequestParams params = new RequestParams();
        params.add("child_id", childId);
        // The query string follows the base URL directly. It fixes the stage filter to s0, the
        // media type to photo and the gallery type to progress, and isOldProgress is not sent.
        String url = TotalApp.getBaseUrl() +
                "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=photo&gallery_type=progress" + TotalApp.getAuthToken();
        asyncHttpClient.get(url, params, new
                BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response, Boolean rawResponse) {
                        super.onSuccess(statusCode, headers, response, rawResponse);
                        if (rawResponse) {
                            try {
                                // The TypeToken keeps the generic argument at runtime, so Gson
                                // builds ImageAmountData inside BaseResponse rather than a plain
                                // map.
                                BaseResponse<ImageAmountData> base = new Gson().fromJson(response, new TypeToken<BaseResponse<ImageAmountData>>() {}.getType());
                                List<String> legendYears = new ArrayList<>();
                                List<String> years = new ArrayList<>();
                                for (ImagesAmount item : base.data.getElements()) {
                                    // The amount both selects the plural form and fills the label,
                                    // next to the upper-cased value: a value "abc" with amount 3
                                    // formats the plural string with ABC and 3, while the id stays
                                    // "abc".
                                    legendYears.add(context.getResources().getQuantityString(R.plurals.galleries_photo_picker_aols,
                                            item.getAmount(), item.getValue().toUpperCase(), item.getAmount()));
                                    years.add(item.getValue());
                                }
                                // Reported with the fixed type newprogress, the same type getYears
                                // passes for aspect lists, whatever gallery was open.
                                getViewState().onDateChecked(childId, 1, legendYears, years, "newprogress");
                            } catch (Exception e) {
                                LogApp.debug("Gallery", " e " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String s, Boolean rawResponse) {
                        super.onFailure(statusCode, headers, t, s, rawResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("Gallery", " getYears " + s);
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject results = jsonObject.getJSONObject("result");
                        // This endpoint's flag is result.success, not result.complete as in the
                        // other handlers.
                        boolean complete = results.getBoolean("success");
                        return complete;
                    }
                });
    }

    /**
     * Overload for the area-of-learning flow: fetches the photos for one aspect and opens the
     * viewer with the server's child unchanged, instead of merging in gallery details.
     */
    void getPhotoGallery(final Galleries.Gallery gallery, final String aol, final String task, final String id) {
        RequestParams params = new RequestParams();
        params.put("child_id", gallery.getChid());
        // The aspect is sent lower-cased, while getAols shows it upper-cased in its labels.
        params.put("filters[type]", aol.toLowerCase());
        params.put("filters[stage]", "s0");
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax" + "&task=" + task;
        // The logged URL leaves out the auth token, which is appended only in the request below.
        LogApp.debug("Gallery", "getPhotoGallery() " + url);
        asyncHttpClient.get(url + TotalApp.getAuthToken(), params, new
                BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response, Boolean rawResponse) {
                        super.onSuccess(statusCode, headers, response, rawResponse);
                        if (rawResponse) {
                            GetPhotoGalleryResponse result = new Gson().fromJson(response, GetPhotoGalleryResponse.class);
                            // Only the image list from the response data is wrapped into a
                            // GalleryImage for the viewer.
                            GalleryImage images = new GalleryImage(result.data.images);
                            Intent intent = new Intent(context, GalleryPhotoViewActivity.class);
                            // The null imagestep is cast to Serializable so the call resolves to a
                            // single putExtra overload. month is fixed to tab and year carries the
                            // aspect, using the same keys the other overload fills for aspect
                            // galleries.
                            intent.putExtra("images", images).putExtra("imagestep", (Serializable)null)
                                    .putExtra("year", aol).putExtra("id", id).putExtra("month", "tab")
                                    .putExtra("child", result.child).putExtra("task", task).putExtra("gallery", gallery)
                                    .putExtra("old_progress", isOldProgress);
                            context.startActivity(intent);
                        }
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, String s, Boolean rawResponse) {
                        super.onFailure(statusCode, headers, t, s, rawResponse);
                        LogApp.debug("Gallery", " Error " + s + " - " + t.getMessage());
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String s, boolean b) throws Throwable {
                        LogApp.debug("Gallery", " getPhotoGallery Response " + s);

                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject results = jsonObject.getJSONObject("result");
                        boolean complete = results.getBoolean("complete");
                        return complete;
                    }
                });
    }
}

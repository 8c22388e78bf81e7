/*
 * Presenter that calls the server's video gallery endpoints for one child and turns the JSON
 * replies into lists for the view or into a launch of GalleryVideoViewActivity. The view can first
 * ask whether a gallery type has videos (isVideoExists). It then fetches a first-level list
 * (getYears, or getAols for progress areas), reported to onDateChecked as level 1, and a
 * second-level list (getMonths), reported as level 2. Finally one of the two getVideoGallery
 * overloads fetches the videos and opens the viewer. Every request shows progress in onStart and
 * hides it on success and on failure. The requests share the HTTP client, the context and the
 * isOldProgress flag, and one overload also reads the children field.
 */
package link.admin_side.galleries.videogallery.overview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.galleries.imagegallery.ImageAmountData;
import link.admin_side.galleries.imagegallery.ImagesAmount;
import link.admin_side.galleries.imagegallery.overview.model.Galleries;
import link.admin_side.galleries.videogallery.overview.data.GetVideoGalleryResponse;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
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
import link.general.utils.TextUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleriesVideoOverviewPresenter extends MvpPresenter<GalleriesVideoOverviewContract> {

    /**
     * Built once from the context through NetworkUtils and reused by every request in this
     * presenter.
     */
    private final AsyncHttpClient asyncHttpClient;
    /**
     * Used to build the viewer Intent and start it, to read plural strings in getAols and to load
     * the aspect asset files in getMonths.
     */
    private final Context context;
    /**
     * Searched by the five-argument getVideoGallery to fill the child extra. setChildren must have
     * been called before that request succeeds, because the loop reads the list without a null
     * check.
     */
    public Children children;
    /**
     * When true, isVideoExists, getYears, getMonths and the five-argument getVideoGallery add
     * region=british_old. getAols and the four-argument getVideoGallery never add it.
     */
    private boolean isOldProgress;

    GalleriesVideoOverviewPresenter(Context context, boolean isOldProgress) {
        this.context = context;
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void setChildren(Children children) {
        this.children = children;
    }

    /**
     * Asks the video_gallery ajax task, with var=methodUrl and gallery_type=type, whether the
     * child has any videos of that type. On a true flag the view gets onVideoChecked(type,
     * rawBody), on a false flag it gets onError(type, rawBody), and progress is hidden in both
     * cases.
     */
    void isVideoExists(final String chid, final String type, final String methodUrl) {

        RequestParams params = new RequestParams();
        params.add("chid", chid);
        if (isOldProgress) {
            params.add("region", "british_old");
        }
        LogApp.debug("Gallery", getClass() + " isPhotoExists " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax" + "&var=" + methodUrl + "&gallery_type=" + type + TotalApp.getAuthToken() + "&chid=" + chid);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax" + "&var=" + methodUrl + "&gallery_type=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                // Each request in this presenter shows progress here and pairs it with
                // hideProgress in both onSuccess and onFailure.
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                LogApp.debug("Gallery", "!!!!!!!!!!!!!!!!! Response " + jsonObject);
                // jsonObject is the Boolean produced by parseResponse below, not a JSON object.
                if (jsonObject) {
                    getViewState().onVideoChecked(type, response);
                } else {
                    getViewState().onError(type, response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                // A failed request only clears the progress indicator and sends nothing else to
                // the view.
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", getClass() + " Response " + rawJsonData);

                // "check" is either an array (videos exist if non-empty) or an object/null
                boolean dataIsArray = new JSONObject(rawJsonData).getJSONObject("data").get("check") instanceof JSONArray;

                if (dataIsArray) {

                    // For example, "check": [] gives false and "check": [{...}] gives true.
                    return !(new JSONObject(rawJsonData).getJSONObject("data").getJSONArray("check").length() <= 0);

                } else {

                    // A JSON object under "check" gives true, and an explicit JSON null gives
                    // false.
                    return !new JSONObject(rawJsonData).getJSONObject("data").isNull("check");

                }

            }
        });
    }

    /**
     * Loads the first-level list for the chosen gallery type. Each key of data.check becomes a
     * label "key - total" and a matching code, and both lists are passed to onDateChecked with
     * level 1.
     */
    void getYears(final String chid, final String type, final String methodUrl) {

        RequestParams params = new RequestParams();
        params.add("chid", chid);
        if (isOldProgress) {
            params.add("region", "british_old");
        }
        LogApp.debug("Gallery", "getYears DEBUG " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax" + "&var=" + type + TotalApp.getAuthToken() + "&chid=" + chid);
        // Uses the same URL shape as isVideoExists, but this time data.check is read as an object
        // keyed by year, or by aspect code for newprogress.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax" + "&var=" + methodUrl + "&gallery_type=" + type + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                if (jsonObject) {
                    try {

                        JSONObject data = new JSONObject(response).getJSONObject("data");

                        final JSONObject check = data.getJSONObject("check");
                        List<String> yearList = new ArrayList<>();
                        List<String> yearCodeList = new ArrayList<>();

                        // Example: check {"2021":{"total":"5"},"2019":{"total":"2"}} gives labels
                        // "2021 - 5", "2019 - 2" and codes "2021", "2019" before sorting.
                        for (int i = 0; i < check.length(); i++) {
                            String item = String.valueOf(check.names().get(i));

                            JSONObject yearJSON = new JSONObject(String.valueOf(check.getJSONObject(item)));
                            String year = yearJSON.getString("total");

                            // For newprogress the keys are aspect codes. They are upper-cased and
                            // kept only when the JsonUtils lookup for the current region returns a
                            // non-null name, so unknown codes are dropped from both lists.
                            if (type.equals("newprogress")) {

                                if (TotalApp.isRegionBritish()) {
                                    final String s = JsonUtils.getAspectFullName(item.toUpperCase());

                                    if (s != null) {
                                        yearList.add(item.toUpperCase() + " - " + year);
                                        yearCodeList.add(item.toUpperCase());
                                    }
                                } else {
                                    final String s = JsonUtils.getAspectsWBFullName(item.toUpperCase());

                                    if (s != null) {
                                        yearList.add(item.toUpperCase() + " - " + year);
                                        yearCodeList.add(item.toUpperCase());
                                    }
                                }

                            } else {


                                // Keys of the other gallery types are used exactly as sent.
                                yearList.add(item + " - " + year);
                                yearCodeList.add(item);

                            }

                        }


                        // The two lists are sorted separately and case-insensitively, so the
                        // example above becomes "2019 - 2", "2021 - 5" and "2019", "2021".
                        Collections.sort(yearList, String::compareToIgnoreCase);
                        Collections.sort(yearCodeList, String::compareToIgnoreCase);

                        getViewState().onDateChecked(chid, 1, yearList, yearCodeList, type);


                    } catch (Exception e) {
                        // A parse error skips onDateChecked. The progress indicator is still
                        // hidden below.
                        LogApp.debug("Gallery", " e " + e.getMessage());
                        e.printStackTrace();
                    }

                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", "getYears Raw " + rawJsonData);
                // The reply counts as successful only when result.complete is true. A missing
                // "result" throws here instead.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads the second-level list for the chosen first-level code. For most types that code is a
     * year and the keys are month numbers. For newprogress the code is an aspect code and the keys
     * are tab names, which are resolved to aspect names from a bundled JSON asset.
     */
    public void getMonths(final String chid, final String type, final String currentYear) {


        LogApp.debug("Gallery", "getMonths " + type);

        RequestParams params = new RequestParams();
        params.put("chid", chid);
        params.add("gallery_type", type);
        if (isOldProgress) {
            params.add("region", "british_old");
        }

        String method = "";
        // Newprogress sends the selected code as "type", and all other types send it as "year".
        if (type.equals("newprogress")) {
            params.put("type", currentYear);
        } else {
            params.put("year", currentYear);
        }

        // Example: type "parent" posts to var=month_parent. Any type outside newprogress, parent
        // and general falls back to month_diary.
        switch (type) {
            case "newprogress":
                method = "newprogress";
                break;
            case "parent":
                method = "month_parent";
                break;
            case "general":
                method = "month_general";
                break;
            default:
                method = "month_diary";
                break;
        }

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax" + "&var=" + method + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                if (jsonObject) {
                    try {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        JSONObject check = data.getJSONObject("check");
                        List<String> monthList = new ArrayList<>();
                        List<String> monthCodeList = new ArrayList<>();

                        for (int i = 0; i < check.length(); i++) {
                            String item = String.valueOf(check.names().get(i));
                            JSONObject monthJSON = new JSONObject(String.valueOf(check.getJSONObject(item)));
                            String month = monthJSON.getString("total");
                            // Numeric keys become month names, so key "3" with total "4" yields
                            // the label DateUtils.getMonth(3) + " - 4". Keys containing "tab", and
                            // the empty key, take the aspect branch.
                            if (!item.contains("tab") && !item.equals("")) {
                                monthList.add(DateUtils.getMonth(Integer.parseInt(item)) + " - " + month);
                                monthCodeList.add(item);
                            } else {
                                if (TotalApp.isRegionBritish()) {
                                    // The asset is loaded and parsed again for every tab key in
                                    // the loop. currentYear, upper-cased, picks the area whose
                                    // aspects name the tabs.
                                    String json = ParseUtils.loadJSONFromAsset(context, Paths.BRITISH_PATH);
                                    Gson gson = new GsonBuilder().create();
                                    AreaLearning areaLearning = gson.fromJson(json, AreaLearning.class);
                                    final List<AreaLearning.Aspects> aspects = JsonUtils.getAspects(areaLearning, currentYear.toUpperCase());

                                    // Only tab1, tab2 and tab3 are recognised and map to aspects
                                    // 0, 1 and 2. Any other tab key adds nothing to either list.
                                    if (item.equals("tab1")) {
                                        monthCodeList.add(item);
                                        monthList.add(aspects.get(0).name + " - " + month);
                                    }
                                    if (item.equals("tab2")) {
                                        monthCodeList.add(item);
                                        monthList.add(aspects.get(1).name + " - " + month);
                                    }
                                    if (item.equals("tab3")) {
                                        monthCodeList.add(item);
                                        monthList.add(aspects.get(2).name + " - " + month);
                                    }
                                } else {
                                    String json = ParseUtils.loadJSONFromAsset(context, Paths.SCOTTISH_PATH);
                                    Gson gson = new GsonBuilder().create();
                                    WellbeingIndicator areaLearning = gson.fromJson(json, WellbeingIndicator.class);
                                    final List<WellbeingIndicator.Aspects> aspects = JsonUtils.getAspectsScottish(areaLearning, currentYear.toUpperCase());

                                    // Outside the British region every tab key is recorded as
                                    // "tab1" with the first aspect's name, whatever the key
                                    // actually was.
                                    monthCodeList.add("tab1");
                                    monthList.add(aspects.get(0).name + " - " + month);
                                }

                            }

                        }
                        // Level 2 tells the view this list sits below the level-1 list from
                        // getYears or getAols.
                        getViewState().onDateChecked(chid, 2, monthList, monthCodeList, type);

                    } catch (Exception e) {
                    }
                }

                // Runs even when parsing failed and onDateChecked was skipped.
                getViewState().hideProgress();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);
                getViewState().hideProgress();

            }


            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " Raw MONTH " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the videos for one child and one year/month (or area/tab) selection through
     * ajax_videos_get. It then starts GalleryVideoViewActivity with the videos, the matching child
     * and the selection as extras.
     */
    void getVideoGallery(final Galleries.Gallery gallery, final String currentYear, final String currentMonth, final String typeGallery, String id) {

        RequestParams params = new RequestParams();
        params.put("chid", gallery.getChid());
        if (isOldProgress) {
            params.add("region", "british_old");
        }
        // stays null when the task names no known gallery type
        String typeGall = null;

        // Newprogress sends the second-level code as "tab" and the first-level code as "type",
        // while the other types send "month" and "year".
        if (typeGallery.contains("newprogress")) {
            typeGall = "newprogress";
            params.put("tab", currentMonth);
            params.put("type", currentYear);
            params.put("galleryType", "newprogress");
        } else {
            params.put("month", currentMonth);
            params.put("year", currentYear);

            // The checks run in order and a later match overwrites an earlier one. For example,
            // the task "diary_parent" ends up with typeGall "parent" and galleryType "parent".
            if (typeGallery.contains("diary")) {
                typeGall = "diary";
                params.put("galleryType", "diary");
            }
            if (typeGallery.contains("general")) {
                typeGall = "general";
                params.put("galleryType", "general");
            }
            if (typeGallery.contains("parent")) {
                typeGall = "parent";
                params.put("galleryType", "parent");
            }

        }


        // A final copy is needed so the anonymous handler can capture it.
        String finalTypeGall = typeGall;
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_get" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                if (jsonObject) {

                    JSONObject data = null;
                    JSONArray videos = null;
                    List<VideoItem> videoItems = null;
                    try {
                        data = new JSONObject(response).getJSONObject("data");
                        // If the body cannot be parsed, videoItems stays null and the viewer still
                        // starts with a null "videos" extra.
                        if (data != null) {
                            videos = data.getJSONArray("videos");
                            videoItems = new ArrayList<>();
                            for (int j = 0; j < videos.length(); j++) {

                                // Each array entry is converted on its own into a VideoItem
                                // through its serialized-name mappings.
                                final VideoItem videoItem = new Gson().fromJson(String.valueOf(videos.get(j)), VideoItem.class);
                                videoItems.add(videoItem);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Copies the child whose id equals the gallery's chid into a BaseChildObject.
                    // If no child matches, the extra is null, and if several match, the last one
                    // wins.
                    BaseChildObject optionItem = null;
                    for (int i = 0; i < children.getChildList().size(); i++) {

                        Child child = children.getChildList().get(i);

                        if (gallery.getChid().equals(String.valueOf(child.getId()))) {
                            optionItem = new BaseChildObject<>();
                            optionItem.setId(child.getId());
                            optionItem.setFirstName(child.getFirst_name());
                            optionItem.setLastName(child.getLast_name());
                            optionItem.setImage(child.getImage());
                            optionItem.setBirth(child.getBirth());
                            optionItem.setGender(child.getGender());
                            // A room value made only of digits becomes the room id, and any other
                            // value gives 0.
                            optionItem.setRoomId(TextUtils.isDigitsOnly(child.room) ? Long.valueOf(child.room) : 0);
                            // room_title is preferred, and the room name is used when the title is
                            // empty.
                            optionItem.setRoomTitle(TextUtils.isEmpty(child.room_title) ? child.getRoom_name() : child.room_title);
                        }
                    }


                    Intent intent = new Intent(context, GalleryVideoViewActivity.class);
                    // The cast relies on ArrayList being Serializable, and the VideoItem elements
                    // implement Serializable too.
                    intent.putExtra("videos", (Serializable) videoItems)
                            .putExtra("typeGall", finalTypeGall)
                            .putExtra("year", currentYear)
                            .putExtra("id", id)
                            .putExtra("child", optionItem)
                            .putExtra("month", currentMonth)
                            .putExtra("task", typeGallery);
                    context.startActivity(intent);


                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);
                LogApp.debug("Gallery", " Error " + errorResponse + " - " + throwable.getMessage());

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });

    }

    /**
     * Loads the progress areas that have videos at stage s0 for the child. Each area becomes a
     * plural-aware label plus its value as the code, and the result is sent as a level-1 list
     * typed "newprogress", so the view treats it like the newprogress branch of getYears.
     */
    void getAols(final String chid) {

        RequestParams params = new RequestParams();
        // This endpoint takes the child as child_id rather than chid.
        params.add("child_id", chid);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=gallery&task=get_amounts_by_filter&filters[stage]=s0&media_type=video&gallery_type=progress" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                if (jsonObject) {
                    try {

                        BaseResponse<ImageAmountData> baseResponse = new Gson().fromJson(response, new TypeToken<BaseResponse<ImageAmountData>>() {
                        }.getType());

                        List<String> yearList = new ArrayList<>();
                        List<String> yearCodeList = new ArrayList<>();
                        for (int i = 0; i < baseResponse.data.getElements().size(); i++) {
                            ImagesAmount imagesAmount = baseResponse.data.getElements().get(i);
                            // Example: value "cl" with amount 3 gives a label built from the
                            // galleries_video_picker_aols plural, with "CL" and 3 as arguments.
                            // The code list keeps the original case "cl".
                            yearList.add(context.getResources().getQuantityString(R.plurals.galleries_video_picker_aols, imagesAmount.getAmount(), imagesAmount.getValue().toUpperCase(), imagesAmount.getAmount()));
                            yearCodeList.add(imagesAmount.getValue());
                        }

                        getViewState().onDateChecked(chid, 1, yearList, yearCodeList, "newprogress");


                    } catch (Exception e) {
                        LogApp.debug("Gallery", " e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getYears " + rawJsonData);
                // This endpoint reports success in result.success, whereas the others use
                // result.complete.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }

        });
    }

    /**
     * Variant for newprogress that asks show_newprogress for all videos of one area at stage s0.
     * The viewer is opened with the reply's own child object instead of a search through the
     * children field, and "month" is fixed to "tab".
     */
    void getVideoGallery(final Galleries.Gallery gallery, final String type, final String galleryType, String id) {

        RequestParams params = new RequestParams();
        params.put("child_id", gallery.getChid());
        // The area code is sent in lower case, so "CL" and "cl" select the same filter.
        params.put("filters[type]", type.toLowerCase());
        params.put("filters[stage]", "s0");

        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=show_newprogress";
        LogApp.debug("Gallery", "getVideoGallery() " + url);
        asyncHttpClient.get(url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean jsonObject) {
                super.onSuccess(statusCode, headers, response, jsonObject);
                if (jsonObject) {

                    // Unlike the other overload, parsing here happens outside any try, and the
                    // videos list is passed as it comes from the reply.
                    GetVideoGalleryResponse galleryResponse = new Gson().fromJson(response, GetVideoGalleryResponse.class);

                    Intent intent = new Intent(context, GalleryVideoViewActivity.class);
                    intent
                            .putExtra("videos", (Serializable) galleryResponse.data.videos)
                            .putExtra("typeGall", "newprogress")
                            .putExtra("year", type)
                            .putExtra("id", id)
                            .putExtra("child", galleryResponse.child)
                            .putExtra("month", "tab")
                            .putExtra("task", galleryType);
                    context.startActivity(intent);


                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean rawResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, rawResponse);
                LogApp.debug("Gallery", " Error " + errorResponse + " - " + throwable.getMessage());

                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " getPhotoGallery Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });

    }


}

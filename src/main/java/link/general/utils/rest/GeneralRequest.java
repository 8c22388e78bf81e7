/*
 * Fetches shared lists from the server and hands each parsed answer to a listener. All three
 * requests use one Gson instance and a BaseResponseHandler whose parseResponse turns the raw JSON
 * into a model, or into null when the server reports no success. onSuccess then passes only
 * non-null models on. The administrators request posts auth params and converts its string-typed
 * answer through toAdmins, while the children and rooms requests append the auth token to a GET
 * url.
 */
package link.general.utils.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.AdminModelTemp;
import link.admin_side.staff.administartors.Admins;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.children.ChildViewItems;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Lists many screens need: the administrators, the children and the rooms. Each answer goes to
 * the listener on success only; a failed request leaves the screen as it was (a failed
 * administrators request is told to setAdminsError, which does nothing unless overridden). With
 * sync set, the request blocks until the listener has been called (not on the main thread).
 */
public class GeneralRequest {

    /**
     * Tag for the debug logs of each raw response.
     */
    private static final String TAG = "GeneralRequest";

    /**
     * Shared by every handler created here.
     */
    private final Gson gson = new Gson();

    /**
     * sync picks the blocking client, so the call returns only after the handler has run.
     */
    private AsyncHttpClient client(Context context, boolean sync) {
        return sync ? NetworkUtils.getSyncHttp(context) : NetworkUtils.getAsyncHttp(context);
    }

    public void getListAdmins(Context context, final IGeneralAdmins listener, boolean sync) {
        // The auth params go in the POST body.
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=administrators&task=list_administrators";
        client(context, sync).post(url, params, new BaseResponseHandler<Admins>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Admins admins) {
                super.onSuccess(statusCode, headers, rawJsonResponse, admins);
                // A null model, which parseResponse returns when the server reports no success, is
                // reported as an error. Without a listener nothing happens.
                if (admins != null && listener != null) listener.setAdmins(admins);
                else if (listener != null) listener.setAdminsError();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Admins errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                if (listener != null) listener.setAdminsError();
            }

            @Override
            protected Admins parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // On failure nothing is parsed, so errorResponse in onFailure is null.
                if (isFailure) return null;
                LogApp.debug(TAG, "getListAdmins " + rawJsonData);
                // When result.success is false, null is returned, and onSuccess then calls
                // setAdminsError.
                if (!new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")) {
                    return null;
                }
                // The whole body is mapped to AdminModelTemp and then converted, because that
                // model holds numbers as strings.
                return toAdmins(gson.fromJson(rawJsonData, AdminModelTemp.class));
            }
        });
    }

    /**
     * Staff get the active children of the nursery, a parent gets their own children.
     */
    public void getListChildren(Context context, final IGeneralChildren listener) {
        // The role decides the endpoint when the request is made.
        String url = TotalApp.isParent()
                ? TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild"
                : TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=child_manage";
        NetworkUtils.getAsyncHttp(context).get(url + TotalApp.getAuthToken(), new BaseResponseHandler<Children>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Children children) {
                super.onSuccess(statusCode, headers, rawJsonResponse, children);
                // There is no onFailure override, so a failed request reaches only the superclass
                // and the listener is never called.
                if (children != null && listener != null) listener.setChildren(children);
            }

            @Override
            protected Children parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (isFailure) return null;
                LogApp.debug(TAG, "getListChildren " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                // A parent's children come under "data"; a missing result list gives an empty
                // Children, not null.
                if (TotalApp.isParent()) {
                    ChildViewItems items = gson.fromJson(json.getJSONObject("data").toString(), ChildViewItems.class);
                    Children children = new Children();
                    List<Child> list = new ArrayList<>();
                    if (items != null && items.result != null) list.addAll(items.result);
                    children.setChild_list(list);
                    return children;
                }
                // For staff, result.complete being false gives null, so the listener is not
                // called.
                if (!json.getJSONObject("result").getBoolean("complete")) return null;
                // isNull is true for a missing key as well as a JSON null, so in both cases the
                // listener gets an empty Children.
                if (json.isNull("result_active")) return new Children();
                return gson.fromJson(json.getJSONObject("result_active").toString(), Children.class);
            }
        });
    }

    /**
     * The latch, when given, is counted down once the answer has been handled, whatever it was.
     */
    public void getRoomsNamesTask(Context context, final IGeneraRooms listener, boolean sync,
                                  final CountDownLatch latch) {
        String url = TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m"
                + TotalApp.getAuthToken();
        client(context, sync).get(url, new BaseResponseHandler<RoomList>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RoomList rooms) {
                super.onSuccess(statusCode, headers, rawJsonResponse, rooms);
                if (rooms != null && listener != null) listener.setRooms(rooms);
                // Counted down after the listener, so a thread waiting on the latch sees the rooms
                // already set.
                if (latch != null) latch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RoomList errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Counted down on failure too, so a waiter is never left blocked.
                if (latch != null) latch.countDown();
            }

            @Override
            protected RoomList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                if (isFailure) return null;
                LogApp.debug(TAG, "getRoomsNamesTask " + rawJsonData);
                // There is no success check; any body that parses becomes a RoomList.
                return gson.fromJson(rawJsonData, RoomList.class);
            }
        });
    }

    /**
     * acl, id and room_id come as numeric strings; a missing acl or room_id stays 0.
     */
    static Admins toAdmins(AdminModelTemp temp) {
        Admins admins = new Admins();
        List<Admins.Administrator> list = new ArrayList<>();
        // A null model or null data gives an empty list rather than null.
        if (temp != null && temp.data != null) {
            for (AdminModelTemp.AdminModelTempItem item : temp.data) {
                Admins.Administrator administrator = new Admins.Administrator();
                // A numeric string such as "3" becomes 3; a non-numeric one makes parseInt throw
                // NumberFormatException.
                if (item.acl != null) administrator.setAcl(Integer.parseInt(item.acl));
                administrator.setEmail(item.email);
                administrator.setFirst_name(item.first_name);
                administrator.setLast_name(item.last_name);
                administrator.setImage(item.image);
                administrator.setUsername(item.username);
                administrator.setUid(item.id);
                // id is kept both as the string uid and as an int. A null or non-numeric id makes
                // parseInt throw, unlike acl and room_id, which are skipped when null.
                administrator.setId(Integer.parseInt(item.id));
                if (item.room_id != null) administrator.setRoom(Integer.parseInt(item.room_id));
                administrator.setRoom_title(item.room_title);
                list.add(administrator);
            }
        }
        admins.setAdminList(list);
        return admins;
    }
}

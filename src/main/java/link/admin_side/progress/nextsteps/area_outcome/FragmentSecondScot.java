/*
 * Shows a searchable list of outcome entries for one area, built from a bundled JSON asset and
 * tinted with marker colours fetched from the server. onCreateView first posts the colour request
 * and then inflates the layout. When the reply arrives, its colour data is kept in markerModel if
 * the reply reports complete, and setItemsData adds one row per outcome to the general section.
 * Typing in the filter box hides rows whose text lacks the query and hides any section heading
 * left with no visible rows. Tapping a row hands the chosen outcome back to the host activity,
 * finishes it and broadcasts the same intent, while a global layout listener on OutcomeActivity's
 * static scroll view restyles the search box when the keyboard opens.
 */
package link.admin_side.progress.nextsteps.area_outcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ParseUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentSecondScot extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Area index from the arguments; sent as the "tab" parameter after adding one, and returned
     * unchanged in the result intent.
     */
    private int number;
    /**
     * Zero-based type from the arguments; picks the row background colour, and plus one it selects
     * the wellbeing type name used for the asset, the request and the result.
     */
    private int type;
    /**
     * Cast from the host activity in onCreate, so a host that does not implement ChangerOutcome
     * makes onCreate throw ClassCastException.
     */
    private ChangerOutcome changerOutcome;
    /**
     * Stays null until a reply reports complete; while null, setItemsData leaves every marker at
     * its default background.
     */
    private MarkerModel markerModel;

    private EditText editTextFilter;
    private TextView textGeneral, textList1, textList2, textList3, textList4, textList5, textList6;
    private LinearLayout generalLayout, list1Layout, list2Layout, list3Layout, list4Layout, list5Layout, list6Layout;
    private RelativeLayout searchIn;

    /**
     * Values go into the argument bundle, which onCreate reads back, so they survive the fragment
     * being recreated by the system.
     */
    public static FragmentSecondScot newInstance(int number, int type) {
        Bundle arg = new Bundle();
        arg.putInt("number", number);
        arg.putInt("type", type);
        FragmentSecondScot homeDateFragment = new FragmentSecondScot();
        homeDateFragment.setArguments(arg);
        return homeDateFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);

        changerOutcome = (ChangerOutcome) getActivity();
        // Needs the bundle set by newInstance; a fragment built any other way has null arguments
        // and fails here.
        number = getArguments().getInt("number");
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The request is asynchronous and loopj delivers its reply on the calling thread's looper,
        // so onSuccess runs only after initView below has bound generalLayout.
        getColorState();

        View rootView = inflater.inflate(R.layout.fragment_outcome_3, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {

        // The seven containers layout1 to layout7 map in order to the general section and lists
        // one to six.
        View loadedItems = v.findViewById(R.id.loadedItems);
        generalLayout = loadedItems.findViewById(R.id.layout1);
        list1Layout = loadedItems.findViewById(R.id.layout2);
        list2Layout = loadedItems.findViewById(R.id.layout3);
        list3Layout = loadedItems.findViewById(R.id.layout4);
        list4Layout = loadedItems.findViewById(R.id.layout5);
        list5Layout = loadedItems.findViewById(R.id.layout6);
        list6Layout = loadedItems.findViewById(R.id.layout7);

        ((TextView) v.findViewById(R.id.textViewBody3)).setText(getString(R.string.ns_select_outcome_sign));
        ((TextView) v.findViewById(R.id.childEditName7)).setHint(getString(R.string.wellbeing_ns_select_outcome_sign));

        textGeneral = loadedItems.findViewById(R.id.textGeneral);
        textList1 = loadedItems.findViewById(R.id.text1);
        textList2 = loadedItems.findViewById(R.id.text2);
        textList3 = loadedItems.findViewById(R.id.text3);
        textList4 = loadedItems.findViewById(R.id.text4);
        textList5 = loadedItems.findViewById(R.id.text5);
        textList6 = loadedItems.findViewById(R.id.text6);

        // Headings start hidden; only checkVisible shows one, once a filter pass leaves a visible
        // row under it.
        textGeneral.setVisibility(View.GONE);
        textList1.setVisibility(View.GONE);
        textList2.setVisibility(View.GONE);
        textList3.setVisibility(View.GONE);
        textList4.setVisibility(View.GONE);
        textList5.setVisibility(View.GONE);
        textList6.setVisibility(View.GONE);

        editTextFilter = v.findViewById(R.id.childEditName7);
        // onGlobalLayout now runs on every layout pass of the activity's shared scroll view,
        // including when the soft keyboard resizes the window.
        OutcomeActivity.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        searchIn = v.findViewById(R.id.searchIn);
        // The cursor stays hidden until onGlobalLayout detects the keyboard.
        editTextFilter.setCursorVisible(false);

        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // All rows are filtered before any heading is updated, because checkVisible reads
                // the visibility that loopLayouts has just set.
                loopLayouts(generalLayout, s.toString());
                loopLayouts(list1Layout, s.toString());
                loopLayouts(list2Layout, s.toString());
                loopLayouts(list3Layout, s.toString());
                loopLayouts(list4Layout, s.toString());
                loopLayouts(list5Layout, s.toString());
                loopLayouts(list6Layout, s.toString());

                checkVisible(generalLayout, textGeneral);
                checkVisible(list1Layout, textList1);
                checkVisible(list2Layout, textList2);
                checkVisible(list3Layout, textList3);
                checkVisible(list4Layout, textList4);
                checkVisible(list5Layout, textList5);
                checkVisible(list6Layout, textList6);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can still arrive after the fragment is detached; those are ignored.
        if (!this.isDetached()) {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            OutcomeActivity.scrollView.getWindowVisibleDisplayFrame(r);

            // Root height minus the visible frame height, e.g. 1920 - 1100 = 820, which is over
            // 200, so the keyboard counts as open: the cursor shows and the search box aligns
            // left. A small gap such as 72 for system bars centres it again.
            int heightDiff = OutcomeActivity.scrollView.getRootView().getHeight() - (r.bottom - r.top);
            if (heightDiff > 200) {
                if (editTextFilter != null) {
                    editTextFilter.setCursorVisible(true);
                    searchIn.setGravity(Gravity.LEFT);
                }
            } else {
                editTextFilter.setCursorVisible(false);
                searchIn.setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * Shows the heading at the first visible child; hides it only on reaching the last child with
     * none visible. An empty container skips the loop and leaves the heading as it was.
     */
    void checkVisible(LinearLayout linearLayout, TextView textView) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            if (linearLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
                break;
            } else if (linearLayout.getChildCount() - 1 == i) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each child must contain a TextView with id text. Matching is a case-insensitive substring
     * test, so "PLAY" keeps "Role play", and an empty filter keeps every row because every string
     * contains "".
     */
    void loopLayouts(LinearLayout linearLayout, String filterString) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView insideView = linearLayout.getChildAt(i).findViewById(R.id.text);
            if (insideView.getText().toString().toLowerCase().contains(filterString.toLowerCase())) {
                linearLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                linearLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null list adds nothing. Each call appends rows to generalLayout without clearing it, so a
     * second call would show every item twice.
     */
    void setItemsData(List<YearsOutcome.OutComeItem> itemsPhotoAdapter) {

        if (itemsPhotoAdapter != null) {
            for (int i = 0; i < itemsPhotoAdapter.size(); i++) {
                View view = View.inflate(getActivity(), R.layout.section_w_marker, null);
                // The tag holds the item's type, the same value later matched against marker ids.
                view.setTag(itemsPhotoAdapter.get(i).type);
                View marker = view.findViewById(R.id.marker);
                RelativeLayout aid = view.findViewById(R.id.spoil);

                // The background follows the fragment's type, not the item: types 0 to 7 get frame
                // colours one to eight, and any other value gets white.
                switch (type) {
                    case 0:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_1));
                        break;
                    case 1:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_2));
                        break;
                    case 2:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_3));
                        break;
                    case 3:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_4));
                        break;
                    case 4:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_5));
                        break;
                    case 5:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_6));
                        break;
                    case 6:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_7));
                        break;
                    case 7:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.frame_sc_8));
                        break;
                    default:
                        aid.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                        break;
                }

                generalLayout.addView(view);

                TextView title = view.findViewById(R.id.text);
                title.setText(itemsPhotoAdapter.get(i).text);

                // A final copy of the loop index lets the click lambda fetch this row's item
                // later.
                final int index = i;
                view.setOnClickListener(v -> {
                    Intent j = new Intent();
                    j.putExtra("outcome", itemsPhotoAdapter.get(index));
                    j.putExtra("type", type + 1);
                    j.putExtra("number", number);
                    // finish() does not destroy the activity at once, so getActivity() is still
                    // usable for the broadcast below.
                    getActivity().setResult(Activity.RESULT_OK, j);
                    getActivity().finish();

                    // The same intent is reused, so broadcast receivers get the outcome, type and
                    // number extras as well as the uuid.
                    j.setAction("notify_AOLSelectorView");
                    j.putExtra("AOLSelectorView_Number", OutcomeActivity.uuid);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(j);
                });
                LogApp.debug("outcome", "itemsPhoto.get(i) " + itemsPhotoAdapter.get(i));

                // Only the first marker whose id equals the item's type is used. A "white" colour,
                // in any letter case, is skipped and leaves the default.
                if (markerModel != null) {
                    for (int j = 0; j < markerModel.listMarker.size(); j++) {
                        if (markerModel.listMarker.get(j).id.equals(itemsPhotoAdapter.get(i).type)) {
                            if (!markerModel.listMarker.get(j).color.equalsIgnoreCase("white")) {
                                // An unrecognised colour string leaves the marker's default
                                // background.
                                try {
                                    marker.setBackgroundColor(Color.parseColor(markerModel.listMarker.get(j).color));
                                } catch (IllegalArgumentException ignored) {
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: number 0 and type 2 send tab=tab1 and the lower-cased name JsonUtils gives for
     * wellbeing type 3. chid is added only when OutcomeActivity.id is set.
     */
    private void getColorState() {

        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(getActivity());
        RequestParams params = new RequestParams();
        params.add("tab", "tab" + (number + 1));

        if (OutcomeActivity.id != null)
            params.add("chid", OutcomeActivity.id);

        params.add("type", JsonUtils.getWellbeingType(type + 1).toLowerCase());

        // The logged address shows the parameters but omits the auth token that the real request
        // appends.
        LogApp.debug("outcome", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getListColours" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getListColours" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data, Boolean response) {
                super.onSuccess(statusCode, headers, data, response);
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                // The marker colours are read only when the response reports complete = true; the
                // list is built either way.
                Gson gson = new GsonBuilder().create();
                if (response) {
                    markerModel = gson.fromJson(data, MarkerModel.class);
                }

                // The rows come from the local asset named after the wellbeing type, not from the
                // server reply, and they are built only in this success path.
                List<YearsOutcome.OutComeItem> list = JsonUtils.getOutput(gson.fromJson(ParseUtils.loadJSONFromAsset(getActivity(), "json/" + JsonUtils.getWellbeingType(type + 1).toLowerCase()), YearsOutcome.class), 0);
                setItemsData(list);
            }

            @Override
            protected Boolean parseResponse(String rawBody, boolean isSuccess) throws Throwable {
                LogApp.debug("outcome", rawBody + "");
                // Reads result.complete from the body. A body that is not JSON, or lacks either
                // key, makes this method throw a JSONException.
                return new JSONObject(rawBody).getJSONObject("result").getBoolean("complete");
            }
        });
    }

}

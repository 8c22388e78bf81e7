package link.admin_side.progress.nextsteps.ilp.month;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.nextsteps.all_children.data.StepLearnItem;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ViewCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists a child's next steps, one row per step, with per-area counts and actions to
 * complete, edit or remove a step.
 */
public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5, frameLayout6, frameLayout7;
    private LinearLayout layoutForView;
    private String NA;
    private Map<String, List<String>> map = new LinkedHashMap<>();
    private int filter = 0;
    private FilterUtils filterUtils;
    public boolean boolCh1, boolCh2, boolCh3, boolCh4, boolCh5, boolCh6, boolCh7;

    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private List<StepLearnItem> stepLearnItems = new ArrayList<>();

    private Gson gson = new GsonBuilder().create();

    // Builds a row for every next step in the response and fills in its area colours and counts.
    public void initView(String js) {
        try {
            JSONObject jsonObject = new JSONObject(js);
            JSONObject jsonObject2 = jsonObject.getJSONObject("viewList").getJSONObject("data");

            if (jsonObject2 != null) {
                if (jsonObject2.names() != null) {
                    for (int i = 0; i < jsonObject2.names().length(); i++) {
                        String id;
                        final View view = View.inflate(this, R.layout.nextsteps_selected_item, null);
                        ViewCard viewCard = (ViewCard) view.findViewById(R.id.nextstep_selected_item_card);
                        viewCard.setShowDividers(6);
                        viewCard.getActionButtons().getButton1View().hide();

                        TextView textHead = view.findViewById(R.id.textHead);
                        RelativeLayout relativeLayout = view.findViewById(R.id.relativeLayout);

                        // Each day button passes its own frame field and day number from 1 to 7.
                        // These are the activity's frames, not the row's frame1…frame7 found
                        // below.
                        view.findViewById(R.id.day1).setOnClickListener(e -> addPlanItemEdit(frameLayout1, view, 1, true));
                        view.findViewById(R.id.day2).setOnClickListener(e -> addPlanItemEdit(frameLayout2, view, 2, true));
                        view.findViewById(R.id.day3).setOnClickListener(e -> addPlanItemEdit(frameLayout3, view, 3, true));
                        view.findViewById(R.id.day4).setOnClickListener(e -> addPlanItemEdit(frameLayout4, view, 4, true));
                        view.findViewById(R.id.day5).setOnClickListener(e -> addPlanItemEdit(frameLayout5, view, 5, true));
                        view.findViewById(R.id.day6).setOnClickListener(e -> addPlanItemEdit(frameLayout6, view, 6, true));
                        view.findViewById(R.id.day7).setOnClickListener(e -> addPlanItemEdit(frameLayout7, view, 7, true));

                        // Each step value is turned back into text and parsed again, giving an
                        // independent JSONObject.
                        JSONObject jsonObjectOut = new JSONObject(String.valueOf(jsonObject2.get(String.valueOf(jsonObject2.names().get(i)))));
                        LogApp.debug("stepshow", "jsonObjectOut " + jsonObjectOut);
                        id = jsonObjectOut.getString("id");
                        String date0 = jsonObjectOut.getString("date_added");
                        String date1 = jsonObjectOut.getString("note");
                        String date2 = NA;
                        // An empty date_added leaves the "added" value as NA.
                        if (!TextUtils.isEmpty(date0)) {
                            date2 = new DateFormat(DateUtils.getRightDate(date0)).getCurrentDateFormat();
                        }
                        viewCard.addTitleAndValue(R.string.ns_note_added, date2);
                        // The card shows the trimmed note or NA, while the header shows the raw
                        // note as received.
                        String noteText = TextUtils.isEmpty(date1) ? NA : date1.trim();
                        viewCard.addSpannedText(noteText);
                        textHead.setText(date1);

                        // id, note and date are kept on the row view so that later handlers can
                        // read them from the view alone.
                        view.setTag(R.id.id, id);
                        view.setTag(R.id.note, date1);
                        view.setTag(R.id.date, date0);

                        StepLearnItem stepLearnItem = new StepLearnItem();
                        // The item is added to the list before its fields are set; the list holds
                        // the same object that is filled in below.
                        stepLearnItems.add(stepLearnItem);
                        stepLearnItem.date = date0;
                        stepLearnItem.id = id;
                        stepLearnItem.note = date1;

                        Map<String, Map<String, Map<String, String>>> map2 = new HashMap<>();
                        Map<String, NsItemData> map3 = new HashMap<>();

                        int r = 0;
                        // Every key of the step is tried as an area. Plain fields such as "id",
                        // "date_added" and "note" are strings, so getJSONObject throws and the
                        // catch below skips them. Only object-valued keys become areas in map2.
                        for (int j = 0; j < jsonObjectOut.names().length(); j++) {
                            try {
                                JSONObject inObject = jsonObjectOut.getJSONObject(String.valueOf(jsonObjectOut.names().get(j)));
                                Map<String, Map<String, String>> map1 = new HashMap<>();
                                // The area is put into map2 before its items are read. An area
                                // whose items all fail still counts as present for containsKey
                                // below, and it adds its partial size to the totals.
                                map2.put(String.valueOf(jsonObjectOut.names().get(j)), map1);
                                LogApp.debug("stepshow", "inObject " + inObject);

                                Gson gson = new GsonBuilder().create();
                                // The outcome asset is picked by the lowercased area key, e.g.
                                // "PSED" reads "json/psed". Both assets are reloaded for every
                                // area of every step.
                                YearsOutcome yearsOutcome = gson.fromJson(ParseUtils.loadJSONFromAsset(this, "json/" + String.valueOf(jsonObjectOut.names().get(j)).toLowerCase()), YearsOutcome.class);
                                AreaLearning areaLearning = gson.fromJson(ParseUtils.loadJSONFromAsset(this, Paths.BRITISH_PATH), AreaLearning.class);
                                List<AreaLearning.Aspects> aspectsList = null;

                                // A key outside these seven leaves aspectsList null. A tab match
                                // then throws inside the item loop, and the outer catch drops the
                                // rest of that area.
                                switch (String.valueOf(jsonObjectOut.names().get(j))) {
                                    case "CL":
                                        aspectsList = areaLearning.cl;
                                        break;
                                    case "EAD":
                                        aspectsList = areaLearning.ead;
                                        break;
                                    case "LT":
                                        aspectsList = areaLearning.lt;
                                        break;
                                    case "MT":
                                        aspectsList = areaLearning.mt;
                                        break;
                                    case "PD":
                                        aspectsList = areaLearning.pd;
                                        break;
                                    case "PSED":
                                        aspectsList = areaLearning.psed;
                                        break;
                                    case "UTW":
                                        aspectsList = areaLearning.utw;
                                        break;
                                }
                                for (int k = 0; k < inObject.names().length(); k++) {
                                    String nType = String.valueOf(inObject.names().get(k));

                                    // If the type is in no tab, the item keeps null age, text and
                                    // type text but is still stored.
                                    String typeText = null, textYears = null, text1 = null;
                                    // The tabs are searched in order and each match overwrites the
                                    // previous one, so a type found in several tabs takes its text
                                    // from the last tab that has it. The aspect name comes from
                                    // the matching tab's position: tab1 gives 0, tab2 gives 1,
                                    // tab3 gives 2.
                                    for (int t = 0; t < yearsOutcome.tab1.size(); t++) {
                                        if (yearsOutcome.tab1.get(t).type.equals(nType)) {
                                            typeText = aspectsList.get(0).name;
                                            if (yearsOutcome.tab1.get(t).text != null)
                                                textYears = yearsOutcome.tab1.get(t).text;
                                            else textYears = null;
                                            text1 = yearsOutcome.tab1.get(t).age;
                                            break;
                                        }
                                    }
                                    for (int t = 0; t < yearsOutcome.tab2.size(); t++) {
                                        if (yearsOutcome.tab2.get(t).type.equals(nType)) {
                                            typeText = aspectsList.get(1).name;
                                            if (yearsOutcome.tab2.get(t).text != null)
                                                textYears = yearsOutcome.tab2.get(t).text;
                                            else textYears = null;
                                            text1 = yearsOutcome.tab1.get(t).age;
                                            break;
                                        }
                                    }
                                    // tab3 is optional in the asset, so it is null-checked; tab1
                                    // and tab2 are not.
                                    if (yearsOutcome.tab3 != null)
                                        for (int t = 0; t < yearsOutcome.tab3.size(); t++) {
                                            if (yearsOutcome.tab3.get(t).type.equals(nType)) {
                                                typeText = aspectsList.get(2).name;
                                                if (yearsOutcome.tab3.get(t).text != null)
                                                    textYears = yearsOutcome.tab3.get(t).text;
                                                else textYears = null;
                                                text1 = yearsOutcome.tab1.get(t).age;
                                                break;
                                            }
                                        }

                                    NsItemData nsItemData = new NsItemData();
                                    nsItemData.setAge(text1);
                                    nsItemData.setText(textYears);
                                    nsItemData.setTypeText(typeText);
                                    nsItemData.setType(String.valueOf(jsonObjectOut.names().get(j)));
                                    // r is bumped before the item is parsed, so map3 keys are
                                    // 1-based, unique across all areas of this step, and a failed
                                    // item still uses up a number. For example, with items CL/a,
                                    // CL/b (broken) and PD/c, map3 holds "1" and "3".
                                    r++;
                                    try {
                                        JSONObject rootObject = inObject.getJSONObject(nType);
                                        Map<String, String> map1r = new HashMap<>();
                                        // The item's field map is registered before any field is
                                        // read. If "date" is missing, the item stays in map1 with
                                        // an empty map and still counts toward the area size. It
                                        // is left out of map3.
                                        map1.put(String.valueOf(inObject.names().get(k)), map1r);
                                        String date = rootObject.getString("date");

                                        String complete = rootObject.getString("complete");
                                        String observation = rootObject.getString("observation");
                                        map1r.put("date", date);
                                        map1r.put("complete", complete);
                                        map1r.put("observation", observation);
                                        LogApp.debug("stepshow", "rootObject " + rootObject);
                                        nsItemData.setDate(date);
                                        nsItemData.setItem(String.valueOf(nType));
                                        // map3 only receives items whose date, complete and
                                        // observation were all read.
                                        map3.put(String.valueOf(r), nsItemData);

                                    } catch (Exception e) {
                                        // a broken item ends the remaining items of this area
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        FrameLayout frame1 = view.findViewById(R.id.frame1);
                        FrameLayout frame2 = view.findViewById(R.id.frame2);
                        FrameLayout frame3 = view.findViewById(R.id.frame3);
                        FrameLayout frame4 = view.findViewById(R.id.frame4);
                        FrameLayout frame5 = view.findViewById(R.id.frame5);
                        FrameLayout frame6 = view.findViewById(R.id.frame6);
                        FrameLayout frame7 = view.findViewById(R.id.frame7);
                        // The row's area frames are disabled, so they only show colours and do not
                        // react.
                        frame1.setEnabled(false);
                        frame2.setEnabled(false);
                        frame3.setEnabled(false);
                        frame4.setEnabled(false);
                        frame5.setEnabled(false);
                        frame6.setEnabled(false);
                        frame7.setEnabled(false);

                        // an item counts as completed when one of its fields holds "true"
                        int stepCompl = 0;
                        List<String> stringList = new ArrayList<>();
                        // map2 is a HashMap, so the order of stringList does not follow the
                        // response.
                        for (Map.Entry<String, Map<String, Map<String, String>>> stringMapEntry : map2.entrySet()) {
                            for (Map.Entry<String, Map<String, String>> stringStringEntry : stringMapEntry.getValue().entrySet()) {
                                stringList.add(stringStringEntry.getKey());
                                for (Map.Entry<String, String> e : stringStringEntry.getValue().entrySet()) {
                                    if (e.getValue() != null) {
                                        if (!e.getValue().equals("null")) {
                                            if (e.getValue().equals("true")) {
                                                stepCompl++;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Rows are numbered 0, 1, 2… in build order. The same number keys this
                        // step's item list in map and is stored as the view's tag, so the two can
                        // be matched later.
                        map.put(String.valueOf(filter), stringList);
                        // This plain tag is separate from the keyed tags set with setTag(id,
                        // value), so they do not overwrite each other.
                        view.setTag(filter);
                        filter++;
                        TextView text = view.findViewById(R.id.text);
                        TextView textCL = view.findViewById(R.id.t1);
                        TextView textEAD = view.findViewById(R.id.t2);
                        TextView textLT = view.findViewById(R.id.t3);
                        TextView textMT = view.findViewById(R.id.t4);
                        TextView textPD = view.findViewById(R.id.t5);
                        TextView textPSED = view.findViewById(R.id.t6);
                        TextView textUTW = view.findViewById(R.id.t7);
                        LinearLayout listLayout = view.findViewById(R.id.listLayout);
                        // stepAll only sums the seven known areas. With CL holding 3 items and PD
                        // holding 2, it is 5, and the text reads "completed/5".
                        int stepAll = 0;
                        if (map2.containsKey("CL")) {
                            LogApp.debug("stepshowAdd", "containsKey ");
                            setColorsItems("CL", map3, ContextCompat.getColor(this, R.color.frame1), ContextCompat.getColor(this, R.color.frame1_1), listLayout, false, view);

                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame1));
                            // The count is appended to the label's current text, e.g. "CL" becomes
                            // "CL (3)". Building the same view twice would append a second count.
                            textCL.setText(textCL.getText() + " (" + map2.get("CL").size() + ")");
                            stepAll += map2.get("CL").size();
                            view.setTag(R.id.cl, map2.get("CL").size());
                        } else {
                            LogApp.debug("stepshowAdd", "NOT containsKey ");
                            // An absent area gets the pressed background, and its label takes the
                            // area colour instead.
                            frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textCL.setTextColor(ContextCompat.getColor(this, R.color.frame1));
                        }

                        if (!map2.containsKey("EAD")) {
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textEAD.setTextColor(ContextCompat.getColor(this, R.color.frame2));
                        } else {
                            setColorsItems("EAD", map3, ContextCompat.getColor(this, R.color.frame2), ContextCompat.getColor(this, R.color.frame2_1), listLayout, false, view);
                            frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame2));
                            textEAD.setText(textEAD.getText() + " (" + map2.get("EAD").size() + ")");
                            stepAll += map2.get("EAD").size();
                            view.setTag(R.id.ead, map2.get("EAD").size());
                        }
                        if (!map2.containsKey("LT")) {
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textLT.setTextColor(ContextCompat.getColor(this, R.color.frame3));
                        } else {
                            setColorsItems("LT", map3, ContextCompat.getColor(this, R.color.frame3), ContextCompat.getColor(this, R.color.frame3_1), listLayout, false, view);
                            frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame3));
                            textLT.setText(textLT.getText() + " (" + map2.get("LT").size() + ")");
                            stepAll += map2.get("LT").size();
                            view.setTag(R.id.lt, map2.get("LT").size());
                        }
                        if (!map2.containsKey("MT")) {
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textMT.setTextColor(ContextCompat.getColor(this, R.color.frame4));
                        } else {
                            setColorsItems("MT", map3, ContextCompat.getColor(this, R.color.frame4), ContextCompat.getColor(this, R.color.frame4_1), listLayout, false, view);
                            frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame4));
                            textMT.setText(textMT.getText() + " (" + map2.get("MT").size() + ")");
                            stepAll += map2.get("MT").size();
                            view.setTag(R.id.mt, map2.get("MT").size());
                        }
                        if (!map2.containsKey("PD")) {
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textPD.setTextColor(ContextCompat.getColor(this, R.color.frame5));
                        } else {
                            setColorsItems("PD", map3, ContextCompat.getColor(this, R.color.frame5), ContextCompat.getColor(this, R.color.frame5_1), listLayout, false, view);
                            frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame5));
                            textPD.setText(textPD.getText() + " (" + map2.get("PD").size() + ")");
                            stepAll += map2.get("PD").size();
                            view.setTag(R.id.pd, map2.get("PD").size());
                        }
                        if (!map2.containsKey("PSED")) {
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textPSED.setTextColor(ContextCompat.getColor(this, R.color.frame6));
                        } else {
                            setColorsItems("PSED", map3, ContextCompat.getColor(this, R.color.frame6), ContextCompat.getColor(this, R.color.frame6_1), listLayout, false, view);
                            frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame6));
                            textPSED.setText(textPSED.getText() + " (" + map2.get("PSED").size() + ")");
                            stepAll += map2.get("PSED").size();
                            view.setTag(R.id.psed, map2.get("PSED").size());
                        }
                        if (!map2.containsKey("UTW")) {
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                            textUTW.setTextColor(ContextCompat.getColor(this, R.color.frame7));
                        } else {
                            setColorsItems("UTW", map3, ContextCompat.getColor(this, R.color.frame7), ContextCompat.getColor(this, R.color.frame7_1), listLayout, false, view);
                            frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame7));
                            textUTW.setText(textUTW.getText() + " (" + map2.get("UTW").size() + ")");
                            stepAll += map2.get("UTW").size();
                            view.setTag(R.id.utw, map2.get("UTW").size());
                        }
                        text.setText(getString(R.string.ns_step_completed, String.valueOf(stepCompl), String.valueOf(stepAll)));
                        view.setTag(R.id.stepCompl, stepCompl);
                        view.setTag(R.id.stepAll, stepAll);

                        // The parsed items, keyed by the r numbers above, travel with the row for
                        // later use.
                        view.setTag(R.id.miscData, map3);

                        LinearLayout layout = view.findViewById(R.id.note);
                        ImageView imageView2 = view.findViewById(R.id.checkNote);
                        // A click on the header toggles the note section. Gaining focus triggers
                        // the same click, so focus navigation toggles it too.
                        relativeLayout.setOnClickListener(e -> filterUtils.showHideItems(this, imageView2, layout));
                        relativeLayout.setOnFocusChangeListener((v, hasFocus) -> {
                            if (hasFocus) {
                                if (v != null) {
                                    v.performClick();
                                }
                            }
                        });

                        FrameLayout addNext, removeNext;
                        LinearLayout completed;

                        // The row is attached before its action listeners are set; they only run
                        // on later user input.
                        layoutForView.addView(view);

                        // The id is copied into a final local so that the click lambdas can use
                        // it.
                        final String s = id;
                        text.setOnClickListener(e -> {
                            Intent intent = new Intent(this, CompleteActivityStep.class);
                            // The child id is read from nextStepsItem when the button is clicked,
                            // not while the row is built.
                            intent.putExtra("id", s).putExtra("child", nextStepsItem.getId());
                            startActivity(intent);
                        });
                        addNext = view.findViewById(R.id.correctNext);
                        removeNext = view.findViewById(R.id.removeNext);
                        completed = view.findViewById(R.id.completed);
                        addNext.setOnClickListener(e -> {
                            // The icon is clicked first so its own press handling runs before the
                            // editor opens.
                            view.findViewById(R.id.corrIc).performClick();
                            Intent intent = new Intent(this, EditStepActivity.class);
                            intent.putExtra("date", stepLearnItem.date).putExtra("NextChild", nextStepsItem).putExtra("id", s);
                            // 790 is the request code to match when the edited step comes back in
                            // onActivityResult.
                            startActivityForResult(intent, 790);
                        });

                        removeNext.setOnClickListener(e -> {
                            view.findViewById(R.id.remIc).performClick();
                            showDialogAnother(nextStepsItem.getId(), s);
                        });
                        // Tapping the completed area behaves exactly like tapping the progress
                        // text.
                        completed.setOnClickListener(e -> view.findViewById(R.id.text).performClick());
                    }
                }
            }
            // The area comparisons run once, after every row is built. They run even when "data"
            // has no entries.
            compareData(boolCh1, "CLT");
            compareData(boolCh2, "EAD");
            compareData(boolCh3, "LTT");
            compareData(boolCh4, "MTT");
            compareData(boolCh5, "PD");
            compareData(boolCh6, "PSED");
            compareData(boolCh7, "UTW");
        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());
        }
    }
}

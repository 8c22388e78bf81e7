package link.admin_side.progress.nextsteps.ilp.month;

import android.annotation.SuppressLint;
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
import link.admin_side.progress.nextsteps.all_children.data.StepScottishLearn;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.progress.nextsteps.ilp.view.CompleteActivityStep;
import link.admin_side.progress.nextsteps.ilp.view.EditStepActivity;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.babysdays.R;
import link.general.LogApp;
import link.general.Paths;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ViewCard;
import link.general.utils.FilterUtils;
import link.general.utils.ParseUtils;
import link.parent_side.next_step_old.model.NsItemData;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener {
    private FilterUtils filterUtils;
    private LinearLayout layoutForView;
    private List<StepScottishLearn> stepScottishItems = new ArrayList<>();
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;
    private String NA;
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    public boolean boolCh1;
    public boolean boolCh2;
    public boolean boolCh3;
    public boolean boolCh4;
    public boolean boolCh5;
    public boolean boolCh6;
    public boolean boolCh7;
    public boolean boolCh8;
    private Map<String, List<String>> map = new LinkedHashMap<>();
    private int filter = 0;
    private Gson gson = new GsonBuilder().create();

    /**
     * Builds one card per entry of "viewList"."data" in the response, appends it to layoutForView,
     * and records each entry in stepScottishItems. A malformed top level ends in the JSONException
     * handler; later cards are then not built.
     */
    public void initViewScottish(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("viewList")
                    .getJSONObject("data");
            if (jsonObject != null && jsonObject.names() != null) {
                for (int i = 0; i < jsonObject.names().length(); i++) {
                    View v = View.inflate(this, R.layout.ns_selected_item_scottish, null);
                    TextView title = v.findViewById(R.id.textHead);
                    ViewCard cardView = v.findViewById(R.id.nextstep_selected_item_card);
                    cardView.setShowDividers(0b110);
                    RelativeLayout containerName = v.findViewById(R.id.relativeLayout);
                    // Each day button of this card opens the shared activity-level frame for that
                    // day, not a frame inside this card. The card view v is passed along as
                    // context.
                    v.findViewById(R.id.day1).setOnClickListener(v1 -> addPlanItemEdit(frameLayout1,
                            v, 1, true));

                    v.findViewById(R.id.day2).setOnClickListener(v1 -> addPlanItemEdit(frameLayout2,
                            v, 2, true));

                    v.findViewById(R.id.day3).setOnClickListener(v1 -> addPlanItemEdit(frameLayout3,
                            v, 3, true));

                    v.findViewById(R.id.day4).setOnClickListener(v1 -> addPlanItemEdit(frameLayout4,
                            v, 4, true));

                    v.findViewById(R.id.day5).setOnClickListener(v1 -> addPlanItemEdit(frameLayout5,
                            v, 5, true));

                    v.findViewById(R.id.day6).setOnClickListener(v1 -> addPlanItemEdit(frameLayout6,
                            v, 6, true));

                    v.findViewById(R.id.day7).setOnClickListener(v1 -> addPlanItemEdit(frameLayout7,
                            v, 7, true));

                    JSONObject attrObject = new JSONObject(String.valueOf(jsonObject.get(String.valueOf(jsonObject.names().get(i)))));

                    String id = attrObject.getString("id");
                    String date = attrObject.getString("date_added");
                    String note = attrObject.getString("note");

                    cardView.addTitleAndValue(R.string.ns_note_added, date);
                    cardView.addSpannedText((!TextUtils.isEmpty(note) ? note.trim() : NA));
                    title.setText(note);

                    v.setTag(R.id.id, id);
                    v.setTag(R.id.note, note);
                    v.setTag(R.id.date, date);

                    StepScottishLearn step = new StepScottishLearn();
                    stepScottishItems.add(step);

                    step.date = date;
                    step.id = id;
                    step.note = note;
                    int countAll = 0;
                    int countComplete = 0;
                    int itemIndex = 0;

                    Map<String, Object> map1 = new HashMap<>();
                    Map<String, NsItemData> items1 = new HashMap<>();
                    for (int j = 0; j < attrObject.names().length(); j++) {
                        // keys that are not aspect objects (or fail to load) are skipped
                        try {
                            JSONObject inObject = attrObject.getJSONObject(String.valueOf(attrObject.names().get(j)));


                            // This local map shadows the field of the same name. The nested map is
                            // stored under the area key in map1, and aspects fill it below.
                            Map<String, Object> map = new HashMap<>();
                            // map1 has three levels: area key, then aspect key, then the fields
                            // date, complete and observation. The counting loop and the area
                            // blocks below read this shape.
                            map1.put(String.valueOf(attrObject.names().get(j)), map);
                            LogApp.debug("stepshow", "inObject " + inObject);
                            Gson gson = new GsonBuilder().create();
                            // A separate asset is loaded per area key, named from the lower-cased
                            // key under "json/". Keys such as "id", "date_added" or "note" are not
                            // JSON objects, so getJSONObject throws for them and the empty catch
                            // skips them.
                            YearsOutcome yearsOutcome = gson.fromJson(ParseUtils
                                            .loadJSONFromAsset(this, "json/" +
                                                    String.valueOf(attrObject.names().get(j)).toLowerCase()),
                                    YearsOutcome.class);

                            // The same indicator asset is parsed again for every key of every
                            // step.
                            WellbeingIndicator wellbeingIndicator = gson.fromJson(ParseUtils
                                    .loadJSONFromAsset(this, Paths.SCOTTISH_PATH), WellbeingIndicator.class);
                            List<WellbeingIndicator.Aspects> aspectses = null;
                            switch (String.valueOf(attrObject.names().get(j))) {
                                case "HE":
                                    aspectses = wellbeingIndicator.he;
                                    break;
                                case "SA":
                                    aspectses = wellbeingIndicator.sa;
                                    break;
                                case "AT":
                                    aspectses = wellbeingIndicator.at;
                                    break;
                                case "NU":
                                    aspectses = wellbeingIndicator.nu;
                                    break;
                                case "AC":
                                    aspectses = wellbeingIndicator.ac;
                                    break;
                                case "RD":
                                    aspectses = wellbeingIndicator.rd;
                                    break;
                                case "RB":
                                    aspectses = wellbeingIndicator.rb;
                                    break;
                                case "IN":
                                    aspectses = wellbeingIndicator.in;
                                    break;

                            }
                            LogApp.debug("stepshow", "aspectses " + aspectses);
                            LogApp.debug("stepshow", "outcome " + yearsOutcome);
                            for (int k = 0; k < inObject.names().length(); k++) {
                                String s = String.valueOf(inObject.names().get(k));

                                // text, age and type stay null when no tab1 row has a matching
                                // type. The item is still stored with null fields.
                                String text = null, age = null, type = null;
                                for (int l = 0; l < yearsOutcome.tab1.size(); l++) {
                                    if (yearsOutcome.tab1.get(l).type.equals(s)) {
                                        // The type label is always the name of the first aspect in
                                        // the area's list, whatever the matched row. When the area
                                        // key is none of the eight cases, aspectses stays null.
                                        // This line then throws, and the catch drops the rest of
                                        // that area.
                                        type = aspectses.get(0).name;
                                        text = yearsOutcome.tab1.get(l).text;
                                        age = yearsOutcome.tab1.get(l).age;
                                        break;
                                    }
                                }

                                NsItemData nsItemData = new NsItemData();
                                nsItemData.setAge(age);
                                nsItemData.setText(text);
                                nsItemData.setTypeText(type);
                                nsItemData.setType(String.valueOf(attrObject.names().get(j)));
                                // items1 is keyed by a running index over all areas of this step.
                                // The order of area keys comes from the JSON object's names, so it
                                // is not fixed.
                                items1.put(String.valueOf(itemIndex), nsItemData);
                                itemIndex++;


                                // The area entry in map1 was already added above. If the aspect
                                // object or its fields fail to load, the area stays in map1 with
                                // only the aspects read so far. countAll and the "(n)" label then
                                // count just those aspects.
                                JSONObject aspObject = inObject.getJSONObject(s);


                                Map<String, Object> map2 = new HashMap<>();
                                map.put(String.valueOf(inObject.names().get(k)), map2);
                                String date1 = aspObject.getString("date");
                                String period = aspObject.getString("complete");
                                String observation = aspObject.getString("observation");
                                map2.put("date", date1);
                                map2.put("complete", period);
                                map2.put("observation", observation);

                            }
                        } catch (Exception e) {
                        }
                    }


                    FrameLayout frame1 = v.findViewById(R.id.frame1);
                    FrameLayout frame2 = v.findViewById(R.id.frame2);
                    FrameLayout frame3 = v.findViewById(R.id.frame3);
                    FrameLayout frame4 = v.findViewById(R.id.frame4);
                    FrameLayout frame5 = v.findViewById(R.id.frame5);
                    FrameLayout frame6 = v.findViewById(R.id.frame6);
                    FrameLayout frame7 = v.findViewById(R.id.frame7);
                    FrameLayout frame8 = v.findViewById(R.id.frame8);

                    // The eight area frames only show state here and are disabled.
                    frame1.setEnabled(false);
                    frame2.setEnabled(false);
                    frame3.setEnabled(false);
                    frame4.setEnabled(false);
                    frame5.setEnabled(false);
                    frame6.setEnabled(false);
                    frame7.setEnabled(false);
                    frame8.setEnabled(false);


                    List<String> items2 = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : map1.entrySet()) {
                        for (Map.Entry<String, Object> entry1 : ((Map<String, Object>) entry.getValue()).entrySet()) {
                            items2.add(entry1.getKey());
                            for (Map.Entry<String, Object> entry2 : ((Map<String, Object>) entry1.getValue()).entrySet()) {
                                // A key counts toward completion only when its string value is
                                // exactly "true". The break counts an aspect once even if several
                                // of its fields hold "true".
                                if (entry2.getValue() != null && !entry2.getValue().equals("null")
                                        && entry2.getValue().equals("true")) {
                                    countComplete++;
                                    break;
                                }
                            }
                        }
                    }
                    // Each card's aspect keys go into the field map under the card's running
                    // index. The same index is stored as the card view's tag, so the two can be
                    // matched. Example: the third card gets tag 2 and map key "2".
                    map.put(String.valueOf(filter), items2);

                    // This replaces nothing set under the R.id keys. The bare setTag holds the
                    // card's index, apart from the id, note and date tags set earlier.
                    v.setTag(filter);
                    filter++;

                    TextView text = v.findViewById(R.id.text);

                    TextView t1 = v.findViewById(R.id.t1);
                    TextView t2 = v.findViewById(R.id.t2);
                    TextView t3 = v.findViewById(R.id.t3);
                    TextView t4 = v.findViewById(R.id.t4);
                    TextView t5 = v.findViewById(R.id.t5);
                    TextView t6 = v.findViewById(R.id.t6);
                    TextView t7 = v.findViewById(R.id.t7);
                    TextView t8 = v.findViewById(R.id.t8);

                    LinearLayout items3 = v.findViewById(R.id.listLayout);


                    // Each area present in map1 fills the list, shows its colour and adds its
                    // aspect count to countAll. A missing area shows the pressed background
                    // instead. Example: SA with 2 aspects and HE with 3 give countAll 5, and the
                    // labels become "… (2)" and "… (3)".
                    if (!map1.containsKey("SA")) {
                        frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t1.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                    } else {

                        int textColor = ContextCompat.getColor(this, R.color.frame_sc_1);
                        int textColorNew = ContextCompat.getColor(this, R.color.frame_sc_1_);

                        setColorsItems("SA", items1, textColor, textColorNew, items3, false, v);


                        frame1.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_1));
                        t1.setText(t1.getText() + " (" + ((Map) map1.get("SA")).size() + ")");
                        countAll = countAll + (((Map) map1.get("SA")).size());
                    }

                    if (!map1.containsKey("HE")) {
                        frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t2.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                    } else {

                        setColorsItems("HE", items1, ContextCompat.getColor(this, R.color.frame_sc_2),
                                ContextCompat.getColor(this, R.color.frame_sc_2_), items3, false, v);

                        frame2.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_2));
                        t2.setText(t2.getText() + " (" + ((Map) map1.get("HE")).size() + ")");
                        countAll = countAll + (((Map) map1.get("HE")).size());

                    }
                    if (!map1.containsKey("AC")) {
                        frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t3.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                    } else {

                        setColorsItems("AC", items1, ContextCompat.getColor(this, R.color.frame_sc_3),
                                ContextCompat.getColor(this, R.color.frame_sc_3_), items3, false, v);

                        frame3.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_3));
                        t3.setText(t3.getText() + " (" + ((Map) map1.get("AC")).size() + ")");
                        countAll = countAll + (((Map) map1.get("AC")).size());

                    }

                    if (!map1.containsKey("NU")) {
                        frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t4.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                    } else {

                        setColorsItems("NU", items1, ContextCompat.getColor(this, R.color.frame_sc_4),
                                ContextCompat.getColor(this, R.color.frame_sc_4_), items3, false, v);

                        frame4.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_4));
                        t4.setText(t4.getText() + " (" + ((Map) map1.get("NU")).size() + ")");
                        countAll = countAll + (((Map) map1.get("NU")).size());

                    }

                    if (!map1.containsKey("AT")) {
                        frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t5.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                    } else {

                        setColorsItems("AT", items1, ContextCompat.getColor(this, R.color.frame_sc_5),
                                ContextCompat.getColor(this, R.color.frame_sc_5_), items3, false, v);

                        frame5.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_5));
                        t5.setText(t5.getText() + " (" + ((Map) map1.get("AT")).size() + ")");
                        countAll = countAll + (((Map) map1.get("AT")).size());

                    }

                    if (!map1.containsKey("RD")) {
                        frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t6.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                    } else {

                        setColorsItems("RD", items1, ContextCompat.getColor(this, R.color.frame_sc_6),
                                ContextCompat.getColor(this, R.color.frame_sc_6_), items3, false, v);

                        frame6.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_6));
                        t6.setText(t6.getText() + " (" + ((Map) map1.get("RD")).size() + ")");
                        countAll = countAll + (((Map) map1.get("RD")).size());

                    }

                    if (!map1.containsKey("RB")) {
                        frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t7.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                    } else {

                        setColorsItems("RB", items1, ContextCompat.getColor(this, R.color.frame_sc_7),
                                ContextCompat.getColor(this, R.color.frame_sc_7_), items3, false, v);

                        frame7.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_7));
                        t7.setText(t7.getText() + " (" + ((Map) map1.get("RB")).size() + ")");
                        countAll = countAll + (((Map) map1.get("RB")).size());

                    }

                    if (!map1.containsKey("IN")) {
                        frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.framePressed));
                        t8.setTextColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                    } else {

                        setColorsItems("IN", items1, ContextCompat.getColor(this, R.color.frame_sc_8),
                                ContextCompat.getColor(this, R.color.frame_sc_8_), items3, false, v);

                        frame8.setBackgroundColor(ContextCompat.getColor(this, R.color.frame_sc_8));
                        t8.setText(t8.getText() + " (" + ((Map) map1.get("IN")).size() + ")");
                        countAll = countAll + (((Map) map1.get("IN")).size());

                    }


                    // The card shows how many aspects are marked complete out of all aspects
                    // counted. Example: "2" of "5".
                    text.setText(getString(R.string.ns_step_completed, String.valueOf(countComplete), String.valueOf(countAll)));


                    LinearLayout noteLayout = v.findViewById(R.id.note);
                    ImageView note1 = v.findViewById(R.id.checkNote);

                    containerName.setOnClickListener(v1 ->
                            filterUtils.showHideItems(this, note1, noteLayout));

                    // Gaining focus turns into a click, so keyboard or focus navigation also
                    // toggles the note section.
                    containerName.setOnFocusChangeListener((v12, hasFocus) -> {
                        if (hasFocus && v12 != null)
                            v12.performClick();
                    });


                    layoutForView.addView(v);

                    String finalId = id;
                    text.setOnClickListener(v1 -> {


                        Intent intent = new Intent(this, CompleteActivityStep.class);
                        // nextStepsItem must already be set when the card is tapped. Otherwise
                        // getId throws here, and in the edit and remove handlers too.
                        intent.putExtra("id", finalId).putExtra("child", nextStepsItem.getId());
                        startActivity(intent);
                    });

                    View finalV1 = v;
                    String finalId1 = id;
                    String finalId2 = id;

                    FrameLayout correctNext = finalV1.findViewById(R.id.correctNext);
                    FrameLayout removeNext = finalV1.findViewById(R.id.removeNext);
                    LinearLayout completed = finalV1.findViewById(R.id.completed);
                    correctNext.setOnClickListener(v1 -> {


                        // The icon's own click handler runs first, and then the edit screen
                        // starts. Request code 790 is how the result is recognised when it comes
                        // back.
                        finalV1.findViewById(R.id.corrIc).performClick();
                        Intent intent = new Intent(this, EditStepActivity.class);
                        intent.putExtra("date", step.date).putExtra("NextChild", nextStepsItem).putExtra("id", finalId1);

                        startActivityForResult(intent, 790
                        );


                    });
                    removeNext.setOnClickListener(v1 -> {

                        finalV1.findViewById(R.id.remIc).performClick();

                        showDialogAnother(nextStepsItem.getId(), finalId2);
                    });
                    completed.setOnClickListener(v1 -> finalV1.findViewById(R.id.check)
                            .performClick());


                }
            }
            // These checks run after all cards exist. They run even when "data" has no entries.
            // The keys passed for SA, HE and AT carry a trailing "T", and the others do not.
            compareDataScottish(boolCh1, "SAT");
            compareDataScottish(boolCh2, "HET");
            compareDataScottish(boolCh3, "AC");
            compareDataScottish(boolCh4, "NU");
            compareDataScottish(boolCh5, "ATT");
            compareDataScottish(boolCh6, "RD");
            compareDataScottish(boolCh7, "RB");
            compareDataScottish(boolCh8, "IN");

        } catch (JSONException e) {
            e.printStackTrace();
            LogApp.debug("stepshow", "e " + e.getMessage());

        }


    }
}

package link.admin_side.progress.nextsteps.ilp.month;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import java.util.HashMap;
import java.util.Map;
import link.admin_side.progress.nextsteps.ilp.data.NextStepsOverviewModel;
import link.admin_side.progress.nextsteps.ilp.data.ResponsePlans;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Экран создания/редактирования плана на неделю
 */
public class CreateILPActivity extends ActivityNavigateMoxy implements View.OnClickListener{

    private Gson gson = new GsonBuilder().create();
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private FrameLayout frameLayout5;
    private FrameLayout frameLayout6;
    private FrameLayout frameLayout7;
    private NextStepsOverviewModel.NextStepsItem nextStepsItem;
    private int year;
    private int month;
    private String week;
    /**
     * Week id sent as week_id, distinct from the week number held in week.
     */
    private String id;	//week id

    private void preAddToDays(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        // Plans without an id are skipped entirely, so they never get a cell in the week view.
        if(planItem.getValue().id!=null){
            // The region picks which set of learning areas is read; a plan holding areas of the
            // other region is counted as having zero steps.
            if(TotalApp.isRegionBritish()){
                preEditBritish(dayN, planItem);
            }else{
                preEditScottish(dayN, planItem);
            }
        }
    }

    /**
     * Counts all steps of one plan across the seven areas and how many of them are complete, then
     * hands the result to addToDays. Example: CL with 3 steps (2 complete) and PD with 1 step (0
     * complete) gives iStepAll 4 and iStepComplete 2.
     */
    private void preEditBritish(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        int iStepAll = 0, iStepComplete = 0 ;

        //FOR: ГОТОВИМСЯ К РАСПРЕДЕЛЕНИЮ И ПОДСЧЕТУ РАЗНЫХ ДАННЫХ
        if(planItem.getValue().area_of_learning.CL!=null) {

            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.CL.entrySet()) {

                iStepAll++;
                // Only the exact lowercase string "true" counts as complete; null, "1" or "True"
                // count as not complete.
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.EAD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.EAD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.LT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.LT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.MT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.MT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.PD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.PD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.PSED!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.PSED.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.UTW!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.UTW.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }
        //ENDFOR: ПОДСЧЕТ РАЗНЫХ ДАННЫХ
        
        Integer countCL = null; 
        Integer countEAD = null; 
        Integer countLT = null; 
        Integer countMT = null; 
        Integer countPD = null; 
        Integer countPSED = null; 
        Integer countUTW = null; 

        //FOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА
        if(planItem.getValue().area_of_learning.CL!=null) {
            // size() matches the number of entries looped above, so the per-area counts always add
            // up to iStepAll.
            countCL = planItem.getValue().area_of_learning.CL.size();
        }
        if(planItem.getValue().area_of_learning.EAD!=null) {
            countEAD = planItem.getValue().area_of_learning.EAD.size();
        }
        if(planItem.getValue().area_of_learning.LT!=null) {
            countLT = planItem.getValue().area_of_learning.LT.size();
        }
        if(planItem.getValue().area_of_learning.MT!=null) {
            countMT = planItem.getValue().area_of_learning.MT.size();
        }
        if(planItem.getValue().area_of_learning.PD!=null) {
            countPD = planItem.getValue().area_of_learning.PD.size();
        }
        if(planItem.getValue().area_of_learning.PSED!=null) {
            countPSED = planItem.getValue().area_of_learning.PSED.size();
        }
        if(planItem.getValue().area_of_learning.UTW!=null) {
            countUTW = planItem.getValue().area_of_learning.UTW.size();
        }
        //ENFFOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА


        addToDays(dayN, planItem.getValue(), countCL, countEAD, countLT, countMT, countPD, countPSED, countUTW,iStepAll, iStepComplete, false );
    }

    /**
     * Same counting as preEditBritish but over the eight areas of the other region, and the result
     * goes to addToDaysScottish, which has no trailing day flag.
     */
    private void preEditScottish(int dayN, Map.Entry<String, ResponsePlans.InnerNextPlan> planItem){
        LogApp.debug("TagNextDate", "preEditScottish ");

        int iStepAll = 0, iStepComplete = 0 ;

        //FOR: ГОТОВИМСЯ К РАСПРЕДЕЛЕНИЮ И ПОДСЧЕТУ РАЗНЫХ ДАННЫХ
        if(planItem.getValue().area_of_learning.SA!=null) {

            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.SA.entrySet()) {

                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.HE!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.HE.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.AC!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.AC.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.NU!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.NU.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.AT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.AT.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.RD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.RD.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.RB!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.RB.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }

        if(planItem.getValue().area_of_learning.IN!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : planItem.getValue().area_of_learning.IN.entrySet()) {
                iStepAll++;
                if (step.getValue().complete!=null && step.getValue().complete.equals("true")) {
                    iStepComplete++;
                }
            }
        }


        //ENDFOR: ПОДСЧЕТ РАЗНЫХ ДАННЫХ
        
        Integer countSA = null; 
        Integer countHE = null; 
        Integer countAC = null; 
        Integer countNU = null; 
        Integer countAT = null; 
        Integer countRD = null; 
        Integer countRB = null; 
        Integer countIN = null; 

        //FOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА
        if(planItem.getValue().area_of_learning.SA!=null) {
            countSA = planItem.getValue().area_of_learning.SA.size();
        }
        if(planItem.getValue().area_of_learning.HE!=null) {
            countHE = planItem.getValue().area_of_learning.HE.size();
        }
        if(planItem.getValue().area_of_learning.AC!=null) {
            countAC = planItem.getValue().area_of_learning.AC.size();
        }
        if(planItem.getValue().area_of_learning.NU!=null) {
            countNU = planItem.getValue().area_of_learning.NU.size();
        }
        if(planItem.getValue().area_of_learning.AT!=null) {
            countAT = planItem.getValue().area_of_learning.AT.size();
        }
        if(planItem.getValue().area_of_learning.RD!=null) {
            countRD = planItem.getValue().area_of_learning.RD.size();
        }
        if(planItem.getValue().area_of_learning.RB!=null) {
            countRB = planItem.getValue().area_of_learning.RB.size();
        }
        if(planItem.getValue().area_of_learning.IN!=null) {
            countIN = planItem.getValue().area_of_learning.IN.size();
        }
        //ENFFOR: ПОДСЧИТЫВАЕМ СТЕПЫ КАЖДОГО ТИПА

        addToDaysScottish(dayN, planItem.getValue(), countSA, countHE, countAC, countNU, countAT , countRD, countRB, countIN, iStepAll, iStepComplete );

    }

    private void getEditablePlan() {

        // The request sends child, week id, week label, month and year; week is sent with a "week"
        // prefix, so week "2" goes out as "week2".
        AsyncHttpClient client = NetworkUtils.getAsyncHttp(this);
        RequestParams params = new RequestParams();

        params.add("child_id", nextStepsItem.getId() );
        params.add("week_id", id  );
        params.add("week", "week"+week );
        params.add("month", String.valueOf(month) );
        params.add("year", String.valueOf(year) );

        LogApp.debug("plan" , TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=manage_plan_1" + "&" + params );

        // The auth token is appended straight onto the URL while the other values travel as POST
        // params; the debug line above logs the params but not the token.
        client.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=manage_plan_1" + TotalApp.getAuthToken(),
                params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonString, Boolean parsedRawJsonData) {
                        super.onSuccess(statusCode, headers, rawJsonString, parsedRawJsonData);

                        // When result.complete is false the response is ignored and no day cells
                        // are filled, with nothing shown to the user.
                        if (parsedRawJsonData) {

                            Gson gson = new GsonBuilder().create();

                            try {
                                // The plans live under response.week_data; getJSONObject throws
                                // rather than returning null when the key is absent, so the null
                                // check below does not catch a missing key, the catch block does.
                                JSONObject jsonObject = (new JSONObject(rawJsonString)).getJSONObject("response").getJSONObject("week_data");
                                if (jsonObject!=null) {
                                    ResponsePlans responsePlans = gson.fromJson(
                                            jsonObject.toString(),
                                            ResponsePlans.class);

                                    // Days are filled in order 0..6. If any day_N or its plans map
                                    // is missing, the exception stops the remaining days, so
                                    // earlier days are shown and later ones stay empty.
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_0.plans.entrySet()){ preAddToDays(0, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_1.plans.entrySet()){ preAddToDays(1, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_2.plans.entrySet()){ preAddToDays(2, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_3.plans.entrySet()){ preAddToDays(3, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_4.plans.entrySet()){ preAddToDays(4, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_5.plans.entrySet()){ preAddToDays(5, planItem); }
                                    for(Map.Entry<String, ResponsePlans.InnerNextPlan> planItem : responsePlans.day_6.plans.entrySet()){ preAddToDays(6, planItem); }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean aBoolean) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, aBoolean);
                        LogApp.debug("planEdit", "throwable " + throwable + " rawJsonData " + rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                        LogApp.debug("plan" , "getEditablePlan" + rawJsonData);
                        // Success is decided by result.complete, not by the HTTP status; a missing
                        // "result" or "complete" key throws here and the library routes the call
                        // to onFailure.
                        return (new JSONObject(rawJsonData)).getJSONObject("result").getBoolean("complete");
                    }
                });
    }

   /**
    * сюда пихаем минимум данных, раскладываемых в существо View, и добавляем его в дневную ячейку
    * @param idx - индекс дня (0..6)
    */
    private void addToDays(int idx, ResponsePlans.InnerNextPlan object,
                           Integer countCL,
                           Integer countEAD,
                           Integer countLT,
                           Integer countMT,
                           Integer countPD,
                           Integer countPSED,
                           Integer countUTW,
                           int iStepAll,
                           int iStepComplete,
                           boolean day) {

        View element = new View(this);

        // Every tag key must be a resource id, which is why R.id values are used; addPlanItemEdit
        // reads them back by the same keys, so renaming one side breaks the other.
        element.setTag(R.id.id, object.id);
        element.setTag(R.id.note, object.note);
        element.setTag(R.id.date, object.date_added );
        element.setTag(R.id.cl, countCL);
        element.setTag(R.id.ead, countEAD);
        element.setTag(R.id.lt, countLT);
        element.setTag(R.id.mt, countMT);
        element.setTag(R.id.pd, countPD);
        element.setTag(R.id.psed, countPSED);
        element.setTag(R.id.utw, countUTW);
        element.setTag(R.id.stepAll, iStepAll);
        element.setTag(R.id.stepCompl, iStepComplete);

        // Raw Map filled by showEditDataItems with each step keyed by its map key and tagged with
        // its area code; it is stored on the element for later editing.
        Map dataItems = new HashMap<>();
        // Area codes passed as strings must match the ones showEditDataItems expects.
        if(object.area_of_learning.CL!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.CL.entrySet()) {
                showEditDataItems("CL", dataItems, step.getKey(), step.getValue());
            }
        }

        if(object.area_of_learning.EAD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.EAD.entrySet()) {
                showEditDataItems("EAD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.LT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.LT.entrySet()) {
                showEditDataItems("LT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.MT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.MT.entrySet()) {
                showEditDataItems("MT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.PD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.PD.entrySet()) {
                showEditDataItems("PD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.PSED!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.PSED.entrySet()) {
                showEditDataItems("PSED", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.UTW!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.UTW.entrySet()) {
                showEditDataItems("UTW", dataItems, step.getKey(), step.getValue());
            }
        }
        element.setTag(R.id.miscData, dataItems);

        LogApp.debug("plan", "dataItems " + dataItems.size());

        // idx is zero-based but the position handed to addPlanItemEdit is one-based: idx 0 goes to
        // frameLayout1 with position 1. An idx outside 0..6 adds nothing.
        if(idx == 0) {
            addPlanItemEdit(frameLayout1, element, 1, false);
        }

        if(idx == 1) {
            addPlanItemEdit(frameLayout2, element, 2, false);
        }

        if(idx == 2) {
            addPlanItemEdit(frameLayout3, element, 3, false);
        }

        if(idx == 3) {
            addPlanItemEdit(frameLayout4, element, 4, false);
        }

        if(idx == 4) {
            addPlanItemEdit(frameLayout5, element, 5, false);
        }

        if(idx == 5) {
            addPlanItemEdit(frameLayout6, element, 6, false);
        }

        if(idx == 6) {
            addPlanItemEdit(frameLayout7, element, 7, false);
        }
    }

    /**
     * Scottish counterpart of addToDays: same tags for id, note, date and step totals, with eight
     * area counts under their own tag keys.
     */
    private void addToDaysScottish(int idx, ResponsePlans.InnerNextPlan object,
                           Integer countSA,
                           Integer countHE,
                           Integer countAC,
                           Integer countNU,
                           Integer countAT,
                           Integer countRD,
                           Integer countRB,
                           Integer countIN,
                           int iStepAll,
                           int iStepComplete) {

        LogApp.debug ("TagNextDate", "addToDaysScottish " + object.date_added );
        View element = new View(this);

        element.setTag(R.id.id, object.id);
        element.setTag(R.id.note, object.note);
        element.setTag(R.id.date, object.date_added );
        element.setTag(R.id.sa, countSA);
        element.setTag(R.id.he, countHE);
        element.setTag(R.id.ac, countAC);
        element.setTag(R.id.nu, countNU);
        element.setTag(R.id.at, countAT);
        element.setTag(R.id.rd, countRD);
        element.setTag(R.id.rb, countRB);
        element.setTag(R.id.in, countIN);
        element.setTag(R.id.stepAll, iStepAll);
        element.setTag(R.id.stepCompl, iStepComplete);

        // Filled by showEditDataItemsScottish with each step and its area code, then stored under
        // the same miscData tag as the British version so readers need not know the region.
        Map dataItems = new HashMap<>();
        if(object.area_of_learning.SA!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.SA.entrySet()) {
                showEditDataItemsScottish("SA", dataItems, step.getKey(), step.getValue());
            }
        }

        if(object.area_of_learning.HE!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.HE.entrySet()) {
                showEditDataItemsScottish("HE", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.AC!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.AC.entrySet()) {
                showEditDataItemsScottish("AC", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.NU!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.NU.entrySet()) {
                showEditDataItemsScottish("NU", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.AT!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.AT.entrySet()) {
                showEditDataItemsScottish("AT", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.RD!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.RD.entrySet()) {
                showEditDataItemsScottish("RD", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.RB!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.RB.entrySet()) {
                showEditDataItemsScottish("RB", dataItems, step.getKey(), step.getValue());
            }
        }
        if(object.area_of_learning.IN!=null) {
            for (Map.Entry<String, ResponsePlans.EditStepItemMini> step : object.area_of_learning.IN.entrySet()) {
                showEditDataItemsScottish("IN", dataItems, step.getKey(), step.getValue());
            }
        }

        element.setTag(R.id.miscData, dataItems);
        LogApp.debug("plan", "dataItems " + dataItems.size());

        // Same zero-based to one-based mapping as in addToDays; idx 6 goes to frameLayout7 at
        // position 7.
        if(idx == 0) {
            addPlanItemEdit(frameLayout1, element, 1, false);
        }

        if(idx == 1) {
            addPlanItemEdit(frameLayout2, element, 2, false);
        }

        if(idx == 2) {
            addPlanItemEdit(frameLayout3, element, 3, false);
        }

        if(idx == 3) {
            addPlanItemEdit(frameLayout4, element, 4, false);
        }

        if(idx == 4) {
            addPlanItemEdit(frameLayout5, element, 5, false);
        }

        if(idx == 5) {
            addPlanItemEdit(frameLayout6, element, 6, false);
        }

        if(idx == 6) {
            addPlanItemEdit(frameLayout7, element, 7, false);
        }
    }

} //END OF CreateILPActivity

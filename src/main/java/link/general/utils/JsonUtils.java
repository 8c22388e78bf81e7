/*
 * Static helpers that map curriculum and wellbeing codes to lists, labels and indexes, read
 * message strings from server JSON, and load bundled JSON assets into model objects with Gson. The
 * wellbeing tables chain together: getAspectsWB turns a two-letter code into a display label.
 * getAspects and getAspectsWBConvert take that label back to a list or a lower-case code, and
 * getAspectsWBFullName names that code. The asset loaders choose their file from the current
 * region on each call, return null when the asset text is empty, and keep no state between calls.
 */
package link.general.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import link.admin_side.diaries.view.model.DiariesCOEL;
import link.admin_side.progress.nextsteps.ilp.data.AreaLearning;
import link.admin_side.progress.nextsteps.ilp.data.YearsOutcome;
import link.admin_side.wellbeing.model.WellbeingIndicator;
import link.general.LogApp;
import link.general.Paths;
import link.general.TotalApp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Maps a tab index to an outcome list: 0, 1 and 2 give tab1, tab2 and tab3. Any other index,
     * or a null outcome, gives null. The outcome is logged before the null check, so a null
     * outcome is logged too.
     */
    public static List<YearsOutcome.OutComeItem> getOutput(final YearsOutcome outComes, final int currentSelectTab) {
        LogApp.debug("progressCreate", "outcome " + outComes);
        if (outComes != null) {
            switch (currentSelectTab) {
                case 0:
                    return outComes.tab1;
                case 1:
                    return outComes.tab2;
                case 2:
                    return outComes.tab3;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Returns the aspect list for an upper-case area code, e.g. "MT" gives areaLearning.mt;
     * lower-case or unknown codes give null. category must be non-null, because switching on a
     * null String throws NullPointerException, and areaLearning must be non-null whenever the code
     * matches.
     */
    public static List<AreaLearning.Aspects> getAspects(final AreaLearning areaLearning, final String category) {
        switch (category) {
            case "CL":
                return areaLearning.cl;

            case "EAD":
                return areaLearning.ead;

            case "LT":
                return areaLearning.lt;

            case "MT":
                return areaLearning.mt;

            case "PD":
                return areaLearning.pd;

            case "PSED":
                return areaLearning.psed;

            case "UTW":
                return areaLearning.utw;
        }
        return null;
    }

    /**
     * Accepts a code in all upper or all lower case; mixed case such as "Cl", or an unknown code,
     * gives null.
     */
    public static String getAspectFullName(final String code) {
        switch (code) {
            case "CL":
            case "cl":
                return "Communication and Language";
            case "EAD":
            case "ead":
                return "Expressive Arts and Design";
            case "LT":
            case "lt":
                return "Literacy";
            case "MT":
            case "mt":
                return "Mathematics";
            case "PD":
            case "pd":
                return "Physical Development";
            case "PSED":
            case "psed":
                return "Personal Social and Emotional Development";
            case "UTW":
            case "utw":
                return "Understanding the World";
        }
        return null;
    }

    /**
     * Selects a wellbeing list by its full display label, the form getAspectsWB produces, rather
     * than by code. The whole label is needed because "A - Achieving" and "A - Active" share a
     * letter, as do the two "R" labels. Example: getAspectsWB("RB") gives "R - Responsible", which
     * returns wellbeingIndicator.rb.
     */
    public static List<WellbeingIndicator.Aspects> getAspects(
            final WellbeingIndicator wellbeingIndicator,
            final String category) {

        switch (category) {
            case "S - Safe":
                return wellbeingIndicator.sa;

            case "H - Healthy":
                return wellbeingIndicator.he;

            case "A - Achieving":
                return wellbeingIndicator.ac;

            case "N - Nurtured":
                return wellbeingIndicator.nu;

            case "A - Active":
                return wellbeingIndicator.at;

            case "R - Respected":
                return wellbeingIndicator.rd;

            case "R - Responsible":
                return wellbeingIndicator.rb;

            case "I - Included":
                return wellbeingIndicator.in;
        }
        return null;
    }

    /**
     * Returns the same lists as the label-based getAspects, keyed by the upper-case two-letter
     * code instead; unknown or lower-case codes give null.
     */
    public static List<WellbeingIndicator.Aspects> getAspectsScottish(
            final WellbeingIndicator wellbeingIndicator,
            final String category) {

        switch (category) {
            case "SA":
                return wellbeingIndicator.sa;

            case "HE":
                return wellbeingIndicator.he;

            case "AC":
                return wellbeingIndicator.ac;

            case "NU":
                return wellbeingIndicator.nu;

            case "AT":
                return wellbeingIndicator.at;

            case "RD":
                return wellbeingIndicator.rd;

            case "RB":
                return wellbeingIndicator.rb;

            case "IN":
                return wellbeingIndicator.in;
        }
        return null;
    }

    /**
     * Last step of the chain: getAspectsWBConvert("N - Nurtured") gives "nu", and this returns
     * "Nurtured". Upper- and lower-case codes are both accepted.
     */
    public static String getAspectsWBFullName(final String code) {
        switch (code) {
            case "SA":
            case "sa":
                return "Safe";
            case "HE":
            case "he":
                return "Healthy";
            case "AC":
            case "ac":
                return "Achieving";
            case "NU":
            case "nu":
                return "Nurtured";
            case "AT":
            case "at":
                return "Active";
            case "RD":
            case "rd":
                return "Respected";
            case "RB":
            case "rb":
                return "Responsible";
            case "IN":
            case "in":
                return "Included";
        }
        return null;
    }

    /**
     * Inverse of getAspectsWBConvert except for case: this takes the upper-case code, while the
     * convert step returns lower case.
     */
    public static String getAspectsWB(final String category) {
        switch (category) {
            case "SA":
                return "S - Safe";

            case "HE":
                return "H - Healthy";

            case "AC":
                return "A - Achieving";

            case "NU":
                return "N - Nurtured";

            case "AT":
                return "A - Active";

            case "RD":
                return "R - Respected";

            case "RB":
                return "R - Responsible";

            case "IN":
                return "I - Included";
        }
        return null;
    }

    /**
     * Labels must match exactly, including the spaced dash; anything else returns null.
     */
    public static String getAspectsWBConvert(final String category) {
        switch (category) {
            case "S - Safe":
                return "sa";

            case "H - Healthy":
                return "he";

            case "A - Achieving":
                return "ac";

            case "N - Nurtured":
                return "nu";

            case "A - Active":
                return "at";

            case "R - Respected":
                return "rd";

            case "R - Responsible":
                return "rb";

            case "I - Included":
                return "in";
        }
        return null;
    }

    /**
     * Zero-based index of an area code, from "CL" 0 to "UTW" 6. Unknown codes also return 0, so
     * they cannot be told apart from "CL". getEyoType is one-based, so getEyoType(getEyoNum("LT")
     * + 1) gives back "LT" (2 + 1 = 3).
     */
    public static int getEyoNum(final String category) {
        switch (category) {
            case "CL":
                return 0;

            case "EAD":
                return 1;

            case "LT":
                return 2;

            case "MT":
                return 3;

            case "PD":
                return 4;

            case "PSED":
                return 5;

            case "UTW":
                return 6;
        }
        return 0;
    }

    /**
     * One-based, unlike getEyoNum: "SA" is 1 and "IN" is 8, which leaves 0 for unknown codes. It
     * inverts getWellbeingType, e.g. "RD" gives 6 and getWellbeingType(6) gives "RD".
     */
    public static int getEyoNumScot(final String category) {
        switch (category) {
            case "SA":
                return 1;

            case "HE":
                return 2;

            case "AC":
                return 3;

            case "NU":
                return 4;

            case "AT":
                return 5;

            case "RD":
                return 6;

            case "RB":
                return 7;

            case "IN":
                return 8;
        }
        return 0;
    }

    /**
     * Normalises a value Gson produced for an untyped field. A JSON array arrives as a List and is
     * returned as is. A JSON object arrives as a LinkedTreeMap, and its values are copied into a
     * new list in the map's insertion order, dropping the keys. Any other non-null type throws
     * ClassCastException. Element types are never checked, so a wrong T fails only where an
     * element is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getRightList(final Object object) {
        if (object != null) {
            if (object instanceof List) {
                return (List<T>) object;
            } else {
                final LinkedTreeMap map = (LinkedTreeMap) object;
                final List<T> list = new ArrayList<>();
                for (Object wrapObject : (Set<Map.Entry>) map.entrySet()) {
                    final T o = (T) ((Map.Entry) wrapObject).getValue();
                    list.add(o);
                }
                return list;
            }
        } else {
            return null;
        }
    }

    /**
     * Reads the top-level "msg", e.g. {"msg":"Saved"} gives "Saved". A parse error or missing key
     * is printed and yields "", so callers cannot tell a failure from an empty message; the
     * readers below follow the same rule.
     */
    public static String getMessage(final String json) {
        String message = "";
        try {
            final JSONObject jsonObject = new JSONObject(json);
            message = jsonObject.getString("msg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads result.msg, as in {"result":{"msg":"Done"}}; if result is missing or not an object,
     * the value is "".
     */
    public static String getResultMessage(final String json) {
        String message = "";
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONObject jsonObjectJson = jsonObject.getJSONObject("result");
            message = jsonObjectJson.getString("msg");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads result when it is itself the message, as in {"result":"Done"}.
     */
    public static String getResultStraightMessage(final String json) {
        String message = "";
        try {
            final JSONObject jsonObject = new JSONObject(json);
            message = jsonObject.getString("result");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Same as getResultMessage, but the key inside result is "message".
     */
    public static String getResultFullMessage(final String json) {
        String message = "";
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONObject jsonObjectJson = jsonObject.getJSONObject("result");
            message = jsonObjectJson.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Reads data.message, as in {"data":{"message":"Sent"}}.
     */
    public static String getDataFullMessage(final String json) {
        String message = "";
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONObject jsonObjectJson = jsonObject.getJSONObject("data");
            message = jsonObjectJson.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Handles both response shapes. A string result is returned directly; otherwise result must be
     * an object, and its "msg" is used, falling back to "message" when "msg" is absent or JSON
     * null. Example: {"result":{"message":"Denied"}} gives "Denied". Empty input skips parsing and
     * returns "". Only JSONException is caught here, so other runtime exceptions reach the caller.
     */
    public static String getErrorMessage(final String json) {
        String message = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject jObject = new JSONObject(json);
                if (jObject.get("result") instanceof String) {
                    message = jObject.getString("result");
                } else {
                    final JSONObject jsonObject = jObject.getJSONObject("result");
                    if (jsonObject.isNull("msg")) {
                        message = jsonObject.getString("message");
                    } else {
                        message = jsonObject.getString("msg");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Loads the region's area-of-learning asset into the progress-tracking model. Empty content
     * gives null, while malformed JSON makes Gson throw, since nothing here catches it.
     */
    public static AreaLearning loadAreaLerningProgressTracking(final Context context) {
        final AreaLearning areaLearning;
        final String eyfsS = ParseUtils.loadJSONFromAsset(context, getAreaLerningPath());
        if (!android.text.TextUtils.isEmpty(eyfsS)) {
            areaLearning = new Gson().fromJson(eyfsS, AreaLearning.class);
        } else {
            areaLearning = null;
        }
        return areaLearning;
    }

    /**
     * Reads the region on every call, so a region change takes effect on the next load.
     */
    private static String getAreaLerningPath() {
        String path;
        if (TotalApp.isRegionBritish()) {
            path = Paths.BRITISH_PATH;
        } else {
            path = Paths.SCOTTISH_PATH;
        }
        return path;
    }

    /**
     * isOld true gives the same paths as the no-argument version; false selects BRITISH_PATH_NEW
     * or SCOTTISH_PATH_NEW for the same region.
     */
    private static String getAreaLerningPath(final boolean isOld) {
        String path;
        if (isOld) {
            if (TotalApp.isRegionBritish()) {
                path = Paths.BRITISH_PATH;
            } else {
                path = Paths.SCOTTISH_PATH;
            }
        } else {
            if (TotalApp.isRegionBritish()) {
                path = Paths.BRITISH_PATH_NEW;
            } else {
                path = Paths.SCOTTISH_PATH_NEW;
            }
        }
        return path;
    }

    /**
     * Parses the same region asset as loadAreaLerningProgressTracking, but into the parent-side
     * termly-reports model.
     */
    public static link.parent_side.termly_reports.view.data.AreaLearning loadAreaLerningTermlyReports(final Context context) {
        final link.parent_side.termly_reports.view.data.AreaLearning areaLearning;
        final String eyfsS = ParseUtils.loadJSONFromAsset(context, getAreaLerningPath());
        if (!android.text.TextUtils.isEmpty(eyfsS)) {
            areaLearning = new Gson().fromJson(eyfsS, link.parent_side.termly_reports.view.data.AreaLearning.class);
        } else {
            areaLearning = null;
        }
        return areaLearning;
    }

    /**
     * The caller picks the older or newer asset through getAreaLerningPath(isOld); passing true
     * matches the one-argument overload.
     */
    public static link.parent_side.termly_reports.view.data.AreaLearning loadAreaLerningTermlyReports(final Context context, final boolean isOld) {
        final link.parent_side.termly_reports.view.data.AreaLearning areaLearning;
        final String eyfsS = ParseUtils.loadJSONFromAsset(context, getAreaLerningPath(isOld));
        if (!android.text.TextUtils.isEmpty(eyfsS)) {
            areaLearning = new Gson().fromJson(eyfsS, link.parent_side.termly_reports.view.data.AreaLearning.class);
        } else {
            areaLearning = null;
        }
        return areaLearning;
    }

    /**
     * The COEL asset has one fixed path that does not depend on region; empty content gives null.
     */
    public static DiariesCOEL loadCoels(final Context context) {
        DiariesCOEL areaLearning;
        final String eyfsS = ParseUtils.loadJSONFromAsset(context, Paths.COEL_PATH);
        if (!android.text.TextUtils.isEmpty(eyfsS)) {
            areaLearning = new GsonBuilder().create().fromJson(eyfsS, DiariesCOEL.class);
        } else {
            areaLearning = null;
        }
        return areaLearning;
    }

    /**
     * One-based: 1 is "CL" and 7 is "UTW". Zero, negative numbers and values above 7 give null.
     */
    public static String getEyoType(final int position) {
        switch (position) {
            case 1:
                return "CL";

            case 2:
                return "EAD";

            case 3:
                return "LT";

            case 4:
                return "MT";

            case 5:
                return "PD";

            case 6:
                return "PSED";

            case 7:
                return "UTW";

        }
        return null;
    }

    /**
     * One-based inverse of getEyoNumScot: 1 is "SA" through 8 is "IN"; other positions give null.
     */
    public static String getWellbeingType(final int position) {
        switch (position) {
            case 1:
                return "SA";

            case 2:
                return "HE";

            case 3:
                return "AC";

            case 4:
                return "NU";

            case 5:
                return "AT";

            case 6:
                return "RD";

            case 7:
                return "RB";

            case 8:
                return "IN";
        }
        return null;
    }
}

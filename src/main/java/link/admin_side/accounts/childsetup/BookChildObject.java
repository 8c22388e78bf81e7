/*
 * Holds one child's bookkeeping setup as Gson maps it from JSON: identity and contact text, rate
 * and payment flags, weekly session slots and meals, and it can be passed through Java
 * serialization. Nested static classes give the sub-objects their own shapes, and each also
 * implements Serializable. A few fields are typed Object because their JSON can take more than one
 * form; SecondRates reads hourly_rate either as a Boolean or as a Gson LinkedTreeMap. The name
 * getters return capitalised text, while the raw name fields stay private.
 */
package link.admin_side.accounts.childsetup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class BookChildObject implements Serializable {
    public String chid;
    public String child_image;
    public String child_name;
    private String first_name;
    private String last_name;
    public String education_funding;
    public String birth;
    public String contact;
    public String address;
    /**
     * Kept untyped because its payload is either a Boolean or a JSON object; the object form
     * carries the same keys as BookChildHRate and is read as a map by SecondRates.
     */
    public Object hourly_rate;
    public String rate_ammount;
    public List<List<String>> additional;
    public List<List<String>> vouchers;
    public String reference;
    public String room;
    /**
     * Binds the plain JSON key "session3"; the typed map field for session 3 below uses an
     * underscored name, so the two fields never claim the same JSON key, which Gson would reject.
     */
    @SerializedName(value = "session3")
    public Object sessionObject3;
    @SerializedName(value = "session4")
    public Object sessionObject4;
    @SerializedName(value = "session5")
    public Object sessionObject5;
    public HashMap<String, Object> session2;
    /**
     * The underscored serialized names keep these maps apart from the sessionObject fields above;
     * only JSON carrying exactly these keys fills them.
     */
    @SerializedName(value = "_____session3")
    public HashMap<String, Object> session3;
    @SerializedName(value = "______session4")
    public HashMap<String, Object> session4;
    @SerializedName(value = "_____session5")
    public HashMap<String, Object> session5;

    public BookSession session1;


    public BookChildPayment payment_options;
    public BookChildRate rate;
    public BookChildMeals meals;
    public String type;
    public String id;

    /**
     * WordUtils.capitalize upper-cases the first letter of each whitespace-separated word and
     * leaves the other letters unchanged, so "mary ann" becomes "Mary Ann"; a null name stays
     * null.
     */
    public String getFirst_name() {
        return WordUtils.capitalize(first_name);
    }

    public String getLast_name() {
        return WordUtils.capitalize(last_name);
    }

    /**
     * Flat string slots, one per prefix and weekday, 21 in all, plus a list of extra session maps
     * that Gson fills with whatever keys the JSON holds.
     */
    public static class BookSession implements Serializable {
        public String s11_monday;
        public String s11_tuesday;
        public String s11_wednesday;
        public String s11_thursday;
        public String s11_friday;
        public String s11_saturday;
        public String s11_sunday;

        public String s12_monday;
        public String s12_tuesday;
        public String s12_wednesday;
        public String s12_thursday;
        public String s12_friday;
        public String s12_saturday;
        public String s12_sunday;

        public String s13_monday;
        public String s13_tuesday;
        public String s13_wednesday;
        public String s13_thursday;
        public String s13_friday;
        public String s13_saturday;
        public String s13_sunday;

        public ArrayList<HashMap<String, Object>> additional_session;

    }


    public static class BookChildPayment implements Serializable {
        public String payment_option_1;
        public String payment_option_2;
        public String payment_option_3;
        public String payment_option_4;

    }

    /**
     * SecondRates treats fixed_rate as a flag: "1" ticks the fixed-rate box, and any other
     * non-null value clears it.
     */
    public static class BookChildRate implements Serializable {
        public String fixed_rate;
        public String monthly;
        public String weekly;
    }

    /**
     * Its fields use the same names as the keys SecondRates reads from the map form of
     * hourly_rate, and the same names getData writes back.
     */
    public static class BookChildHRate implements Serializable {
        public String hourly_rate;
        public String hourly_rate2;
        public String hourly_rate3;
        public String hourly_rate4;
        public String hourly_rate5;
        public String max_time;
        public String day_rate;
        public String day_rate2;
        public String before_school;
        public String after_school;
        public String day_rate_type;
        public String school_rate;
    }

    public static class BookChildMealsItem implements Serializable {
        public String breakfast;
        public String morning_snack;
        public String lunch;
        public String afternoon_snack;
        public String dinner;
    }

    /**
     * One meal entry per weekday, plus a separate entry under the invoice key.
     */
    public static class BookChildMeals implements Serializable {
        public BookChildMealsItem mon;
        public BookChildMealsItem tue;
        public BookChildMealsItem wed;
        public BookChildMealsItem thu;
        public BookChildMealsItem fri;
        public BookChildMealsItem sat;
        public BookChildMealsItem sun;
        public BookChildMealsItem invoice;
    }
}

/*
 * Holds the general bookkeeping setup as Gson reads it from the currentSettings object of the
 * server's general setup reply. Nested objects hold the vehicle, meal, sort code and payment
 * fields. Public field names match the JSON keys because Gson binds by field name, so renaming a
 * field breaks the mapping.
 */
package link.admin_side.accounts.generalsetup;

import java.io.Serializable;

/**
 * Every nested class also implements Serializable, because Java serialization of this object fails
 * on any referenced value that is not serializable.
 */
public class BookGeneralObject implements Serializable {
    public String business_name;
    public String address;
    public String telephone;
    public String email;
    public String logo;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives: a string, a number, or a
     * map when the value is an object.
     */
    public Object hourly_rate;
    public String bank_name;
    public String account_number;
    public String account_name;
    public String bank_address;
    public String id;
    public BookVehicle vehicle;
    public String working_hours;
    public String week_start_day;
    public String payment_check;
    public BookPayment payment_options;
    public BookMeals meals;
    public BookSort sort_code;

    public static class BookVehicle implements Serializable {
        public String vehicle_expences;
        public String vehicle_expences_data;
        public String vehicle_mile;
        public String vehicle_mile_data;
    }

    public static class BookMeals implements Serializable {
        /**
         * The m60, m1260 and m12 prefixes repeat across breakfast, morning snack, lunch, afternoon
         * snack and dinner, giving fifteen fields.
         */
        public String m60_breakfast;
        public String m1260_breakfast;
        public String m12_breakfast;
        public String m60_morning_snack;
        public String m1260_morning_snack;
        public String m12_morning_snack;
        public String m60_lunch;
        public String m1260_lunch;
        public String m12_lunch;
        public String m60_afternoon_snack;
        public String m1260_afternoon_snack;
        public String m12_afternoon_snack;
        public String m60_dinner;
        public String m1260_dinner;
        public String m12_dinner;
    }

    public static class BookSort implements Serializable {
        public String sort_code_1;
        public String sort_code_2;
        public String sort_code_3;
    }

    public static class BookPayment implements Serializable {
        public String payment_option_1;
        public String payment_option_2;
        public String payment_option_3;
        public String payment_option_4;
    }

    /**
     * hourly_rate above is declared Object, not this type, so Gson never builds this class while
     * reading BookGeneralObject.
     */
    public static class BookHourlyRate implements Serializable {
        public String currency;
        public String hourly_rate;
        public String hourly_rate2;
        public String hourly_rate3;
        public String hourly_rate4;
        public String hourly_rate5;
        public String after_school;
        public String before_school;
        public String day_rate;
        public String day_rate2;
        public String max_time;
    }
}

package link.parent_side.diary.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Holder of the diary invoice type.
 */
public class DiaryInvoiceItem {

    /**
     * The latest invoice; type is "paid", "unpaid" or "pending", currency an ISO 4217 code.
     */
    public static class DiaryInvoiceElement {

        @SerializedName("id")
        private String id;

        /**
         * Null when the server sends no amount.
         */
        @SerializedName("amount")
        private Double amount;

        @SerializedName("currency")
        private String currency;

        @SerializedName("type")
        private String type;

        /**
         * Invoice date, shown as month and year when no interval is given.
         */
        @SerializedName("date")
        private String date;

        /**
         * Start and end date of the period the invoice covers.
         */
        @SerializedName("dateInterval")
        private List<String> dateInterval;

        /**
         * A number as text, or null.
         */
        @SerializedName("weekNumber")
        private String weekNumber;

        public String getId() {
            return id;
        }

        public Double getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public List<String> getDateInterval() {
            return dateInterval;
        }

        public String getWeekNumber() {
            return weekNumber;
        }
    }
}

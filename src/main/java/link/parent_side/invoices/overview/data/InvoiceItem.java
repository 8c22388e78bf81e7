package link.parent_side.invoices.overview.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoomObject;

/**
 * Gson model of the parent's invoices: bookkeeping/children gives the children ("child"), each
 * with its last invoice, and their rooms ("room"); bookkeeping/child_invoices gives a child's
 * invoices of a year (InnerInvoiceItem). An invoice covers one or more periods (a month, or the weeks of a month).
 */
public class InvoiceItem {

    /**
     * Gson fills these fields by name, so they must match the JSON keys "child" and "room".
     */
    private List<ChildInvoiceItem> child;
    private List<BaseRoomObject> room;

    public List<ChildInvoiceItem> getChild() {
        return child;
    }

    public List<BaseRoomObject> getRoom() {
        return room;
    }

    /**
     * Its relationships carry the child's last invoice.
     */
    public static class ChildInvoiceItem extends BaseChildObject<ChildRelationships> {
    }

    public static class ChildRelationships implements Serializable {

        private InnerInvoiceItem lastInvoice;

        public InnerInvoiceItem getLastInvoice() {
            return lastInvoice;
        }
    }

    /**
     * One invoice: its id, date ("yyyy-MM-dd"), type ("monthly" or weekly) and periods.
     */
    public static class InnerInvoiceItem implements Serializable {

        private String id;
        private String date;
        private String type;
        private List<PeriodInvoiceItem> period;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public List<PeriodInvoiceItem> getPeriod() {
            return period;
        }
    }

    /**
     * One period of an invoice: its first and last day, whether an invoice exists for it
     * ("true"/"false"), its status ("paid", "unpaid", "pending"), total and currency code.
     */
    public static class PeriodInvoiceItem implements Serializable {

        private List<String> dateInterval;
        /**
         * This is a string, not a boolean; compare it with "true".
         */
        private String exists;
        private String status;
        /**
         * The total is kept as the text sent; parse it before doing arithmetic.
         */
        private String generalSum;
        private String currency;

        public List<String> getDateInterval() {
            return dateInterval;
        }

        public String getExists() {
            return exists;
        }

        public String getStatus() {
            return status;
        }

        public String getGeneralSum() {
            return generalSum;
        }

        public String getCurrency() {
            return currency;
        }
    }
}

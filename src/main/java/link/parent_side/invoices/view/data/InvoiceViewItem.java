/*
 * Holds one invoice as Gson reads it. InvoiceViewItem pairs the invoice (InvoiceViewItemInner)
 * with the nursery's BookkeepingGeneral. The invoice reaches its child and the child's ChildSetup
 * through InvoiceRelationships. Its lines fall into childcare periods, a map of MealItem, and
 * charge and credit lists of InvoiceAdditionalItem. The classes only carry data: Gson fills the
 * private fields by their names, and each getter returns the value as read, or null for an object
 * field whose key is absent.
 */
package link.parent_side.invoices.view.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import link.general.models.BaseChildObject;
import link.general.models.BaseRoom;

/**
 * Gson model of one invoice as bookkeeping/get_invoice of the parent API returns it under "data":
 * the invoice with its child and the child's bookkeeping setup, and the nursery's general
 * bookkeeping setup (who bills, and how it can be paid).
 */
public class InvoiceViewItem {

    /**
     * Filled from the "invoice" and "generalSetup" keys; either stays null when its key is
     * missing, and so does everything reached through it.
     */
    private InvoiceViewItemInner invoice;
    private BookkeepingGeneral generalSetup;

    public InvoiceViewItemInner getInvoice() {
        return invoice;
    }

    public BookkeepingGeneral getGeneralSetup() {
        return generalSetup;
    }

    /**
     * Dates come as "yyyy-MM-dd"; money values of the invoice as strings, of its items as numbers.
     */
    public static class InvoiceViewItemInner {

        private String invoiceNumber;
        private String status;
        private String currency;
        private String dateInvoice;
        private String period;
        private String from;
        private String to;
        /**
         * Like the total, these amounts are strings, so any sum with the Double costs of the item
         * classes needs them parsed first.
         */
        private String provision;
        private String nurseryEducationFunding;
        private List<InvoiceChildcareItem> childcare;
        /**
         * A JSON object rather than an array: each key maps to one MealItem. A missing "meals"
         * leaves the map null, not empty.
         */
        private Map<String, MealItem> meals;
        /**
         * Charges and credits share InvoiceAdditionalItem, so only the list an entry sits in tells
         * a charge from a credit.
         */
        private List<InvoiceAdditionalItem> additionalInvoiceCharges;
        private List<InvoiceAdditionalItem> invoiceCredits;
        private String invoiceNotes;
        private String invoiceTotal;
        /**
         * The child and its bookkeeping setup sit under "relationships" rather than on the invoice
         * itself, following the JSON shape.
         */
        private InvoiceRelationships relationships;

        public String getInvoiceNumber() {
            return invoiceNumber;
        }

        public String getStatus() {
            return status;
        }

        public String getCurrency() {
            return currency;
        }

        public String getDateInvoice() {
            return dateInvoice;
        }

        public String getPeriod() {
            return period;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }

        public String getProvision() {
            return provision;
        }

        public String getNurseryEducationFunding() {
            return nurseryEducationFunding;
        }

        public List<InvoiceChildcareItem> getChildcare() {
            return childcare;
        }

        public Map<String, MealItem> getMeals() {
            return meals;
        }

        public List<InvoiceAdditionalItem> getAdditionalInvoiceCharges() {
            return additionalInvoiceCharges;
        }

        public List<InvoiceAdditionalItem> getInvoiceCredits() {
            return invoiceCredits;
        }

        public String getInvoiceNotes() {
            return invoiceNotes;
        }

        public String getInvoiceTotal() {
            return invoiceTotal;
        }

        public InvoiceRelationships getRelationships() {
            return relationships;
        }
    }

    public static class InvoiceRelationships {

        /**
         * The billed child and the setup used to bill it; each is null when its key is missing.
         */
        private ChildInvoiceItem child;
        private ChildSetup childSetup;

        public ChildInvoiceItem getChild() {
            return child;
        }

        public ChildSetup getChildSetup() {
            return childSetup;
        }
    }

    /**
     * The invoiced child, with its room.
     */
    public static class ChildInvoiceItem extends BaseChildObject<ChildRelationships> {
    }

    public static class ChildRelationships implements Serializable {

        /**
         * With Object as the type argument, Gson builds any part typed by that parameter as plain
         * maps, lists, strings, numbers or booleans.
         */
        private BaseRoom<Object> room;

        public BaseRoom<Object> getRoom() {
            return room;
        }
    }

    /**
     * The child's bookkeeping setup: whom the invoice goes to, its standing charges and the ways
     * the parent pays.
     */
    public static class ChildSetup {

        private String address;
        private String contact;
        private String reference;
        /**
         * Standing charges for this child, with the same shape as the invoice's own charge list.
         */
        private List<InvoiceAdditionalItem> additionalInvoiceCharges;
        /**
         * Per-child yes/no flags, unlike BookkeepingGeneral's PaymentOptions, which carries the
         * account and cheque details.
         */
        private PaymentItem paymentOptions;

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getReference() {
            return reference;
        }

        public List<InvoiceAdditionalItem> getAdditionalInvoiceCharges() {
            return additionalInvoiceCharges;
        }

        public PaymentItem getPaymentOptions() {
            return paymentOptions;
        }
    }

    public static class InvoiceChildcareItem {

        private String period;
        private String description;
        /**
         * Boxed Double, so a missing cost stays null, and unboxing it unchecked throws
         * NullPointerException.
         */
        private Double cost;

        public String getPeriod() {
            return period;
        }

        public String getDescription() {
            return description;
        }

        public Double getCost() {
            return cost;
        }
    }

    public static class MealItem {

        /**
         * Primitives, so a missing amount or cost reads as 0, and such an entry looks the same as
         * one sent with zeros.
         */
        private int amount;
        private double cost;

        public int getAmount() {
            return amount;
        }

        public double getCost() {
            return cost;
        }
    }

    public static class InvoiceAdditionalItem {

        private String description;
        /**
         * Boxed like the childcare cost: null when the JSON has no cost.
         */
        private Double cost;

        public String getDescription() {
            return description;
        }

        public Double getCost() {
            return cost;
        }
    }

    /**
     * The ways of payment enabled for the child.
     */
    public static class PaymentItem {

        /**
         * A missing flag reads as false, so that way of payment counts as not enabled.
         */
        private boolean cash;
        private boolean cheque;
        private boolean bankTransfer;
        private boolean card;

        public boolean isCash() {
            return cash;
        }

        public boolean isCheque() {
            return cheque;
        }

        public boolean isBankTransfer() {
            return bankTransfer;
        }

        public boolean isCard() {
            return card;
        }
    }

    /**
     * The nursery that bills.
     */
    public static class BookkeepingGeneral {

        private String company;
        private String address;
        private String phone;
        private String email;
        private PaymentOptions paymentOptions;

        public String getCompany() {
            return company;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public PaymentOptions getPaymentOptions() {
            return paymentOptions;
        }
    }

    public static class PaymentOptions {

        /**
         * Bank account details, the sort code and the cheque text arrive as separate keys; any of
         * them can be null.
         */
        private BankTransfer bankTransferDetails;
        private SortCode sortCode;
        private String paymentByCheque;

        public BankTransfer getBankTransferDetails() {
            return bankTransferDetails;
        }

        public SortCode getSortCode() {
            return sortCode;
        }

        public String getPaymentByCheque() {
            return paymentByCheque;
        }
    }

    public static class BankTransfer {

        private String bankName;
        /**
         * No SerializedName is given, so the JSON key must be spelled bankAdress for this field to
         * be filled.
         */
        private String bankAdress;
        private String accountName;
        private String accountNumber;

        public String getBankName() {
            return bankName;
        }

        public String getBankAdress() {
            return bankAdress;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }
    }

    public static class SortCode {

        /**
         * The sort code comes as three separate string parts, in this order.
         */
        private String sortCode1;
        private String sortCode2;
        private String sortCode3;

        public String getSortCode1() {
            return sortCode1;
        }

        public String getSortCode2() {
            return sortCode2;
        }

        public String getSortCode3() {
            return sortCode3;
        }
    }
}

/*
 * Holds one invoice's dates, ids, team and payment-schedule entry as Gson fills them. After
 * construction it offers only getters. Each nested type also implements Serializable, because Java
 * serialization of the object walks its whole graph and throws NotSerializableException on any
 * member that does not.
 */
package com.solvitec.workingdom.invoiceFragment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One invoice (or proforma invoice) of the members/{slug}/invoices/ list. Travels to
 * PayNowInvoiceAmountDialogActivity as the Serializable "MODEL" extra.
 */
public class Results implements Serializable {
    private String created_at;
    private String invoice_id;
    private String due_date;
    private String id;
    private String invoice;
    private String invoice_date;
    /**
     * Declared as Object, so Gson fills it with its generic map, list, string, number or boolean
     * form, whichever the JSON holds. A caller must check the runtime type before using it.
     */
    private Object location;
    private Team team;
    @SerializedName("entry")
    private EntryInfo entryInfo;
    private String updated_at;

    /**
     * Sets every field at once. Gson can still create instances without calling this constructor.
     */
    public Results(String created_at, String invoice_id, String due_date, String id, String invoice, String invoice_date,
                   Object location, Team team, EntryInfo entryInfo, String updated_at) {
        this.created_at = created_at;
        this.invoice_id = invoice_id;
        this.due_date = due_date;
        this.id = id;
        this.invoice = invoice;
        this.invoice_date = invoice_date;
        this.location = location;
        this.team = team;
        this.entryInfo = entryInfo;
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getId() {
        return id;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public Object getLocation() {
        return location;
    }

    public Team getTeam() {
        return team;
    }

    public EntryInfo getEntryInfo() {
        return entryInfo;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public static class Team implements Serializable {
        private String slug;

        public String getSlug() {
            return slug;
        }
    }

    /**
     * The payment-schedule entry the invoice is for.
     */
    public static class EntryInfo implements Serializable {
        private String id;
        private String type;
        /**
         * The amount due is kept as text exactly as received. Nothing here parses or checks it.
         */
        private String amount_due;
        private String entry_payment_status;
        /**
         * Also an Object, filled with Gson's generic form of whatever JSON the "bill" key holds,
         * or null.
         */
        private Object bill;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getAmount_due() {
            return amount_due;
        }

        public String getEntry_payment_status() {
            return entry_payment_status;
        }

        public Object getBill() {
            return bill;
        }
    }
}

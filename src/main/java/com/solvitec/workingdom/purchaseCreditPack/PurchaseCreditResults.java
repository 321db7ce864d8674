/*
 * Gson model of the credit-pack list response: the results array maps to a list of CreditPacks,
 * each with its own nested Service. The types are Serializable so packs can travel inside
 * CartModel as an intent extra to the detail screen.
 */
package com.solvitec.workingdom.purchaseCreditPack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchaseCreditResults implements Serializable {


    @SerializedName("results")
    private List<CreditPacks> mList = new ArrayList<>();
    /**
     * These fields are unannotated, so Gson matches them by the field names next, count and
     * previous; no getter reads them.
     */
    private String next;
    private int count;
    private String previous;

    public List<CreditPacks> getList() {
        return mList;
    }

    public class Service implements Serializable {

        @SerializedName("name")
        private String serviceName;
        @SerializedName("location_name")
        private String locationName;
        @SerializedName("icon")
        private String serviceIcon;
        @SerializedName("description")
        private String serviceDescription;

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceDescription() {
            return serviceDescription;
        }

        public String getServiceIcon() {
            return serviceIcon;
        }

        public String getLocationName() {
            return locationName;
        }
    }

    public class CreditPacks implements Serializable {

        @SerializedName("slug")
        private String slug;
        @SerializedName("name")
        private String name;
        @SerializedName("num_credits")
        private int numberOfCredits;
        @SerializedName("id")
        private int id;
        /**
         * Price is kept as text. It is parsed with Double.parseDouble wherever totals are
         * computed, and compared with the string "0.0" to show a pack as free.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("price_unit")
        private String priceUnit;
        @SerializedName("service")
        public Service service;
        @SerializedName("validity_in_days")
        private String validityInDays;

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public int getNumberOfCredits() {
            return numberOfCredits;
        }

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getValidityInDays() {
            return validityInDays;
        }

        @SerializedName("is_transferrable")
        private String isTransferable;

        public String getIsTransferable() {
            return isTransferable;
        }
    }
}

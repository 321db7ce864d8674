package com.solvitec.workingdom.purchaseCreditPack;

import java.io.Serializable;

//we will save items added to cart in cart model class
public class CartModel implements Serializable {
    //the Credit pack, its quantity and selection state
    private PurchaseCreditResults.CreditPacks creditPacks;
    /**
     * The quantity of this pack in the cart. CartModel is Serializable so the cart list can be
     * passed as an Intent extra.
     */
    private int counterValue;
    private boolean isSelected;

    public PurchaseCreditResults.CreditPacks getCreditPacks() {
        return creditPacks;
    }

    public void setCreditPacks(PurchaseCreditResults.CreditPacks creditPacks) {
        this.creditPacks = creditPacks;
    }

    public int getCounterValue() {
        return counterValue;
    }

    public void setCounterValue(int counterValue) {
        this.counterValue = counterValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

package com.solvitec.workingdom.purchaseCreditPack;

/**
 * JSON body of APIRequest.purchaseCredit. Nothing in the app builds or sends it, so its fields are
 * not known and none are declared.
 */
public class Example {
}

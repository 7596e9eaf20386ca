package com.pridalio.android.gamebase.base.purchase;

import java.util.List;

/**
 * The outcome of retrying incomplete purchases, as the IAP SDK's JSON carries it.
 */
public class PurchasableRetryTransactionResult {
    /**
     * Either list is null, not empty, when the JSON lacks it.
     */
    public List<PurchasableReceipt> successList;
    public List<PurchasableReceipt> failList;
}

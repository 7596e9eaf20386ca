package com.pridalio.android.gamebase.base.purchase;

/**
 * A paid purchase, as the IAP SDK's JSON carries it.
 */
public class PurchasableReceipt {
    public long itemSeq;
    /**
     * The same float price and currency pair as PurchasableItem.
     */
    public float price;
    public String currency;
    public String paymentSeq;
    public String purchaseToken;
}

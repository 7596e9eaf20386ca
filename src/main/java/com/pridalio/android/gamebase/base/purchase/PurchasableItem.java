package com.pridalio.android.gamebase.base.purchase;

/**
 * An item of the store, as the IAP SDK's JSON carries it.
 */
public class PurchasableItem {
    public long itemSeq;
    public String itemName;
    public String marketId;
    public String marketItemId;
    /**
     * A float, so a price such as 0.99 is stored only approximately.
     */
    public float price;
    public String currency;
}

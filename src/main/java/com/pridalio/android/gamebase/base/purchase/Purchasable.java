/*
 * Contract for a store adapter: init is called first, then initializePurchase configures the
 * adapter. Each request takes the current Activity and answers through a PurchaseCallback, typed
 * by its result: a receipt, a list of receipts, a retry result or a list of items. A failure comes
 * back as a GamebaseException.
 */
package com.pridalio.android.gamebase.base.purchase;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.List;

/**
 * A store that Gamebase sells items through.
 */
public interface Purchasable {

    void init();

    /**
     * The example test calls init and then this method before issuing any request.
     */
    void initializePurchase(String serverPhase, boolean isDebug, long appId, String storeCode, String idpCode);

    void requestPurchase(Activity activity, long purchaseableID, PurchaseCallback<PurchasableReceipt> callback);

    void requestItemListOfNotConsumed(Activity activity, PurchaseCallback<List<PurchasableReceipt>> callback);

    void requestRetryTransaction(Activity activity, PurchaseCallback<PurchasableRetryTransactionResult> callback);

    void requestItemListPurchasable(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);

    void requestItemListAtIAPConsole(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);

    void requestItemListAtMarketConsole(Activity activity, PurchaseCallback<List<PurchasableItem>> callback);

    /**
     * One callback type serves every request; T is the result type, for example
     * List<PurchasableItem> for the item queries.
     */
    interface PurchaseCallback<T> {
        void onSuccess(T result);

        void onError(GamebaseException exception);
    }
}

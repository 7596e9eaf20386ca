/*
 * Stand-in for the IAP SDK's store (billing is not rebuilt). It answers unpaid: a purchase fails as
 * one the user did not pay for, unless a test's own call to markPaid has marked it paid. Items come
 * from a small catalog per app id; answers come later on the main looper, as a store's do.
 */
package com.pridalio.android.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhnent.mobill.api.core.InAppServer;
import com.nhnent.mobill.api.exception.InAppExceptionType;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppPurchase {

    private static final String TAG = "InAppPurchase";

    public interface PurchaseCallback {
        void onCallback(JSONObject result, InAppPurchaseException exception);
    }

    public interface PurchaseListCallback {
        void onCallback(JSONArray result, InAppPurchaseException exception);
    }

    public interface IncompletePurchasesCallback {
        void onCallback(JSONObject result, InAppPurchaseException exception);
    }

    public interface ItemListCallback {
        void onCallback(JSONArray result, InAppPurchaseException exception);
    }

    /** app id: the items of its console, each sold in one market */
    private static final Map<Long, List<JSONObject>> CATALOG = new HashMap<>();

    static {
        List<JSONObject> items = new ArrayList<>();
        items.add(item(1001001, "Gem x10", "GG", "gem_10", 0.99, "USD"));
        items.add(item(1001002, "Gem x100", "GG", "gem_100", 8.99, "USD"));
        items.add(item(1001003, "Gem x10", "ONESTORE", "gem_10_onestore", 1100, "KRW"));
        CATALOG.put(1001L, items);
    }

    /** user id: the item seqs paid for and not yet delivered */
    private static final Map<String, List<Long>> PAID = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** user id: delivered purchases not yet consumed */
    private final Map<String, JSONArray> mPurchases = new HashMap<>();
    private long mAppId;
    private String mMarketId;
    private String mUserId;

    private static JSONObject item(long itemSeq, String name, String marketId, String marketItemId, double price, String currency) {
        try {
            return new JSONObject().put("itemSeq", itemSeq).put("itemName", name).put("marketId", marketId)
                    .put("marketItemId", marketItemId).put("price", price).put("currency", currency);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * For tests only: marks the next purchase of the item by the user as paid.
     */
    public static void markPaid(String userId, long itemSeq) {
        synchronized (PAID) {
            if (!PAID.containsKey(userId)) {
                PAID.put(userId, new ArrayList<Long>());
            }
            PAID.get(userId).add(itemSeq);
        }
    }

    /**
     * Only logged: the real SDK's phase chooses which billing server to use, but here every answer
     * comes from this process.
     */
    public void registerServerPhase(InAppServer server) {
        Log.d(TAG, "registerServerPhase(" + server + ")");
    }

    public void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode(" + debug + ")");
    }

    public void registerAppId(long appId) {
        mAppId = appId;
    }

    public void registerMarketId(String marketId) {
        mMarketId = marketId;
    }

    public void registerUserId(String userId) {
        mUserId = userId;
    }

    private List<JSONObject> consoleItems() {
        List<JSONObject> items = CATALOG.get(mAppId);
        return items == null ? new ArrayList<JSONObject>() : items;
    }

    private List<JSONObject> marketItems() {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : consoleItems()) {
            if (item.optString("marketId").equals(mMarketId)) {
                items.add(item);
            }
        }
        return items;
    }

    private static JSONObject find(List<JSONObject> items, long itemSeq) {
        for (JSONObject item : items) {
            if (item.optLong("itemSeq") == itemSeq) {
                return item;
            }
        }
        return null;
    }

    private JSONObject deliver(JSONObject item) throws JSONException {
        JSONObject receipt = new JSONObject().put("itemSeq", item.getLong("itemSeq"))
                .put("price", item.getDouble("price")).put("currency", item.getString("currency"))
                .put("paymentSeq", UUID.randomUUID().toString()).put("purchaseToken", UUID.randomUUID().toString());
        if (!mPurchases.containsKey(mUserId)) {
            mPurchases.put(mUserId, new JSONArray());
        }
        mPurchases.get(mUserId).put(receipt);
        return receipt;
    }

    private InAppPurchaseException notRegistered() {
        return mAppId == 0 ? new InAppPurchaseException(InAppExceptionType.INAPP_NOT_INITIALIZED_ERROR) : null;
    }

    /**
     * Unlike a real store, no payment screen is shown and activity is ignored. The item must be
     * sold in the registered market, and the purchase succeeds only if markPaid queued that item
     * for this user; otherwise it fails as USER_CANCEL. Each mark is used up by one purchase.
     */
    public void requestPurchase(Activity activity, long itemSeq, final PurchaseCallback callback) {
        InAppPurchaseException error = notRegistered();
        JSONObject receipt = null;
        JSONObject item = find(marketItems(), itemSeq);
        if (error == null && item == null) {
            error = new InAppPurchaseException(InAppExceptionType.INAPP_ITEM_NOT_FOUND_ERROR);
        } else if (error == null) {
            synchronized (PAID) {
                List<Long> paid = PAID.get(mUserId);
                if (paid != null && paid.remove(Long.valueOf(itemSeq))) {
                    try {
                        receipt = deliver(item);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    error = new InAppPurchaseException(InAppExceptionType.USER_CANCEL);
                }
            }
        }
        final JSONObject result = receipt;
        final InAppPurchaseException exception = error;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(result, exception);
            }
        });
    }

    public void queryPurchases(Activity activity, final PurchaseListCallback callback) {
        final InAppPurchaseException error = notRegistered();
        final JSONArray purchases = mPurchases.containsKey(mUserId) ? mPurchases.get(mUserId) : new JSONArray();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(error == null ? purchases : null, error);
            }
        });
    }

    /**
     * No store is asked: every item still marked paid for the user is delivered at once, and those
     * marks are cleared.
     */
    public void processesIncompletePurchases(Activity activity, final IncompletePurchasesCallback callback) {
        final InAppPurchaseException error = notRegistered();
        final JSONObject result = new JSONObject();
        if (error == null) {
            JSONArray success = new JSONArray();
            JSONArray fail = new JSONArray();
            synchronized (PAID) {
                List<Long> paid = PAID.remove(mUserId);
                try {
                    for (long itemSeq : paid == null ? new ArrayList<Long>() : paid) {
                        JSONObject item = find(consoleItems(), itemSeq);
                        if (item != null) {
                            success.put(deliver(item));
                        } else {
                            fail.put(new JSONObject().put("itemSeq", itemSeq));
                        }
                    }
                    result.put("successList", success).put("failList", fail);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(error == null ? result : null, error);
            }
        });
    }

    /**
     * The item lists come from the fixed catalog, not from a server, so an app id that is not in
     * it gets an empty list.
     */
    private void answer(final List<JSONObject> items, final ItemListCallback callback) {
        final InAppPurchaseException error = notRegistered();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(error == null ? new JSONArray(items) : null, error);
            }
        });
    }

    public void queryItems(Activity activity, ItemListCallback callback) {
        answer(marketItems(), callback);
    }

    public void queryTCConsoleItems(Activity activity, ItemListCallback callback) {
        answer(consoleItems(), callback);
    }
}

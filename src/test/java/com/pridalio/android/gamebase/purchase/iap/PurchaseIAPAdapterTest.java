/*
 * Robolectric tests for PurchaseIAPAdapter running over InAppPurchase. setUp initialises the
 * adapter for phase alpha, app 1001, store code "GG" and a random user. InAppPurchase.markPaid
 * seeds the items that a purchase or retry then finds paid. Each request hands over an Answer that
 * records the callback, and settle idles the main looper so posted callbacks arrive. Errors read
 * without settling show which failures are reported at once.
 */
package com.pridalio.android.gamebase.purchase.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.Purchasable.PurchaseCallback;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.iap.InAppPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PurchaseIAPAdapterTest {

    private static final long APP_ID = 1001;

    /**
     * JUnit builds a fresh test instance for each test, so each test gets a new adapter.
     */
    private final PurchaseIAPAdapter adapter = new PurchaseIAPAdapter();
    /**
     * A new random user for each test instance; both initializePurchase and markPaid take it.
     */
    private final String user = UUID.randomUUID().toString();
    private Activity activity;

    /**
     * Keeps whatever onSuccess or onError last delivered; both fields stay null until a callback
     * has run.
     */
    static class Answer<T> implements PurchaseCallback<T> {
        T result;
        GamebaseException error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onError(GamebaseException error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.init();
        adapter.initializePurchase("alpha", true, APP_ID, "GG", user);
    }

    private static <T> Answer<T> settle(Answer<T> answer) {
        // Runs the callbacks posted to the main looper and returns the same answer for chaining.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Does not settle, so the caller chooses whether to idle; an error present before idling was
     * delivered immediately.
     */
    private Answer<PurchasableReceipt> purchase(long itemSeq) {
        Answer<PurchasableReceipt> answer = new Answer<>();
        adapter.requestPurchase(activity, itemSeq, answer);
        return answer;
    }

    private Answer<List<PurchasableItem>> marketItems() {
        Answer<List<PurchasableItem>> answer = new Answer<>();
        adapter.requestItemListPurchasable(activity, answer);
        return settle(answer);
    }

    @Test
    public void initializePurchaseRegistersPhaseAppMarketAndUser() {
        adapter.initializePurchase("beta", false, APP_ID, "ONESTORE", user);
        adapter.initializePurchase("production", false, APP_ID, "", user);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InAppPurchase");
        // Items 0, 2 and 4 are the phase lines of the three initializePurchase calls (setUp's and
        // these two), so each call logs two lines here; "production" registers as REAL.
        assertEquals("registerServerPhase(ALPHA)", logs.get(0).msg);
        assertEquals("registerServerPhase(BETA)", logs.get(2).msg);
        assertEquals("registerServerPhase(REAL)", logs.get(4).msg);
        // the empty store code left the ONESTORE market registered
        assertEquals(1001003, marketItems().result.get(0).itemSeq);
    }

    @Test
    public void requestPurchaseAnswersUnpaidUnlessMarkedPaid() {
        // An unpaid item fails with 4002 once the looper has run.
        assertEquals(4002, settle(purchase(1001001)).error.getCode());

        InAppPurchase.markPaid(user, 1001001);
        Answer<PurchasableReceipt> paid = purchase(1001001);
        // Started while the paid purchase is still unsettled, 1001002 fails at once with 4003
        // instead of the 4002 an unpaid item gets.
        assertEquals(4003, purchase(1001002).error.getCode());
        PurchasableReceipt receipt = settle(paid).result;
        assertEquals(1001001, receipt.itemSeq);
        assertEquals("USD", receipt.currency);

        // With store code "ts", a purchase fails at once with 4201 and the item list also answers
        // 4201.
        adapter.initializePurchase("alpha", true, APP_ID, "ts", user);
        Answer<PurchasableReceipt> refused = purchase(1001001);
        assertEquals(4201, refused.error.getCode());
        assertEquals(4201, marketItems().error.getCode());
    }

    @Test
    public void itemListsComeFromTheCatalog() {
        List<PurchasableItem> market = marketItems().result;
        // The GG market list has two items; the second is "Gem x100" priced at 8.99.
        assertEquals(2, market.size());
        assertEquals("Gem x100", market.get(1).itemName);
        assertEquals(8.99f, market.get(1).price, 0.001f);

        Answer<List<PurchasableItem>> console = new Answer<>();
        adapter.requestItemListAtIAPConsole(activity, console);
        // The console list has three items, one more than the GG market list.
        assertEquals(3, settle(console).result.size());

        Answer<List<PurchasableItem>> marketConsole = new Answer<>();
        adapter.requestItemListAtMarketConsole(activity, marketConsole);
        assertEquals("gem_10", settle(marketConsole).result.get(0).marketItemId);
    }

    @Test
    public void notConsumedAndRetryTransaction() {
        InAppPurchase.markPaid(user, 1001002);
        // The purchase of 1001002 is settled before the retry; 1001003 and 99 are marked paid but
        // never bought.
        settle(purchase(1001002));
        InAppPurchase.markPaid(user, 1001003);
        InAppPurchase.markPaid(user, 99);

        Answer<PurchasableRetryTransactionResult> retry = new Answer<>();
        adapter.requestRetryTransaction(activity, retry);
        PurchasableRetryTransactionResult result = settle(retry).result;
        // The retry lists 1001003 as a success and 99 as a failure.
        assertEquals(1001003, result.successList.get(0).itemSeq);
        assertEquals(99, result.failList.get(0).itemSeq);

        Answer<List<PurchasableReceipt>> notConsumed = new Answer<>();
        adapter.requestItemListOfNotConsumed(activity, notConsumed);
        List<PurchasableReceipt> receipts = settle(notConsumed).result;
        // The settled purchase of 1001002 appears first among the two unconsumed receipts.
        assertEquals(2, receipts.size());
        assertEquals(1001002, receipts.get(0).itemSeq);
    }

    @Test
    public void storeFailuresMapToGamebaseErrors() {
        // Buying 1001003 in the GG market fails with 4201, and its cause carries the store's 2002.
        GamebaseException notSold = settle(purchase(1001003)).error;
        assertEquals(4201, notSold.getCode());
        assertEquals(2002, ((GamebaseException) notSold.getCause()).getCode());

        // Re-initialising with app id 0 makes the unconsumed list fail with a cause of 2001 and
        // leaves no result.
        adapter.initializePurchase("alpha", true, 0, "GG", user);
        Answer<List<PurchasableReceipt>> notConsumed = new Answer<>();
        adapter.requestItemListOfNotConsumed(activity, notConsumed);
        assertEquals(2001, ((GamebaseException) settle(notConsumed).error.getCause()).getCode());
        assertNull(notConsumed.result);
    }
}

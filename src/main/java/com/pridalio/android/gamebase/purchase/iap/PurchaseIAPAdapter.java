/*
 * Adapts the Purchasable contract to the in-app purchase SDK reached through
 * InAppPurchases.InAppPurchase, which initializePurchase configures with server phase, debug flag,
 * app id, market id and user id before the request methods are used. Each request method first
 * rejects the store code "TS", then starts an asynchronous SDK query. In the query's callback,
 * getResultError turns an SDK exception into a GamebaseException, a null result is rejected, and
 * otherwise the JSON result is converted to text and parsed into a Gamebase value type.
 * requestPurchase also blocks overlapping purchases through a static busy flag shared by every
 * instance.
 */
package com.pridalio.android.gamebase.purchase.iap;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.nhnent.mobill.api.core.InAppServer;
import com.nhnent.mobill.api.exception.InAppExceptionType;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.Purchasable;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.iap.InAppPurchase;
import com.pridalio.android.iap.InAppPurchases;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseIAPAdapter implements Purchasable {
	
	/**
	 * Short class name used only as the log tag.
	 */
	private static final String TAG = PurchaseIAPAdapter.class.getSimpleName();
	/**
	 * Fully qualified class name passed as the error domain of every GamebaseError this adapter
	 * creates, so callers can tell which module produced an error.
	 */
	private static final String DOMAIN = PurchaseIAPAdapter.class.getCanonicalName();

	/**
	 * Null until initializePurchase runs; isStoreCodeIsOneStoreV16 reads it, so before
	 * initialization no store code is rejected.
	 */
	private String mStoreCode = null;

	/**
	 * Initialize adapter.
	 */
	@Override
	public void init() {
		// Logs a fixed adapter version string and the version the SDK reports, so a log shows
		// which pair was loaded.
		Logger.d(TAG, "Purchase IAP Adapter Version: 1.14.1");
		Logger.d(TAG, "TOAST Cloud IAP SDK Version: " + InAppPurchases.getSdkVersion());
	}

	@Override
	public void initializePurchase(@NonNull String serverPhase, boolean isDebug, long appId, @NonNull String storeCode, @NonNull String idpCode) {
		Logger.d(TAG, "initializePurchase(" + serverPhase + ", " + isDebug + ", " + appId + ", " + storeCode + ", " + idpCode + ")");

		// The switch is case-sensitive and has no error branch, so anything other than exactly
		// "alpha" or "beta" selects REAL; for example "Alpha" or "real" both give REAL.
		InAppServer inAppServer;
		switch (serverPhase) {
			case "alpha":
				inAppServer = InAppServer.ALPHA;
				break;
			case "beta":
				inAppServer = InAppServer.BETA;
				break;
			default:
				inAppServer = InAppServer.REAL;
				break;
		}
		
		// These SDK registration calls store global settings, so they apply to every later request
		// method, whichever adapter instance makes the call.
		InAppPurchases.InAppPurchase.registerServerPhase(inAppServer);
		InAppPurchases.InAppPurchase.setDebugMode(isDebug);
		InAppPurchases.InAppPurchase.registerAppId(appId);
		
		// An empty or null store code skips market registration; a failure during registration is
		// logged and swallowed, so the user id is still registered and the store code is still
		// kept below.
		try {
			if (!TextUtils.isEmpty(storeCode)) {
				InAppPurchases.InAppPurchase.registerMarketId(storeCode);
			}
		} catch (Exception e) {
			Logger.e(TAG, "[Exception] InAppPurchases.InAppPurchase.registerMarketId(" + storeCode + ") : " + e.getMessage());
		}

		InAppPurchases.InAppPurchase.registerUserId(idpCode);
		
		// Kept even when empty or when registerMarketId failed, because the request methods test
		// this value rather than the SDK state.
		mStoreCode = storeCode;
	}

	/**
	 * Static, so one purchase in progress blocks requestPurchase on all instances of this adapter;
	 * it is read and written only through the two synchronized accessors below, which lock on the
	 * class.
	 */
	private static boolean IS_PROCESSING_PURCHASE = false;

	private static synchronized boolean getIsProcessingPurchase() {
		return IS_PROCESSING_PURCHASE;
	}

	private static synchronized void setIsProcessingPurchase(boolean isProcessing) {
		IS_PROCESSING_PURCHASE = isProcessing;
	}

	@Override
	public void requestPurchase(@NonNull final Activity activity, long purchaseableID, @NonNull final PurchaseCallback<PurchasableReceipt> callback) {
		Logger.d(TAG, "requestPurchase(" + purchaseableID + ")");
		
		// The busy check runs before the store-code check, so a second call during a purchase gets
		// code 4003 even for a rejected store, and a rejected store never sets the flag.
		if (getIsProcessingPurchase()) {
			Logger.w(TAG, "Not finished previous purchasing yet.");
			callback.onError(GamebaseError.newError(DOMAIN, 4003));
			return;
		}

		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}

		// Set only after both early exits, so an early error return never leaves the flag stuck at
		// true.
		setIsProcessingPurchase(true);

		InAppPurchases.InAppPurchase.requestPurchase(activity, purchaseableID, new InAppPurchase.PurchaseCallback() {
			@Override
			public void onCallback(JSONObject result, InAppPurchaseException exception) {
				Logger.d(TAG, "requestPurchase.onCallback()");
				
				// Every branch below clears the busy flag before invoking the callback, so code
				// inside onError or onSuccess may start a new purchase right away.
				GamebaseException error = getResultError(exception);
				
				if (error != null) {
					setIsProcessingPurchase(false);
					callback.onError(error);
				} else if (result == null) {
					Logger.w(TAG, "exception/result : null");
					setIsProcessingPurchase(false);
					callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONObject)' is null!"));
				} else {
					Logger.i(TAG, "result : " + result.toString());

					PurchasableReceipt purchasableReceipt;

					try {
						// The anonymous TypeToken subclass carries the full generic type to the
						// Gson-based parser; the JSONObject is converted to text first because the
						// parser reads a string.
						purchasableReceipt = ValueObject.fromJson(result.toString(), new TypeToken<PurchasableReceipt>(){}.getType());
					} catch (Exception e) {
						setIsProcessingPurchase(false);
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the PurchasableReceipt instance!"));
						return;
					}

					setIsProcessingPurchase(false);
					callback.onSuccess(purchasableReceipt);
				}
			}
		});
	}

	@Override
	public void requestItemListOfNotConsumed(@NonNull Activity activity, @NonNull final PurchaseCallback<List<PurchasableReceipt>> callback) {
		Logger.d(TAG, "requestItemListOfNotConsumed()");

		// The same "TS" rejection as in requestPurchase, but this query does not use the busy
		// flag, so it can run while a purchase is in progress.
		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}

		// Lists purchases the SDK reports as not yet consumed; an empty JSONArray parses to an
		// empty list and is returned as success, while only a null array is an error.
		InAppPurchases.InAppPurchase.queryPurchases(activity, new InAppPurchase.PurchaseListCallback() {
			@Override
			public void onCallback(JSONArray result, InAppPurchaseException exception) {
				Logger.d(TAG, "requestItemListOfNotConsumed.onCallback()");
				
				GamebaseException error = getResultError(exception);
				
				if (error != null) {
					callback.onError(error);
				} else if (result == null) {
					Logger.w(TAG, "exception/result : null");
					callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
				} else {
					Logger.i(TAG, "result : " + result.toString());

					List<PurchasableReceipt> purchasableReceiptList;

					try {
						purchasableReceiptList = ValueObject.fromJson(result.toString(), new TypeToken<List<PurchasableReceipt>>(){}.getType());
					} catch (Exception e) {
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableReceipt' instance!"));
						return;
					}

					callback.onSuccess(purchasableReceiptList);
				}
			}
		});
	}

	@Override
	public void requestRetryTransaction(@NonNull Activity activity, @NonNull final PurchaseCallback<PurchasableRetryTransactionResult> callback) {
		Logger.d(TAG, "requestRetryTransaction()");

		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}
		// Asks the SDK to process incomplete purchases and reports the single JSON object it
		// returns as a PurchasableRetryTransactionResult.
		InAppPurchases.InAppPurchase.processesIncompletePurchases(activity, new InAppPurchase.IncompletePurchasesCallback() {
			@Override
			public void onCallback(JSONObject result, InAppPurchaseException exception) {
				Logger.d(TAG, "requestRetryTransaction.onCallback()");
				
				GamebaseException error = getResultError(exception);
				
				if (error != null) {
					callback.onError(error);
				} else if (result == null) {
					Logger.w(TAG, "exception/result : null");
					callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONObject)' is null!"));
				} else {
					Logger.i(TAG, "result : " + result.toString());

					PurchasableRetryTransactionResult purchasableRetryTransactionResult;

					try {
						purchasableRetryTransactionResult = ValueObject.fromJson(result.toString(), new TypeToken<PurchasableRetryTransactionResult>(){}.getType());
					} catch (Exception e) {
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the PurchasableRetryTransactionResult instance!"));
						return;
					}

					callback.onSuccess(purchasableRetryTransactionResult);
				}
			}
		});
	}

	@Override
	public void requestItemListPurchasable(@NonNull final Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
		Logger.d(TAG, "requestItemListPurchasable()");

		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}

		// Only exceptions thrown while starting queryItems are caught here; errors reported
		// through the callback take the usual onError path.
		try {
			// Same SDK query and parsing as requestItemListAtMarketConsole, so both methods return
			// the same items.
			InAppPurchases.InAppPurchase.queryItems(activity, new InAppPurchase.ItemListCallback() {
				@Override
				public void onCallback(JSONArray result, InAppPurchaseException exception) {
					Logger.d(TAG, "requestItemListPurchasable.onCallback()");

					GamebaseException error = getResultError(exception);

					if (error != null) {
						callback.onError(error);
					} else if (result == null) {
						Logger.w(TAG, "exception/result : null");
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
					} else {
						Logger.i(TAG, "result : " + result.toString());

						List<PurchasableItem> purchasableItemList;

						try {
							purchasableItemList = ValueObject.fromJson(result.toString(), new TypeToken<List<PurchasableItem>>(){}.getType());
						} catch (Exception e) {
							callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
							return;
						}

						callback.onSuccess(purchasableItemList);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void requestItemListAtIAPConsole(@NonNull Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
		Logger.d(TAG, "requestItemListAtIAPConsole()");

		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}

		// Uses queryTCConsoleItems rather than queryItems, so this list comes from a different SDK
		// query than the two queryItems-based methods.
		InAppPurchases.InAppPurchase.queryTCConsoleItems(activity, new InAppPurchase.ItemListCallback() {
			@Override
			public void onCallback(JSONArray result, InAppPurchaseException exception) {
				Logger.d(TAG, "requestItemListAtIAPConsole.onCallback()");
				
				GamebaseException error = getResultError(exception);
				
				if (error != null) {
					callback.onError(error);
				} else if (result == null) {
					Logger.w(TAG, "exception/result : null");
					callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
				} else {
					Logger.i(TAG, "result : " + result.toString());

					List<PurchasableItem> purchasableItemList;

					try {
						purchasableItemList = ValueObject.fromJson(result.toString(), new TypeToken<List<PurchasableItem>>(){}.getType());
					} catch (Exception e) {
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
						return;
					}

					callback.onSuccess(purchasableItemList);
				}
			}
		});
	}

	@Override
	public void requestItemListAtMarketConsole(@NonNull Activity activity, @NonNull final PurchaseCallback<List<PurchasableItem>> callback) {
		Logger.d(TAG, "requestItemListAtMarketConsole()");

		if (isStoreCodeIsOneStoreV16()) {
			callback.onError(GamebaseError.newErrorWithAppendMessage(
					DOMAIN, 4201,
					"Gamebase does not support OneStore v16 and before. Please use the OneStore v17 module.(use the \"iap-onestore-xxx.aar\")"));
			return;
		}

		InAppPurchases.InAppPurchase.queryItems(activity, new InAppPurchase.ItemListCallback() {
			@Override
			public void onCallback(JSONArray result, InAppPurchaseException exception) {
				Logger.d(TAG, "requestItemListAtMarketConsole.onCallback()");
				
				GamebaseException error = getResultError(exception);
				
				if (error != null) {
					callback.onError(error);
				} else if (result == null) {
					Logger.w(TAG, "exception/result : null");
					callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "The 'result(JSONArray)' is null!"));
				} else {
					Logger.i(TAG, "result : " + result.toString());

					List<PurchasableItem> purchasableItemList;

					try {
						purchasableItemList = ValueObject.fromJson(result.toString(), new TypeToken<List<PurchasableItem>>(){}.getType());
					} catch (Exception e) {
						callback.onError(GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "Can't parse the JSON data to the list of the 'PurchasableItem' instance!"));
						return;
					}

					callback.onSuccess(purchasableItemList);
				}
			}
		});
	}

	/**
	 * Maps an SDK exception to a GamebaseException, or returns null when there is none. It scans
	 * InAppExceptionType.values() for the first type whose error code equals the exception's code.
	 * Example: if the code equals USER_CANCEL's code, the result is code 4002, and forced
	 * termination also gives 4002.
	 */
	private GamebaseException getResultError(InAppPurchaseException exception) {
		if (exception == null) {
			return null;
		}
		
		try {
			int errorCode = exception.getErrorCode();
			
			for (InAppExceptionType errorType : InAppExceptionType.values()) {
				if (errorType.getErrorCode() == errorCode) {
					// Cancel and forced termination share 4002, and insufficient cash gives 4004,
					// so callers can tell these cases apart from general failures.
					if (errorType == InAppExceptionType.USER_CANCEL) {
						Logger.d(TAG, "User canceled purchase.");

						return GamebaseError.newError(DOMAIN, 4002);
					} else if (errorType == InAppExceptionType.FORCED_TERMINATION_ERROR) {
						Logger.d(TAG, "Activity has been forcibly terminated.");

						return GamebaseError.newError(DOMAIN, 4002);
					} else if (errorType == InAppExceptionType.INAPP_ONGATE_CASH_INSUFFICIENT_ERROR) {
						Logger.w(TAG, "Ongate cash is insufficient.");

						return GamebaseError.newError(DOMAIN, 4004);
					} else {
						Logger.w(TAG, "[InAppPurchaseException] errorType : " + errorType.getMessage() + ", exception : " + exception.getMessage());

						// Any other matched type gives 4201 with the type's message appended, and
						// the original SDK code and message are kept in a nested GamebaseException
						// whose domain is the SDK exception's class name.
						return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, errorType.getMessage(), new GamebaseException(InAppPurchaseException.class.getSimpleName(), errorCode, exception.getMessage(), exception));
					}
				}
			}
		} catch (Exception e) {
			// Reached if reading or matching the error code throws; the SDK exception is still
			// attached so its details are not lost.
			return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "There is not errorCode in the InAppPurchaseException : " + e.getLocalizedMessage(), exception);
		}
		
		// A code that matches no InAppExceptionType falls through the loop and is reported as 4201
		// with the exception attached.
		return GamebaseError.newErrorWithAppendMessage(DOMAIN, 4201, "There is not defined errorType in the InAppPurchaseErrorType.", exception);
	}

	/**
	 * A two-outcome callback with the same success and error shape as the purchase callbacks, but
	 * it returns no value.
	 */
	public interface PermissionCheckCallback {
		void onSuccess();
		void onError(GamebaseException error);
	}
	
	private boolean isStoreCodeIsOneStoreV16() {
        // The comparison ignores case, so "ts" and "Ts" are rejected as well; a null store code,
        // as before initialization, is never rejected.
        return mStoreCode != null && mStoreCode.equalsIgnoreCase("TS");
	}
}

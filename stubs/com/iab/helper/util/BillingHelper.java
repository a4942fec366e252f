// Stand-in for the Google Play billing helper (com.iab.helper.util, not served). Google Play is a
// billing service that can't be had here: this plain stand-in answers "unpaid" (a purchase flow
// ends without a purchase) unless a test's own call approves the next purchase. Results arrive on
// the main thread; the purchase flow's result comes back through the game's onActivityResult
// (handleActivityResult), as the real flow's does.
package com.iab.helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
	private static boolean unavailableNext;
	private static String approvedGoogleOrderId;
	private static String approvedToken;
	private static int consumeFailureNext = IabResult.OK;
	/** purchases bought and not consumed yet (what the Play store would keep) */
	private static final List<JsonContainer> owned = new ArrayList<JsonContainer>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setUp;
	private boolean disposed;
	private int pendingRequestCode = -1;
	private String pendingSku;
	private String pendingPayload;
	private OnPurchaseFinishedListener pendingListener;

	/**
	 * The context is ignored and no billing service is bound, while the Play billing helper
	 * connects to Google Play's billing service during setup.
	 */
	public BillingHelper(Context context) {
	}

	/** Test hook: the next setup finds billing unavailable. */
	public static void failNextSetup() {
		unavailableNext = true;
	}

	/** Test hook: the next purchase flow is paid, with this Google order id and token. */
	public static void approveNextPurchase(String googleOrderId, String token) {
		approvedGoogleOrderId = googleOrderId;
		approvedToken = token;
	}

	/** Test hook: the next consume fails with this response code. */
	public static void failNextConsume(int response) {
		consumeFailureNext = response;
	}

	/**
	 * The body is empty, so nothing is ever logged, while the Play billing helper switches its
	 * debug logging on or off with this flag.
	 */
	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		final boolean available = !unavailableNext;
		unavailableNext = false;
		setUp = available;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!disposed) {
					listener.onSetupFinished(available ? new IabResult(IabResult.OK, "Setup successful.")
							: new IabResult(IabResult.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
				}
			}
		});
	}

	public void dispose() {
		disposed = true;
		setUp = false;
	}

	/**
	 * Starts the purchase screen for sku; its result comes back through handleActivityResult with
	 * requestCode.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload) {
		if (!setUp) {
			listener.onPurchaseFinished(new IabResult(IabResult.BILLING_UNAVAILABLE, "Billing not set up."), null);
			return;
		}
		pendingRequestCode = requestCode;
		pendingSku = sku;
		pendingPayload = payload;
		pendingListener = listener;
		activity.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
				.putExtra("sku", sku).putExtra("developerPayload", payload), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != pendingRequestCode || pendingListener == null) {
			return false;
		}
		OnPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		pendingRequestCode = -1;
		// Payment here depends only on approveNextPurchase and RESULT_OK; with Play the outcome is
		// the store's answer, with a signed purchase.
		if (approvedToken == null || resultCode != Activity.RESULT_OK) {
			listener.onPurchaseFinished(new IabResult(IabResult.USER_CANCELED, "Purchase not completed."), null);
			return true;
		}
		JsonContainer purchase = new JsonContainer();
		try {
			purchase.fromJson(new JSONObject().put("orderId", approvedGoogleOrderId).put("productId", pendingSku)
					.put("purchaseToken", approvedToken).put("developerPayload", pendingPayload)
					.put("purchaseTime", System.currentTimeMillis()));
		} catch (JSONException e) {
			listener.onPurchaseFinished(new IabResult(IabResult.ERROR, e.getMessage()), null);
			return true;
		}
		approvedToken = null;
		approvedGoogleOrderId = null;
		owned.add(purchase);
		listener.onPurchaseFinished(new IabResult(IabResult.OK, "Success"), purchase);
		return true;
	}

	public void consumeAsync(final JsonContainer purchase, final OnConsumeFinishedListener listener) {
		final int response = consumeFailureNext;
		consumeFailureNext = IabResult.OK;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (response == IabResult.OK) {
					owned.remove(purchase);
					listener.onConsumeFinished(purchase, new IabResult(IabResult.OK, "Successful consume of sku "
							+ purchase.getSku()));
				} else {
					listener.onConsumeFinished(purchase, new IabResult(response, "Error consuming sku "
							+ purchase.getSku()));
				}
			}
		});
	}

	/**
	 * Only purchases made through this stub in this process are reported, from a static in-memory
	 * list, while Play returns the account's unconsumed purchases.
	 */
	public void queryInventoryAsync(final List skus, final OnInventoryFinishedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<JsonContainer> result = new ArrayList<JsonContainer>();
				for (JsonContainer purchase : owned) {
					if (skus == null || skus.contains(purchase.getSku())) {
						result.add(purchase);
					}
				}
				listener.onInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), result);
			}
		});
	}
}

/*
 * Singleton that runs an in-app billing purchase from order request to consumption. requestPayment
 * gets an order id through OrderRequest, and OrderRequestCallback then launches the purchase flow
 * with request code 1234. That flow's result has to be forwarded through handleActivityResult.
 * While a purchase waits to be consumed it is kept in shared preferences as a JSON object keyed by
 * developer payload, and PurchaseFinishedListener deletes it once consumption succeeds. Both
 * getInstance variants rebuild the helper whenever the activity changes, which resets ready to
 * false.
 */
package com.bralaro.payment.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.iab.helper.util.JsonContainer;
import com.iab.helper.util.OnConsumeFinishedListener;
import com.iab.helper.util.OnPurchaseFinishedListener;
import com.iab.helper.util.OnSetupFinishedListener;
import com.bralaro.account.ClickReporter;
import com.bralaro.define.DeviceInfo;
import com.bralaro.define.PaymentParam;
import com.bralaro.payment.OrderRequest;
import com.bralaro.payment.PaymentManager;
import com.bralaro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabManager {

    /**
     * Cleared at the start of every setupHelper call, so any payment requested during a rebuild is
     * refused.
     */
    boolean ready;
    /**
     * Also the Context for the shared-preference reads and writes in storePurchase, forgetPurchase
     * and pendingPurchases.
     */
    Activity activity;

    com.iab.helper.util.BillingHelper iabHelper;

    /**
     * Replaced only by the two-argument getInstance, when the activity changes or the list held so
     * far is null or empty.
     */
    List skus;

    private static IabManager instance;

    public static synchronized IabManager getInstance(Activity activity) {
        if (instance == null) {
            DeviceInfo.getInstance(activity);
            // The instance is built with a null activity, so for any non-null activity the check
            // below passes and the first call always sets up the helper.
            instance = new IabManager(null);
        }

        if (instance.activity != activity) {
            instance.activity = activity;
            instance.setupHelper(true);
        }
        return instance;
    }

    public static synchronized IabManager getInstance(Activity activity,
                                                      List skus2) {
        if (instance == null) {
            DeviceInfo.getInstance(activity);
            // Here the activity is set at construction, so on the first call the activity check
            // fails and setup runs through the empty-skus branch instead. If skus2 is itself
            // empty, every later call with the same activity sets up again.
            instance = new IabManager(activity);
        }

        if (instance.activity != activity) {
            instance.activity = activity;
            instance.skus = skus2;
            instance.setupHelper(true);
        } else if (instance.skus == null || instance.skus.size() == 0) {
            instance.skus = skus2;
            instance.setupHelper(true);
        }
        return instance;
    }

    public static synchronized IabManager get() {
        return instance;
    }

    private IabManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The old helper is disposed first, so only one helper is ever live. The flag only switches
     * debug logging; ready stays false until the new helper is set up.
     */
    public void setupHelper(boolean oobe) {
        ready = false;
        if (iabHelper != null) {
            iabHelper.dispose();
        }
        iabHelper = new com.iab.helper.util.BillingHelper(activity);
        iabHelper.enableDebugLogging(oobe);
        iabHelper.startSetup(new HelperSetupListener(this));
    }

    /**
     * The purchase is stored locally before consumption starts, so it stays listed in
     * pendingPurchases if consumption never reports success. If there is no helper, the purchase
     * is reported and stored but not consumed.
     */
    public void consumePurchase(JsonContainer purchase) {
        ClickReporter.reportPurchaseObject(1001, purchase);
        storePurchase(purchase);
        if (iabHelper != null) {
            iabHelper.consumeAsync(purchase, purchaseListener);
        }
    }

    public void queryInventory(List skus) {
        if (iabHelper != null) {
            iabHelper.queryInventoryAsync(skus, new InventoryListener(this));
        }
    }

    public void storePurchase(JsonContainer purchase) {
        savePurchaseLocally(activity, purchase);
    }

    public void forgetPurchase(JsonContainer purchase) {
        removePurchaseLocally(activity, purchase);
    }

    public List pendingPurchases() {
        return loadPendingPurchases(activity);
    }

    /**
     * Pays for param through Google Play; skus, when given, are queried for unconsumed purchases.
     */
    public void pay(Activity activity, List skus, PaymentParam param) {
        // The singleton serves the call, not this object. With null skus the one-argument
        // getInstance is used, which rebuilds the helper only when the activity differs.
        IabManager manager = skus == null ? getInstance(activity) : getInstance(activity, skus);
        manager.requestPayment(param);
    }

    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        // 1234 is the request code OrderRequestCallback passes to launchPurchaseFlow. Any other
        // code, or a result the helper does not accept, returns false so the caller can handle it.
        if (requestCode == 1234 && iabHelper != null
                && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        return false;
    }

    /**
     * Assigned here but not passed anywhere in this class; setupHelper registers a new
     * HelperSetupListener instead.
     */
    OnSetupFinishedListener setupListener = new SetupListener(this);

    /**
     * Despite its name, this is the purchase-finished listener handed to launchPurchaseFlow.
     */
    OnPurchaseFinishedListener consumeListener = new PurchaseListener(this);

    /**
     * Despite its name, this is the consume-finished listener handed to consumeAsync, which clears
     * the stored purchase and completes the saved order.
     */
    OnConsumeFinishedListener purchaseListener = new PurchaseFinishedListener(this);

    public void requestPayment(final PaymentParam param) {
        if (isReady()) {
            OrderRequest orderRequest = new OrderRequest(activity);
            orderRequest.setDeviceInfo(DeviceInfo.getInstance(activity));
            orderRequest.setRoleInfo(param.getServerId(), param.getRoleId(),
                    param.getAccount(), param.getExtra());
            LogUtil.log("request orderId begin...");
            orderRequest.send(new OrderRequestCallback(this, param));
        } else if (PaymentManager.getInstance().getListener() != null) {
            // If nobody is listening, a payment requested before setup finishes is dropped without
            // notice.
            PaymentManager.getInstance().getListener().setupHelperFailed();
        }
    }

    /*
     * Stores the purchase under its developer payload unless it is already stored.
     */
    public static void savePurchaseLocally(Context context,
                                           JsonContainer purchaseJson) {
        SharedPreferences sharepref = context.getSharedPreferences(
                "VsgmSdkData", Context.MODE_PRIVATE);
        // The stored value is one JSON object mapping each developer payload to that purchase's
        // JSON.
        String purchases = sharepref.getString("iab_purchase", null);

        try {
            JSONObject json = null;

            if (purchases == null) {
                json = new JSONObject();
            } else {
                json = new JSONObject(purchases);
            }

            // If a payload is already present, the first stored copy is kept and nothing is
            // written. A stored string that will not parse throws JSONException, and the purchase
            // is then silently not saved.
            if (!json.has(purchaseJson.getDeveloperPayload())) {
                json.put(purchaseJson.getDeveloperPayload(), purchaseJson.toJson());
                sharepref.edit().putString("iab_purchase", json.toString())
                        .commit();
            }

        } catch (JSONException e) {
        }
    }

    public static void removePurchaseLocally(Context context,
                                             JsonContainer purchaseJson) {
        SharedPreferences sharepref = context.getSharedPreferences(
                "VsgmSdkData", Context.MODE_PRIVATE);
        String purchases = sharepref.getString("iab_purchase", null);

        try {
            JSONObject json = null;

            if (purchases != null) {
                json = new JSONObject(purchases);
                // A missing preference or an unknown payload leaves storage unchanged.
                if (json.has(purchaseJson.getDeveloperPayload())) {
                    json.remove(purchaseJson.getDeveloperPayload());
                    sharepref.edit()
                            .putString("iab_purchase", json.toString()).commit();
                }
            }
        } catch (JSONException e) {
        }
    }

    public static List loadPendingPurchases(Context context) {
        SharedPreferences sharepref = context.getSharedPreferences(
                "VsgmSdkData", Context.MODE_PRIVATE);
        String purchases = sharepref.getString("iab_purchase", null);

        List result = new ArrayList();

        if (purchases != null) {
            try {
                JSONObject json = null;
                json = new JSONObject(purchases);
                // The list follows JSONObject key order, which is not guaranteed to match
                // insertion order.
                Iterator it = json.keys();
                while (it.hasNext()) {
                    result.add(new JsonContainer().fromJson(json.getJSONObject(it
                            .next().toString())));
                }
            } catch (Exception e) {
            } catch (Error e) {
            }

        }
        return result;

    }
}

/*
 * STAND-IN for the Play Billing client (Play Billing is not served and there is no store here).
 * It answers unpaid: the user owns no purchase and a purchase flow ends cancelled, unless a test's
 * own call to setTestPurchases has put purchases in the store. Results arrive on the main thread,
 * as the real client delivers them.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.p6_2;
import com.google.firebase.crashlytics.internal.common.v_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingConnection {
    private static final List<Purchase> testPurchases = new ArrayList<>();

    public final Context context;
    public final PurchaseUpdateListener purchaseListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public BillingConnection(Context context, PurchaseUpdateListener purchaseListener) {
        this.context = context;
        this.purchaseListener = purchaseListener;
    }

    /** For tests only: the purchases the store holds for this user (none unless a test sets them). */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        testPurchases.clear();
        testPurchases.addAll(purchases);
    }

    public void startConnection(BillingStateListener listener) {
        executor = Executors.newSingleThreadExecutor();
        // Always reports setup OK (0) at once, so onBillingServiceDisconnected is never called;
        // Play Billing's setup can fail and its connection can drop.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResponse(0, "")));
    }

    public Handler getCallbackHandler() {
        return handler;
    }

    /** Null until the connection has started, so runAsync refuses work on an unconnected client. */
    public ExecutorService getExecutor() {
        return executor;
    }

    public BillingResponse getConnectionErrorResult() {
        return new BillingResponse(-1, "Service disconnected.");
    }

    public void logResult(int reason, int operation, BillingResponse result) {
        Log.w("BillingStandIn", "operation " + operation + " failed (" + reason + "): " + result.responseCode);
    }

    /** Runs task on executor; onTimeout runs on handler if it is not done in time. Null if refused. */
    public static Future<?> runAsync(Callable<?> task, long timeoutMillis, Runnable onTimeout, Handler handler, ExecutorService executor) {
        if (executor == null) {
            return null;
        }
        try {
            Future<?> future = executor.submit(task);
            handler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, timeoutMillis);
            return future;
        } catch (RejectedExecutionException e) {
            return null;
        }
    }

    /** The purchases of the given type that the user owns. */
    public List<Purchase> queryPurchases(String type) {
        synchronized (BillingConnection.class) {
            return "inapp".equals(type) ? new ArrayList<>(testPurchases) : new ArrayList<>();
        }
    }

    /** The store's details of one in-app product; null for a product id that is empty. */
    public ProState getProductDetails(String productId) {
        if (productId == null || productId.isEmpty()) {
            return null;
        }
        try {
            // Any non-empty id gets details titled with the id, while Play Billing returns details
            // only for products set up in the store.
            return new ProState(new JSONObject().put("productId", productId).put("type", "inapp").put("title", productId));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A flow for a product the test has bought and not yet acknowledged ends OK with it; one
     * already acknowledged ends ITEM_ALREADY_OWNED (7); any other ends USER_CANCELED (1), unpaid.
     */
    public BillingResponse launchBillingFlow(Activity activity, p6_2 params) {
        String productId = ((ProductParams) params.z.get(0)).productDetails.productId;
        Purchase owned = null;
        for (Purchase purchase : queryPurchases("inapp")) {
            if (purchase.a().contains(productId)) {
                owned = purchase;
            }
        }
        final BillingResponse result;
        final List<Purchase> purchases;
        if (owned == null) {
            result = new BillingResponse(1, "User canceled.");
            purchases = null;
        } else if (!owned.c.optBoolean("acknowledged", false)) {
            result = new BillingResponse(0, "");
            purchases = new ArrayList<>();
            purchases.add(owned);
        } else {
            result = new BillingResponse(7, "Item already owned.");
            purchases = null;
        }
        // No purchase screen is shown, unlike Play Billing; the outcome posted here comes only
        // from the test purchases.
        handler.post(() -> purchaseListener.onPurchasesUpdated(result, purchases));
        return new BillingResponse(0, "");
    }

    public void acknowledgePurchase(v_2 params, AcknowledgeListener listener) {
        for (Purchase purchase : queryPurchases("inapp")) {
            if (params.a.equals(purchase.c.optString("token", purchase.c.optString("purchaseToken")))) {
                try {
                    purchase.c.put("acknowledged", true);
                } catch (JSONException ignored) {
                }
            }
        }
        // The listener gets no result code, unlike Play Billing's, and runs even when no purchase
        // matches the token.
        handler.post(listener::handlePurchase);
    }
}

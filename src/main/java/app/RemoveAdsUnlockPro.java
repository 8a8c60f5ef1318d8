/*
 * Shows a paged upgrade screen and handles in-app purchases through a billing connection that is
 * opened when the activity is created. onCreate builds the toolbar, picks the restore or upgrade
 * wording from the "type" extra and sets up the horizontal pager. It then calls
 * setupBillingClient, which hands this activity, a PurchaseUpdateListener, to the connection
 * builder. launchBillingFlow turns one ProState into billing-flow parameters and starts a
 * purchase, and the outcome arrives in onPurchasesUpdated, which acknowledges matching purchases
 * or re-queries owned items. Product identifiers come from native methods, and getTierName and
 * findPurchase match product keys against them or against a purchase list.
 */
package app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import base.BaseActivity;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.PendingPurchasesOptions;
import billing.ProState;
import billing.ProductParams;
import billing.PurchaseUpdateListener;
import billing.PurchasesQueryListener;
import billing.UpdateParams;

import app.callbacks.CallbackHost;

import collect.ListFactory;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.ads.p6_2;
import com.google.android.gms.internal.play_billing.r_2;
import com.google.android.material.datepicker.ScreenClickListener;
import com.google.firebase.crashlytics.internal.common.v_2;
import com.google.firebase.crashlytics.internal.common.QueryResponseListener;
import com.tmall.ultraviewpager.UltraViewPager;

import net.alrolin.openvpn.InfoWindowHolder;

import org.json.JSONObject;

import pager.PagerScrollMode;

import params.ProductParamsBuilder;

import support.TimeoutRunnable;

import app.ui3.PageChangeListener;
import app.ui3.UpgradePagerAdapter;

import widgets.PageScaleTransformer;

import xyz.dorlevex.app.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveAdsUnlockPro extends BaseActivity implements PurchaseUpdateListener {
    /**
     * actionType, actionLabel and actionIcon are set together in onCreate from the "type" extra; a
     * value of 0 picks the "RESTORE" set and any other value picks the "UPGRADE" set.
     */
    public String actionType;
    public String actionLabel;
    public int actionIcon;
    /**
     * Encrypted preferences from AppHelper; onPurchasesUpdated reads the product key stored under
     * "PKEY_15" from them to decide which purchases to acknowledge.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Assigned in setupBillingClient, so it is null until onCreate has run; launchBillingFlow and
     * onPurchasesUpdated both use it without a null check.
     */
    public BillingConnection billingClient;
    /**
     * Product details for the three tiers, of the type launchBillingFlow takes to start a
     * purchase.
     */
    public ProState unlockProDetails;
    public ProState removeAdsDetails;
    public ProState removeAdsUnlockProDetails;
    public AlertDialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads_unlock_pro);
        AppHelper.setKeepScreenOn(this, true);

        Toolbar topToolbar = findViewById(R.id.toolbar);
        topToolbar.setTitle("Upgrade Features");
        setSupportActionBar(topToolbar);
        topToolbar.setNavigationOnClickListener(new ScreenClickListener(17, this));

        prefs = AppHelper.getEncryptedPreferences(this);
        prefsEditor = prefs.edit();

        Intent intent = getIntent();
        // A missing "type" extra falls back to 1, so the screen opens in upgrade mode unless the
        // caller passes 0.
        int requestType = intent.getIntExtra("type", 1);
        switch (requestType) {
            case 0:
                actionType = "RESTORE";
                actionLabel = "Upgrade";
                actionIcon = R.drawable.tier_default;
                break;
            case 1:
            // Any unknown type shares the case 1 branch, so e.g. type 5 also gives "UPGRADE" with
            // the restore icon.
            default:
                actionType = "UPGRADE";
                actionLabel = "Restore";
                actionIcon = R.drawable.ic_restore;
        }

        UltraViewPager ultraViewPager = findViewById(R.id.ultra_viewpager);
        ultraViewPager.setScrollMode(PagerScrollMode.HORIZONTAL);
        UpgradePagerAdapter pageradapter = new UpgradePagerAdapter(this);
        ultraViewPager.setAdapter(pageradapter);

        ultraViewPager.setMultiScreen(0.81f);
        // The item ratio is set only in portrait; in landscape the pager keeps its default ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ultraViewPager.setItemRatio(0.8f);
        }
        PageScaleTransformer transformer = new PageScaleTransformer(24);
        ultraViewPager.C.y(transformer);

        // Opens on the second page (index 1) instead of the first.
        ultraViewPager.setCurrentItem(1);

        ultraViewPager.setOnPageChangeListener(new PageChangeListener(this, 0));

        Toast.makeText(this, R.string.swipe_left_right, Toast.LENGTH_LONG).show();

        ultraViewPager.b();

        ultraViewPager.D = null;

        // Billing is set up last, after the views exist, so purchase callbacks never arrive before
        // the screen is built.
        setupBillingClient();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.upgrade_features_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_refresh) {
            // Refresh restarts the screen: a new intent without animation is started and this
            // instance finished, so onCreate and setupBillingClient run again. The new intent
            // carries no "type" extra, so the restarted screen always uses the default type 1.
            if (AppHelper.isNetworkConnected(this)) {
                Intent intent = new Intent(this, RemoveAdsUnlockPro.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                overridePendingTransition(0, 0);
                startActivity(intent);
                finish();
            } else {
                // Offline, the screen is left as it is and only a toast is shown.
                Toast.makeText(this, getString(R.string.error_pls_check), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.menu_redeem_code) {
            // Redeem opens the Play Store redeem address from resources, first aimed at the
            // package named by R.string.chrome_package.
            Intent chromeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playstore_redeem)));
            chromeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                chromeIntent.setPackage(getString(R.string.chrome_package));
                startActivity(chromeIntent);
            } catch (ActivityNotFoundException e) {
                // When no activity handles the intent in that package, the package is cleared so
                // the system picks any app that can view the address.
                chromeIntent.setPackage(null);
                startActivity(chromeIntent);
            }
        }

        // Both menu branches fall through to the superclass, so its result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the billing connection with pending-purchase options and this activity as the
     * purchase-update listener, then starts connecting; connection events go to the
     * InfoWindowHolder created here.
     */
    public final void setupBillingClient() {
        PendingPurchasesOptions pendingOptions = new PendingPurchasesOptions(0);
        androidx.emoji2.text.f_2 clientBuilder = new androidx.emoji2.text.f_2(this);
        clientBuilder.a = pendingOptions;
        clientBuilder.c = this;
        billingClient = clientBuilder.a();
        billingClient.startConnection(new InfoWindowHolder(22, this));
    }

    @Override
    public final void onPurchasesUpdated(BillingResponse billingResult, List purchases) {
        // Response codes follow Play Billing: 0 is success, 1 is user cancelled and 7 is item
        // already owned; every other code is shown to the user.
        int responseCode = billingResult.responseCode;
    
        if (responseCode == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                List products = purchase.a();
                JSONObject purchaseJson = purchase.c;
    
                // Only purchases whose product list contains the key stored under "PKEY_15" are
                // handled; all others are ignored.
                if (products.contains(prefs.getString("PKEY_15", ""))) {
                    // A separate acknowledge listener is made for each matching purchase and
                    // carries that purchase with it.
                    CallbackHost ackListener = new CallbackHost(1, this, purchase);
                    // purchaseState 4 marks a pending purchase
                    if (purchaseJson.optInt("purchaseState", 1) != 4) {
                        // A missing "acknowledged" field counts as acknowledged, so only an
                        // explicit false triggers acknowledgement; a missing "purchaseState"
                        // defaults to 1 and is treated as not pending.
                        if (!purchaseJson.optBoolean("acknowledged", true)) {
                            // The token is read from "token", falling back to "purchaseToken" when
                            // "token" is absent.
                            String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            v_2 ackPurchaseParams = new v_2();
                            ackPurchaseParams.a = purchaseToken;

                            BillingConnection client = billingClient;
                            // The acknowledge result is delivered to ackListener, not to this
                            // method.
                            client.acknowledgePurchase(ackPurchaseParams, ackListener);
                        }
                    }
                }
            }
        } else if (responseCode == 1) {
            Toast.makeText(this, R.string.canceled_exclamation, Toast.LENGTH_LONG).show();
        } else if (responseCode == 7) {
            // item already owned: query the existing in-app purchases
            BillingConnection client = billingClient;
            PurchasesQueryListener queryListener = new QueryResponseListener(6, this);
            // Runs the in-app purchase query on the connection's executor with a 30000 ms limit;
            // on timeout the TimeoutRunnable runs instead.
            if (BillingConnection.runAsync(new com.google.android.gms.internal.consent_sdk.i_2(client, queryListener, "inapp"), 30000L,
                    new TimeoutRunnable(20, client, queryListener), client.getCallbackHandler(), client.getExecutor()) == null) {
                // When the query could not be scheduled, the listener is called at once with the
                // connection's error result, so it always gets a response.
                BillingResponse errorResult = client.getConnectionErrorResult();
                client.logResult(25, 9, errorResult);
                queryListener.onQueryPurchasesResponse(errorResult, com.google.android.gms.internal.play_billing.v_2.B);
            }
        } else {
            // Unhandled codes show the number in brackets, e.g. code 6 gives "[6] " followed by
            // the generic error text.
            Toast.makeText(this, "[" + billingResult.responseCode + "] " + getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps one product's details, with its offer token when it has one, into a single
     * ProductParams, checks the list, builds the flow parameters and starts the purchase on the
     * activity's connection; the result comes back through onPurchasesUpdated.
     */
    public static void launchBillingFlow(RemoveAdsUnlockPro activity, ProState productDetails) {
        ProductParamsBuilder productDetailsParams = new ProductParamsBuilder();
        productDetailsParams.productDetails = productDetails;
    
        // The offer token is copied only when both the offer details and their token are non-null;
        // otherwise the params carry no token.
        if (productDetails.getOfferDetails() != null) {
            String offerToken = productDetails.getOfferDetails().offerToken;
            if (offerToken != null) {
                productDetailsParams.offerToken = offerToken;
            }
        }
    
        if (productDetailsParams.productDetails == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
    
        ProductParams params = new ProductParams(productDetailsParams);
    
        Object[] paramsArray = {params};
        // The list is built from the one-element array holding params, and the checks below then
        // run on that list.
        ArrayList productDetailsParamsList = new ArrayList<>(ListFactory.of(paramsArray, 1));
        boolean noProducts = productDetailsParamsList.isEmpty();
        if (noProducts) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        int count = productDetailsParamsList.size();
        int index = 0;
        // Each entry is checked in order, and the first null entry throws.
        while (index < count) {
            Object entry = productDetailsParamsList.get(index);
            index++;
            if (entry == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
    
        p6_2 billingFlowParams = new p6_2(0);
        // True only when the first product's JSON has a non-empty "packageName"; a missing field
        // gives the empty string and so false.
        billingFlowParams.s_3 = !noProducts && !((ProductParams) productDetailsParamsList.get(0)).productDetails.json.optString("packageName").isEmpty();
        boolean hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null));
        boolean noExternalTransactionId = TextUtils.isEmpty(null);
        if (hasOldPurchase && !noExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        billingFlowParams.y = new UpdateParams(0);
        billingFlowParams.A = new ArrayList<>();
        billingFlowParams.z = r_2.l(productDetailsParamsList);
    
        BillingConnection client = activity.billingClient;
        // The purchase UI is launched over the given activity.
        client.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * These are implemented in native code; the library holding them must be loaded with
     * System.loadLibrary before the first call, or the call throws UnsatisfiedLinkError.
     */
    public static native String getVerifyPurchaseHost();
    public static native String getItemSkuUnlockPro();
    public static native String getItemSkuRemoveAds();
    public static native String getItemSkuRemoveAdsUnlockPro();
    public static native String getPurchaseStatus();

    /**
     * Maps a product identifier to a tier name by comparing it with the native product identifiers
     * in order; an unknown identifier gives "" and a null sku throws NullPointerException.
     */
    public static String getTierName(String sku) {
        if (sku.equals(getItemSkuRemoveAds()))
            return "Intermediate Tier";
        else if (sku.equals(getItemSkuUnlockPro()))
            return "Basic Tier";
        else if (sku.equals(getItemSkuRemoveAdsUnlockPro()))
            return "Advanced Tier";
        else
            return "";
    }

    /**
     * Returns the first purchase whose product list contains key, so with duplicates the list
     * order decides; null, empty or non-matching lists give null.
     */
    public static Purchase findPurchase(String key, List purchasesList) {
        if (purchasesList == null || purchasesList.isEmpty()) {
            return null;
        }
    
        for (Purchase purchase : (List<Purchase>) purchasesList) {
            if (purchase.a().contains(key)) {
                return purchase;
            }
        }
    
        return null;
    }

}

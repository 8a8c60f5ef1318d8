/*
 * Offers the pro upgrade through three buttons and opens a billing connection when created.
 * Upgrade and restore both open RemoveAdsUnlockPro, differing only in the type extra, and then
 * close this screen. Redeem opens a page in a browser.
 */
package app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.ScreenClickListener;

import base.BaseActivity;

import java.util.List;

import billing.BillingConnection;
import billing.BillingResponse;
import billing.PendingPurchasesOptions;
import billing.PurchaseUpdateListener;

import common.MapReadyHolder;

import xyz.dorlevex.app.R;

public class UpgradeProActivity extends BaseActivity implements View.OnClickListener, PurchaseUpdateListener {
    public BillingConnection billingClient;

    /**
     * Declared native; its body lives in the keys library that the static block loads when the
     * class is initialised.
     */
    public static native String getItemSkuUnlockPro();

    public static final int DEFAULT_CODE = 0;

    static {
        System.loadLibrary("keys");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_pro);
        // finish() only marks the activity to close; the rest of this method, including
        // initBilling, still runs.
        if(AppHelper.hasProKey(this)) finish();

        ((ImageView) findViewById(R.id.close_activity)).setOnClickListener(new ScreenClickListener(22, this));
        ((LinearLayout) findViewById(R.id.upgrade_restore_pro)).setOnClickListener(this);
        ((TextView) findViewById(R.id.restore_purchase)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.redeem_code)).setOnClickListener(this);
        initBilling();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        AppHelper.fadeIn(view);

        if (id == R.id.redeem_code) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, (Uri.parse(getString(R.string.playstore_redeem))));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A specific browser package is tried first; when no such app exists, the package is
            // cleared and the same intent is sent so the system picks a handler.
            try {
                browserIntent.setPackage(getString(R.string.chrome_package));
                startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                browserIntent.setPackage(null);
                startActivity(browserIntent);
            }
        } else if (id == R.id.upgrade_restore_pro) {
            Intent restorePurchase = new Intent(getApplicationContext(), RemoveAdsUnlockPro.class);
            // Same target as restore, with type 1 here and 0 there; this activity finishes so it
            // is not left beneath.
            restorePurchase.putExtra("type", 1);
            startActivity(restorePurchase);
            finish();
        } else if (id == R.id.restore_purchase) {
            Intent restorePurchase = new Intent(getApplicationContext(), RemoveAdsUnlockPro.class);
            restorePurchase.putExtra("type", 0);
            startActivity(restorePurchase);
            finish();
        }
    }

    public final void initBilling() {
        final var pendingPurchasesParam = new PendingPurchasesOptions(0);
        final var billingClientBuilder = new androidx.emoji2.text.f_2(this);
        billingClientBuilder.a = pendingPurchasesParam;
        billingClientBuilder.c = this;
        // The pending-purchase options and this activity, as PurchaseUpdateListener, are placed on
        // the builder before the client is built; the connection starts immediately after.
        billingClient = billingClientBuilder.a();
        billingClient.startConnection(new MapReadyHolder(23, this));
    }

    @Override
    public final void onPurchasesUpdated(final BillingResponse billingResult, final List purchases) {}
}

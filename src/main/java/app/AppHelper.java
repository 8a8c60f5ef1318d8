/*
 * Static helpers shared by the app's screens and services: number, size, duration and date
 * formatting; dialogs, snackbars and notifications; device, network and version lookups; and the
 * HTTP-proxy lines added to the tunnel configuration. The tier checks (no-ads, pro, purchase
 * state, icon choice) go through getHashKey. getHashKey reads a stored value from the preferences
 * returned by getEncryptedPreferences, which caches one instance in SharedMap on first success so
 * later calls reuse it. The static initializer loads the native library behind the native methods,
 * so it must succeed before any of them is called. requestCodes is process-wide state that gives
 * each update notification's PendingIntent its own request code.
 */
package app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;

import base.BaseActivity;

import app.core.ComponentHolder;

import app.ui3.ActionClickListener;
import app.ui3.AppDatabaseHelper;
import app.ui3.DialogClickHandler;
import app.ui3.DialogDismissListener;
import app.ui3.ProgressDialogFragment;
import app.ui3.ResourceDatabase;
import app.ui3.SharedMap;

import com.google.android.material.snackbar.SnackbarContentLayout;

import app.maps.CryptoUtil;

import device.DeviceInfo;

import app.hotspot.control.HotspotManager;


import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import net.alrolin.openvpn.OpenVPNService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.PrefsKeys;

import security.EncryptedPreferences;

import app.ui.CustomSnackbar;


import xyz.dorlevex.app.R;

/**
 * Holds only static members; being abstract it cannot be instantiated directly.
 */
public abstract class AppHelper {
    /**
     * Starts at 0 and is only advanced through incrementAndGet, so the first update notification
     * gets request code 1, the next 2, and so on across the whole process.
     */
    public static final AtomicInteger requestCodes;

    static {
        requestCodes = new AtomicInteger(0);
        // Runs once, when the class is first used; if the library cannot be loaded the class fails
        // to initialize and none of these helpers can be reached.
        System.loadLibrary("keys");
    }

    /**
     * Recreates the MAIN/LAUNCHER intent a home screen sends, aimed explicitly at MainActivity by
     * package and class name, so it opens the app the way a launcher tap does.
     */
    public static Intent createLauncherIntent(ContextWrapper context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClassName(context.getPackageName(), MainActivity.class.getName());
        return intent;
    }

    /**
     * Every call uses request code 12345 and the same receiver. Intent matching ignores extras, so
     * PendingIntents for different actions stay apart only because the action differs; the empty
     * data extra does not separate them. FLAG_IMMUTABLE stops the sender's holder from changing
     * the intent.
     */
    public static PendingIntent createNotificationPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        intent.putExtra("data", "");
        return PendingIntent.getBroadcast(context, 12345, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public static String getHashKey(Context context) {
        // Normalises the stored tier value to one of four literals; a missing key or any
        // unrecognised value falls to the default key, so callers only ever compare against these
        // four.
        return switch (getEncryptedPreferences(context).getString(AppConstant.packageName, "EUTVPNDEFAULTHASHMAGICKEY")) {
            case "EUTVPNNOADSHASHMAGICKEY" -> "EUTVPNNOADSHASHMAGICKEY";
            case "EUTVPNPROHASHMAGICKEY" -> "EUTVPNPROHASHMAGICKEY";
            case "EUTVPNNOADSPROHASHMAGICKEY" -> "EUTVPNNOADSPROHASHMAGICKEY";
            default -> "EUTVPNDEFAULTHASHMAGICKEY";
        };
    }

    public static Spanned buildUpdateMessage(BaseActivity baseActivity,
                                             String version, String version2) {
        // Assembles the what's-new HTML: the full version line, fixed interface notes, then the
        // server and payload versions only when both arguments are non-null, then fixed
        // miscellaneous notes. Html.fromHtml turns the br and small tags into line breaks and
        // spans.
        return Html.fromHtml(AppHelper.getVersionInfoFull(baseActivity) + "<br/><br/>" +
            "<small>" +
            baseActivity.getString(R.string.user_interface_title) +
            "\t\t› Supported UI Mode (Basic/Expert)<br/><br/>" +
            (version == null || version2 == null ? "" :
                baseActivity.getString(R.string.resouces_updates_title) +
                    "\t\t› Servers<br/>\t\t\t\t• v" + version + "<br/>\t\t› Payloads<br/>\t\t\t\t• v" + version2 + "<br/><br/>") +
            baseActivity.getString(R.string.miscellaneous_title) +
            "\t\t› Supported SSL on SDK 23<br/>\t\t› Security & Bug Fixes<br/>" +
            "</small>"
        );
    }

    public static boolean hasPurchaseKey(Context context) {
        // A stored PKEY_25 above zero counts as purchased; a missing key reads as 0, which is not
        // purchased.
        return getEncryptedPreferences(context).getLong("PKEY_25", 0L) > 0L;
    }

    /**
     * Fills the applications table in two passes. First, entries from the BLOCKED_APP resource are
     * written unchecked with status false, but only for packages installed here. Then each
     * installed user app, and each updated system app, is written with status true. Packages for
     * which ComponentHolder.hasApplication is true are skipped in both passes.
     */
    public static void loadInstalledApps(ApplicationActivity applicationActivity, ComponentHolder componentHolder, Boolean checkedByDefault) {
        boolean installed;
        boolean checked;
        List<PackageInfo> list = applicationActivity.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
        // The instance is not stored; the lookup on the next lines is a static call.
        new ResourceDatabase(applicationActivity);
        try {
            JSONObject blockedApps = ResourceDatabase.getDataByType("BLOCKED_APP");
            if (blockedApps != null) {
                // The data field is decrypted and must then be a JSON array of objects holding
                // name and package; a JSONException anywhere here ends this first pass, and the
                // method goes on to the installed-app pass below.
                JSONArray blockedList = new JSONArray(CryptoUtil.decrypt(blockedApps.getString("data")));
                for (int i = 0; i < blockedList.length(); ++i) {
                    String name = blockedList.getJSONObject(i).getString("name");
                    String packageName = blockedList.getJSONObject(i).getString("package");
                    if (ComponentHolder.hasApplication(packageName)) continue;
                    try {
                        // getApplicationInfo throws when the package is absent, which marks it not
                        // installed, so blocked entries for apps missing from the device get no
                        // row.
                        applicationActivity.getPackageManager().getApplicationInfo(packageName, 0);
                        installed = true;
                    } catch (Exception exception) {
                        installed = false;
                    }
                    if (!installed) continue;
                    SQLiteDatabase database = ((AppDatabaseHelper) componentHolder.target).getReadableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", name);
                    contentValues.put("package", packageName);
                    // The same FALSE object fills both checked and status, which sets these rows
                    // apart from the installed-app rows below, written with status TRUE.
                    Boolean unchecked = Boolean.FALSE;
                    contentValues.put("checked", unchecked);
                    contentValues.put("status", unchecked);
                    database.insert("applications", null, contentValues);
                }
            }
        } catch (JSONException e) {
        }
        // Second pass over every installed package reported by the package manager.
        for (int i = 0; i < list.size(); ++i) {
            PackageInfo packageInfo = list.get(i);
            // A package without applicationInfo has no flags or label to read, so it is passed
            // over.
            if (packageInfo.applicationInfo == null) continue;
            // This app is left out of this pass so it does not list itself.
            if (packageInfo.packageName.equals(applicationActivity.getPackageName())) continue;
            int flags = packageInfo.applicationInfo.flags;
            // Skip system apps unless they were updated
            if ((flags & 1) != 0 && (flags & 128) == 0) continue;
            String packageName = packageInfo.packageName;
            if (ComponentHolder.hasApplication(packageName)) continue;
            // loadLabel gives the user-visible name and falls back to the package name when the
            // app sets no label.
            String label = packageInfo.applicationInfo.loadLabel(applicationActivity.getPackageManager()).toString();
            String appPackageName = packageInfo.packageName;
            // Null means checked, so only an explicit false adds these apps unchecked.
            if (checkedByDefault != null) {
                checked = checkedByDefault;
            } else {
                checked = true;
            }
            SQLiteDatabase database = ((AppDatabaseHelper) componentHolder.target).getReadableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", label);
            contentValues.put("package", appPackageName);
            contentValues.put("checked", checked);
            contentValues.put("status", Boolean.TRUE);
            database.insert("applications", null, contentValues);
        }
    }

    /**
     * Parses yyyy-MM-dd in the default zone, which yields that day's midnight, and compares it
     * with the current moment. A date equal to today therefore counts as before, except at exactly
     * midnight; unparseable text returns false.
     */
    public static boolean isDateBeforeToday(String date) {
        Date parsedDate = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
             parsedDate = simpleDateFormat.parse(date);
        }
        catch (ParseException parseException) {
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (parsedDate != null) {
            return parsedDate.before(calendar.getTime());
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        // False when there is no active network at all, or when the active one is not yet
        // connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Input is bytes per second and each unit step divides by 1024: 1536 prints 1.5 KB/s and
     * 3221225472 prints 3.00 GB/s, the only range with two decimals. The decimal separator follows
     * the default locale.
     */
    public static String formatSpeed(double value) {
        if (value < 1024.0) {
            return String.format(Locale.getDefault(), "%.1f " + "B" + "/s", value);
        } else if (value < 1024.0 * 1024) {
            return String.format(Locale.getDefault(), "%.1f K" + "B" + "/s", value / 1024.0);
        } else if (value < 1024.0 * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f M" + "B" + "/s", value / (1024.0 * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.2f G" + "B" + "/s", value / (1024.0 * 1024 * 1024));
        }
    }

    /**
     * Chooses the unit by decimal thresholds but divides by powers of 1024. So 1000 bytes prints
     * 0.98 KB and 1000000 prints 0.95 MB, while values under 1000 print as whole bytes. Locale.US
     * keeps a dot as the separator.
     */
    public static String formatBytes(long value) {
        float v = (float) value;
        String unit;
        float divisor;

        if (v >= 1e12f) {
            unit = "TB";
            divisor = (float) (1024.0 * 1024.0 * 1024.0 * 1024.0);
        } else if (v >= 1e9f) {
            unit = "GB";
            divisor = (float) (1024.0 * 1024.0 * 1024.0);
        } else if (v >= 1e6f) {
            unit = "MB";
            divisor = 1024.0f * 1024.0f;
        } else if (v >= 1000f) {
            unit = "KB";
            divisor = 1024.0f;
        } else {
            return String.format(Locale.US,"%.0f B", v);
        }

        return String.format(Locale.US,"%.2f %s", (double) (v / divisor), unit);
    }

    /**
     * Input is seconds, and hours are not folded into days: 90061 gives 25h:01m:01s.
     */
    public static String formatDurationHms(long value) {
        long h = value / 3600;
        long m = (value / 60) % 60;
        long s = value % 60;
        return String.format(Locale.US,"%dh:%02dm:%02ds", h, m, s);
    }

    /**
     * Same split as formatDurationHms, with spaces around the colons: 3725 gives 1h : 02m : 05s.
     */
    public static String formatDurationSpaced(long value) {
        long h = value / 3600;
        long m = (value / 60) % 60;
        long s = value % 60;
        return String.format(Locale.US,"%dh : %02dm : %02ds", h, m, s);
    }

    /**
     * Input is seconds, and leading zero units are dropped: 90061 gives 1d 01h 01m 01s, 3725 gives
     * 1h 02m 05s, 45 gives 45s. An exact 3600 still shows its trailing zeros as 1h 00m 00s.
     */
    public static String formatUptime(long value) {
        long days = value / (24 * 60 * 60);
        long hours = (value / 3600) % 24;
        long minutes = (value / 60) % 60;
        long seconds = value % 60;

        // Determine the appropriate format based on the values
        if (days > 0) {
            // Display days, hours, minutes and seconds if there are days
            return String.format(Locale.US,"%dd %02dh %02dm %02ds", days, hours, minutes, seconds);
        } else if (hours > 0) {
            // Display in hours if there are no days
            return String.format(Locale.US,"%dh %02dm %02ds", hours, minutes, seconds);
        } else if (minutes > 0) {
            // Display in minutes if there are no hours
            return String.format(Locale.US,"%dm %02ds", minutes, seconds);
        } else if (seconds > 0) {
            // Display in seconds if there are no minutes
            return seconds + "s";
        }

        // Reached for zero and for any negative input, because every branch above needs a positive
        // part.
        return "00h 00m 00s"; // Default value when there is no duration
    }

    /**
     * Shows a progress dialog the user cannot cancel and closes it one second later from the main
     * looper. The close goes through dismissDialogIfShowing, so it does nothing if the dialog is
     * already gone or the fragment is below STARTED by then.
     */
    public static void showBottomSheet(Context context, String message, String dialogId) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment(context);
        progressDialogFragment.setMessage(message);
        progressDialogFragment.setCancelable(false);
        progressDialogFragment.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDialogIfShowing(progressDialogFragment), 1000L);
    }

    /**
     * The title is the caller's text and the body is fixed; because the dialog cannot be cancelled
     * by back or an outside tap, the user has to pick Restart or Later.
     */
    public static void showRestartDialog(Context context, String message) {

        // The negative button exists only after show(), so the colour must be
        // set afterwards.
        new AlertDialog.Builder(context).setTitle(message).setMessage("Restart the app to take effect.").setPositiveButton("Restart", new DialogClickHandler(0, context)).setNegativeButton("Later", new DialogDismissListener(1)).setCancelable(false).show().getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.primaryDark));
    }

    /**
     * Colours each occurrence of keyword, overlapping ones included, because the search resumes
     * one character after each match start: keyword aa in aaa colours positions 0 to 2 and 1 to 3.
     * Spans already on the view's text are carried into the copy. The text is set again after
     * every match, and with no match the view is left as it was.
     */
    public static void highlightText(int color, TextView textView, String keyword) {
        String text = textView.getText().toString();
        int i = text.indexOf(keyword);
        SpannableString wordToSpan = new SpannableString(textView.getText());
        int ofStart = 0;
        while (ofStart < text.length() && i != -1) {
            i = text.indexOf(keyword, ofStart);
            if (i == -1)
                break;
            else {
                wordToSpan.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                textView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
            }
            ofStart = i + 1;
        }
    }

    /**
     * Maps the stored choice to the platform's screen-orientation constants: landscape gives 0,
     * automatic gives 4 (sensor), and anything else, including a missing value, gives 1
     * (portrait).
     */
    public static int getOrientationPreference(BaseActivity baseActivity) {
        String string = baseActivity.getSharedPreferences(PrefsKeys.getPreferencesName(baseActivity), Context.MODE_PRIVATE).getString("app_orientation", "");
        return switch (string) {
            case "landscape" -> 0;
            case "automatic" -> 4;
            default -> 1;
        };
    }

    /**
     * The context must be an Activity whose layout has main_content as a LinearLayout, or the
     * casts throw. Tapping the message text and tapping Dismiss each go to an ActionClickListener
     * built with a different number. The action colour comes from actionColorRes and the bar is
     * tinted black.
     */
    public static void showSnackbar(Context context, int iconRes, int actionColorRes, String message, boolean anchorAboveAds) {
        LinearLayout linearLayout = (LinearLayout)((Activity)context).findViewById(R.id.main_content);
        CustomSnackbar customSnackbar = CustomSnackbar.make(linearLayout, message);
        android.view.ViewGroup snackbarLayout = (android.view.ViewGroup) customSnackbar.getView();
        TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        textView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
        textView.setOnClickListener(new ActionClickListener(customSnackbar, 0));
        customSnackbar.setAction("Dismiss", new ActionClickListener(customSnackbar, 1));
        int color = context.getColor(actionColorRes);
        // Relies on the content layout being the first child of the snackbar view, which is where
        // the action button's colour is set.
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout)snackbarLayout.getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(color);
        snackbarLayout.setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.black)));
        customSnackbar.setAnimationMode(CustomSnackbar.ANIMATION_MODE_SLIDE);
        // The banner is shown only to users without the no-ads tier, so only for them does the bar
        // need lifting above it.
        if (anchorAboveAds && !hasNoAdsKey(context)) {
            // Keep the snackbar anchored to the ads banner
            View adsWrapper = ((Activity)context).findViewById(R.id.ads_wrapper);
            if (adsWrapper != null) {
                // The bar stays anchored above the ads wrapper while it is shown.
                customSnackbar.setAnchorView(adsWrapper);
            }
        }
        customSnackbar.updateTimeout();
    }

    /**
     * Builds a high-priority update notice whose tap opens updateUrl in a viewer. On API 26 and
     * later the sound and importance live on the channel; they are fixed when the channel is first
     * created, and later creations with the same id do not change them. Earlier versions set
     * priority and sound on the builder instead.
     */
    public static void showUpdateNotification(Context context, URL updateUrl, String version) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService("notification");
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String text = context.getString(R.string.app) + " " + version + " is available to download. By downloading the latest update you will get the latest features improvements and bug fixes.";
        NotificationCompat.Builder notificationCompatBuilder = new NotificationCompat.Builder(context, "net.alrolin.openvpn.NOTIFICATION.update_notifications");
        int iconId = AppHelper.getIconResourceId(context, "drawable");
        notificationCompatBuilder.setSmallIcon(iconId);
        notificationCompatBuilder.setContentTitle("New update available!");
        notificationCompatBuilder.setContentText(text);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(text);
        notificationCompatBuilder.setStyle(style);
        notificationCompatBuilder.setColor(context.getColor(R.color.danger));
        long when = new Date().getTime();
        notificationCompatBuilder.setWhen(when);
        notificationCompatBuilder.setAutoCancel(true);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(updateUrl.toString()));
        // A fresh request code from requestCodes for each notice.
        notificationCompatBuilder.setContentIntent(PendingIntent.getActivity(context, requestCodes.incrementAndGet(), intent, PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build();
            NotificationChannel channel = new NotificationChannel("net.alrolin.openvpn.NOTIFICATION.update_notifications", "Update notifications", NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(uri, attributes);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationCompatBuilder.setSound(uri);
        }
        // The fixed id 388 means a newer update notice replaces one still showing instead of
        // stacking beside it.
        notificationManager.notify(388, notificationCompatBuilder.build());
    }

    /**
     * The context must be an Activity.
     */
    public static void setKeepScreenOn(Context context, boolean keepOn) {
        // The flag stays on the window until it is cleared here or the window goes away.
        if (keepOn) {
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Shifts every element one slot to the right, working back from the end so no value is
     * overwritten before it is copied, then writes index 0. For [a,b] with x: [a,b,b], then
     * [a,a,b], then [x,a,b]. Each call takes time linear in the array length.
     */
    public static void prependJsonObject(JSONArray array, JSONObject object) throws JSONException {
        int length = array.length();
        while (length > 0) {
            array.put(length, array.get(length - 1));
            length--;
        }
        array.put(0, object);
    }

    /**
     * Null becomes an empty string. Words split on single spaces and one-letter words are kept as
     * they are, so a stays lower case. Runs of spaces make empty words, so inner spacing survives:
     * hELLO, two spaces, wORLD becomes Hello, two spaces, World.
     */
    public static String toTitleCase(String string) {
        if (string == null) {
            string = "";
        } else {
            string = string.trim();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String word : string.split(" ")) {
            string = word;
            if (word.length() > 1) {
                string = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
            }
            stringBuilder.append(string);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString().trim();
    }

    public static boolean hasNoAdsKey(Context context) {
        // True for the two tier keys that include no-ads; the preference may be read twice.
        if (!AppHelper.getHashKey(context).equals("EUTVPNNOADSHASHMAGICKEY") && !AppHelper.getHashKey(context).equals("EUTVPNNOADSPROHASHMAGICKEY")) {
            return false;
        }
        return true;
    }

    public static boolean hasProKey(Context context) {
        // True for every key except the default one, so the no-ads-only key also passes this
        // check.
        if (!AppHelper.getHashKey(context).equals("EUTVPNPROHASHMAGICKEY") && !AppHelper.getHashKey(context).equals("EUTVPNNOADSHASHMAGICKEY") && !AppHelper.getHashKey(context).equals("EUTVPNNOADSPROHASHMAGICKEY")) {
            return false;
        }
        return true;
    }

    /**
     * Replaces the primary clip and echoes the copied text itself in a short toast.
     */
    public static void copyToClipboard(Context context, String string) {
        ((ClipboardManager)context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("clipboard", string));
        Toast.makeText(context, string + " has been copied to clipboard!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the alpha property to full first, then plays a 300 ms draw-time fade from half to full
     * opacity, so the view ends fully visible.
     */
    public static void fadeIn(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(300);
        view.setAlpha(1.0f);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Writes PKEY_21 as -1 and PKEY_22 as false before the disconnect request goes out. When the
     * disconnect_proxy_server setting is on and the hotspot is running, the hotspot is stopped
     * too. stop is passed to the VPN service as an extra of the DISCONNECT action.
     */
    public static void disconnectVpn(Context context, boolean stop) {
        getEncryptedPreferences(context).edit().putInt("PKEY_21", -1).apply();
        getEncryptedPreferences(context).edit().putBoolean("PKEY_22", false).apply();

        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefsKeys.getPreferencesName(context), Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("disconnect_proxy_server", false))
            if (HotspotManager.getInstance(context).running)
                HotspotManager.getInstance(context).stop();

        context.startService(new Intent(context, OpenVPNService.class).setAction("net.alrolin.openvpn.DISCONNECT").putExtra("net.alrolin.openvpn.STOP", stop));
    }

    /**
     * Uses ANDROID_ID and falls back to the wlan0 hardware address when that is missing or empty.
     * The preset value stays if no wlan0 interface is found or enumeration fails, and a wlan0
     * without a hardware address gives an empty string. The result is encrypted with fixed
     * arguments and has CR and LF removed.
     */
    @SuppressLint("HardwareIds")
    public static String getDI(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (androidId == null || androidId.isEmpty())
        {
            // Fall back to the MAC address of wlan0
            androidId = "02:00:00:00:00:00";
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = networkInterface.getHardwareAddress();

                    if (macBytes == null) {
                        androidId = "";
                        break;
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatter treats a negative byte as unsigned, so byte -85 prints AB
                        // rather than a sign-extended value; each byte adds two hex digits and a
                        // colon.
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) {
                        // Drops the colon left after the last byte.
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    androidId = mac.toString();
                    break;
                }
            } catch (Exception ignored) {
            }
        }

        // Return the encrypted device identifier
        return CryptoUtil.encrypt("/mnS6@,/y_a9Nd3T", "*)/9<=e{m(jFnYM6", androidId)
                .replaceAll("\r", "").replaceAll("\n", "");
    }

    public static String getHH(Context context) {
        // MD5 of the native value with CR and LF removed, returned as 32 upper-case hex digits.
        String deviceInfo = AppHelper.md5(deJavu(context).replaceAll("\r", "").replaceAll("\n", ""));
        return deviceInfo.toUpperCase();
    }

    /**
     * All six native methods are implemented in the library loaded by the static initializer.
     */
    public static native String deJavu(Context context);

    public static native String muyBien(Context context);

    public static native String muyBuen(Context context);

    public static native String deHasHas(Context context);

    public static native String getPrivatePassword(Context context);

    public static native String getPrivateUsername(Context context);

    /**
     * Dismisses only when the dialog exists, is showing and the fragment is at least STARTED.
     * dismissAllowingStateLoss lets this run after the fragment's state is saved without throwing.
     */
    public static void dismissDialogIfShowing(ProgressDialogFragment progressDialogFragment) {
        Dialog dialog = progressDialogFragment.getDialog();
        if (dialog != null && dialog.isShowing()
                && progressDialogFragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            progressDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Builds a JSON description of this install and device, with keys taken from string resources.
     * The tier key and one or two native values are encrypted with the same fixed arguments; the
     * di value goes in as returned. The ds entry is added only when skipDs is false. Any exception
     * stops filling and the object built so far is returned, possibly empty.
     */
    public static String hastaLavista(Context context, boolean skipDs) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.context = context;
        JSONObject json = new JSONObject();
        try {
            json.put(context.getString(R.string.agent), context.getApplicationContext().getPackageName());
            json.put(context.getString(R.string.android_version), Build.VERSION.SDK_INT);
            json.put(context.getString(R.string.version_code), AppHelper.getVersionCode(context));
            // The pro package name is sent for the two pro tiers and the public one otherwise; the
            // no-ads-only tier counts as public here.
            json.put(context.getString(R.string.pn), (AppHelper.getHashKey(context).equals("EUTVPNNOADSPROHASHMAGICKEY") || AppHelper.getHashKey(context).equals("EUTVPNPROHASHMAGICKEY")) ? AppConstant.proPackageName : AppConstant.pubPackageName);
            json.put(context.getString(R.string.ihk), CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", AppHelper.getHashKey(context)));
            json.put(context.getString(R.string.dt), deviceInfo.getDeviceType());
            json.put(context.getString(R.string.dn), getDeviceModel());
            json.put(context.getString(R.string.di), deJavu(context));
            json.put(context.getString(R.string.ip), CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", muyBuen(context)));
            json.put(context.getString(R.string.env), "gms");
            // The country comes from the mobile network, so it can be empty on a device with no
            // cellular service.
            json.put(context.getString(R.string.cc), ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso());
            json.put(context.getString(R.string.cn), getCarrierName(context));
            json.put(context.getString(R.string.cct), getConnectionType(context));
            if (!skipDs) {
                json.put(context.getString(R.string.ds), CryptoUtil.encrypt("@Hh8Y2/[q$-@2f<9}8x\u00a31_PU2RX!Aqlw", "X1@//!!7X3,_-(|M", muyBien(context)));
            }
        }
        catch (Exception ignored) {
        }
        return json.toString();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, not a copy, when it has one. Otherwise the drawable
     * is drawn into a new ARGB_8888 bitmap at its intrinsic size, or 1x1 when either dimension is
     * zero or less, as with plain colour drawables.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap = drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these new bounds after the method returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte masked to 0 to 255, with a leading zero below
     * 16, so 0x0A becomes 0a. The result is always 32 lower-case hex characters.
     */
    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder stringBuilder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int value;
                if ((value = b & 0xFF) < 16) {
                    stringBuilder.append("0");
                }
                stringBuilder.append(Integer.toHexString(value));
            }
            return stringBuilder.toString();
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // MD5 is a MessageDigest algorithm every Java platform must provide, so this branch is
            // not expected to run.
            throw new RuntimeException("MD5 should be supported?", noSuchAlgorithmException);
        }
    }

    /**
     * Both formats use the default zone, so the wall-clock time is kept and only the layout and
     * the default-locale month name change. Text that fails to parse is returned exactly as given.
     */
    public static String formatDateTime(String inputDate) {
        // Get the user's default timezone
        TimeZone userTimeZone = TimeZone.getDefault();

        // Define input format and parse the input date
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsedDate = null;
        try {
            parsedDate = inputFormat.parse(inputDate);
        } catch (Exception exception) {
        }

        // Set the output format and timezone to the user's timezone
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM d, yyyy HH:mm");
        outputFormat.setTimeZone(userTimeZone);

        return parsedDate != null ? outputFormat.format(parsedDate) : inputDate;
    }

    /**
     * Builds the proxy lines for the tunnel configuration, or returns an empty string when aSL
     * equals the SSL key or pa starts with #. The proxy host is proxyHost, or fallbackHost when
     * proxyHost is null or empty. A POST request-line header is used when aSL contains the
     * back-inject key or pa starts with !, & or %; otherwise a CONNECT set of host headers naming
     * pa.
     */
    public static String buildProxyConfig(String aSL, String pa, String proxyHost, String fallbackHost,
                                   String proxyPort)
    {
        var customValue = new StringBuilder("http-proxy ")
                .append(proxyHost == null || proxyHost.isEmpty() ? fallbackHost : proxyHost)
                .append(" ").append(proxyPort).append("\n")
                .append("http-proxy-timeout 5\nhttp-proxy-retry\n");

        // if not ssl
        if (!aSL.equals(AppConstant.sslKey) && !pa.startsWith("#"))
        {
            if (aSL.contains(AppConstant.backInjectKey) || pa.startsWith("!") || pa.startsWith("&") || pa.startsWith("%"))
            {
                if (pa.startsWith("!") || pa.startsWith("&") || pa.startsWith("%")) {
                    // The marker character is removed so only the host reaches the header: !host
                    // becomes host.
                    pa = pa.substring(1);
                }

                customValue.append("http-proxy-option CUSTOM-HEADER \"\"\n")
                        .append("http-proxy-option CUSTOM-HEADER \"POST https://").append(pa).append(" HTTP/1.1\"\n");
            } else {
                customValue.append("http-proxy-option CUSTOM-HEADER CONNECT HTTP/1.1\n")
                        .append("http-proxy-option CUSTOM-HEADER Host ").append(pa).append("\n")
                        .append("http-proxy-option CUSTOM-HEADER X-Online-Host ").append(pa).append("\n")
                        .append("http-proxy-option CUSTOM-HEADER X-Forward-Host ").append(pa).append("\n")
                        .append("http-proxy-option CUSTOM-HEADER Connection Keep-Alive ").append(pa)
                        .append("\n");
            }

            return customValue.toString();
        }

        return "";
    }

    /**
     * A type of drawable selects the plain icon names; any other type selects the _foreground
     * names. getIdentifier returns 0 when no resource of that name and type exists.
     */
    public static int getIconResourceId(Context context, String type) {
        String defaultIconName = type.equals("drawable") ? "appicon_default" : "appicon_default_foreground";
        String proIconName = type.equals("drawable") ? "appicon_pro" : "appicon_pro_foreground";
        if (hasProKey(context)) {
            return context.getResources().getIdentifier(proIconName, type, context.getPackageName());
        } else {
            return context.getResources().getIdentifier(defaultIconName, type, context.getPackageName());
        }
    }

    /**
     * 0 stands for a failed lookup.
     */
    public static int getVersionCode(Context context) {
        int localVersionCode;

        try {
            PackageInfo information = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            localVersionCode = information.versionCode;
        } catch (Exception exception) {
            return 0;
        }

        return localVersionCode;
    }

    /**
     * The flavor is always the fixed gms text in upper case, so name N with code C gives vN
     * (Build: C, Flavor: GMS). Any failure returns an empty string.
     */
    public static String getVersionInfoFull(Context context) {
        String buildFlavor = "gms";
        String versionInfo = "";

        try {
            PackageInfo information = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            String currentVersionName = information.versionName;
            int currentVersionCode = information.versionCode;

            String build = "(Build: " + currentVersionCode + ", Flavor: "
                    + buildFlavor.toUpperCase() + ")";

            return "v" + currentVersionName + " " + build;
        } catch (Exception exception) {
            return (versionInfo);
        }
    }

    /**
     * String.valueOf turns a null versionName into the text null; a failed lookup gives an empty
     * string.
     */
    public static String getVersionName(Context context) {
        String currentVersion = "";

        try {
            PackageInfo information = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            currentVersion = String.valueOf(information.versionName);
        } catch (Exception ignored) {
        }

        return(currentVersion);
    }

    /**
     * Same as getVersionInfoFull without the flavor: vN (Build: C), or empty on failure.
     */
    public static String getVersionInfoShort(BaseActivity baseActivity) {
        String versionInfo = "";

        try {
            PackageInfo infomation = baseActivity.getPackageManager()
                    .getPackageInfo(baseActivity.getPackageName(), 0);
            String currentVersionName = infomation.versionName;
            int currentVersionCode = infomation.versionCode;

            String build = "(Build: " + currentVersionCode + ")";

            return "v" + currentVersionName + " " + build;
        } catch (Exception ignored) {
        }

        return(versionInfo);
    }

    /**
     * From API 24 a manager scoped to the default data subscription is queried, so on multi-SIM
     * devices the data SIM's operator is named. Older versions use the default manager. Returns
     * null when the telephony service is absent.
     */
    public static String getCarrierName(Context context) {
        String carrierName = null;

        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                telephonyManager = telephonyManager.createForSubscriptionId(SubscriptionManager
                        .getDefaultDataSubscriptionId());

                carrierName = telephonyManager.getNetworkOperatorName();
            } else {
                carrierName = telephonyManager.getNetworkOperatorName();
            }
        }

        return carrierName;
    }

    /**
     * Wi-Fi is checked first, so a network that reports both transports reads as Wi-Fi. Any other
     * transport, and the case of no active network, reports No Connection.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "No Connection";
        }

        Network activeNetwork = cm.getActiveNetwork();
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);

        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "Wi-Fi";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return "Mobile Data";
            }
        }

        return "No Connection";
    }

    /**
     * The eight digits of today's local date followed by the unpadded hour of day, so 09:xx adds 9
     * and 21:xx adds 21. The stamp is 9 or 10 characters long.
     */
    public static String getHourStamp() {
        Date currentDate = new Date();
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return df.format(currentDate) + hour;
    }

    /**
     * The first successful call stores the preferences in SharedMap under ENCRYPTED_PREFERENCES,
     * and later calls return that instance whatever context they pass. An x_2 is built on the
     * context and has m() called, and b() supplies the alias passed to
     * EncryptedPreferences.create. On a security or I/O failure the plain preferences file is
     * returned and nothing is cached, so the next call tries again.
     */
    public static SharedPreferences getEncryptedPreferences(Context context) {
        SharedPreferences cached = (SharedPreferences) SharedMap.entries.get("ENCRYPTED_PREFERENCES");
        if (cached != null) {
            return cached;
        }

        try {
            SharedPreferences sharedPreferences;

            com.google.android.gms.internal.consent_sdk.x_2 masterKey =
                    new com.google.android.gms.internal.consent_sdk.x_2(context);
            masterKey.m();

            String keyAlias = masterKey.b();

            sharedPreferences = EncryptedPreferences.create(
                    context,
                    keyAlias
            );

            SharedMap.entries.put("ENCRYPTED_PREFERENCES", sharedPreferences);
            return sharedPreferences;

        } catch (GeneralSecurityException | IOException e) {
            return context.getSharedPreferences(PrefsKeys.getPreferencesName(context), Context.MODE_PRIVATE);
        }
    }

    public static String getDeviceModel() {
        // Starts with a space, then brand, model and SDK level, so callers can append it straight
        // after other text.
        return " " + Build.BRAND + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static double distanceInMiles(double fromLat, double fromLon, double toLat, double toLon) {
        // This is the spherical law of cosines with latitudes fromLat and toLat and longitudes fromLon and
        // toLon, all in degrees. The central angle in degrees is multiplied by 60 nautical miles per
        // degree and then by 1.1515 statute miles per nautical mile.
        double n = Math.PI * fromLat / 180;
        // n and v are reused: n holds each latitude in radians in turn, while v holds sin(fromLat)
        // and then cos(toLat).
        double v = Math.sin(n);
        n = Math.PI * toLat / 180;
        double theta = fromLon - toLon;
        double v0 = Math.sin(n) * v;
        v = Math.cos(n);
        n = Math.cos(Math.PI * fromLat / 180);
        double v2 = Math.cos(Math.PI * theta / 180);
        // Points one degree of latitude apart on the same meridian give acos(cos 1°) = 1°, then 60
        // × 1.1515 = 69.09 miles.
        theta = 180.0 * Math.acos(v0 + (v * n * v2)) / Math.PI;
        theta = theta * 60.0 * 1.1515;
        return(theta);
    }

    /** Decodes an image from the app's assets and closes its stream; a missing asset throws. */
    public static Drawable assetDrawable(Context context, String path) throws IOException {
        try (java.io.InputStream stream = context.getAssets().open(path)) {
            return Drawable.createFromStream(stream, null);
        }
    }

    /**
     * Turns a two-letter upper-case code into a pair of regional indicator symbols by offsetting
     * each letter from A to U+1F1E6, then adds a space: U (0x55) becomes U+1F1FA. The two auto
     * codes map to fixed symbols, and an empty code stays empty. A one-character code throws from
     * codePointAt at index 1.
     */
    public static String getCountryFlag(String code) {
        return switch (code) {
            case "" -> "";
            case "auto1" -> "\uD83C\uDFC6 ";
            case "auto2" -> "\uD83D\uDD25 ";
            default -> {
                int firstLetter = Character.codePointAt(code, 0) - 0x41 + 0x1F1E6;
                int secondLetter = Character.codePointAt(code, 1) - 0x41 + 0x1F1E6;
                yield (new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter))).concat(" ");
            }
        };
    }

    /**
     * Sets the calling thread's StrictMode policy to permit everything, so the blocking lookup can
     * run even on the main thread; that policy stays on the thread afterwards. An IP literal
     * returns itself without a lookup, and an unresolvable host is returned unchanged.
     */
    public static String resolveHostAddress(String host) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        String ipAddress = "";
        try {
            ipAddress = InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            ipAddress = host;
        }

        return ipAddress;
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces are enumerated,
     * which can belong to any interface: Wi-Fi, cellular or a tunnel. Returns N/A when there is
     * none or on a socket error.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "N/A";
    }

    /** A push message's notification (title, body, url or activity class), as GMSMessagingService shows it. */
    public static void showNotification(Context context, String title, String body, String url) {
        GMSMessagingService.showNotification(context, title, body, url);
    }

    /** Whether the VIP access program is open to this user (remote setting vip_authorized). */
    public static boolean hasVipAccess(Context context) {
        return getEncryptedPreferences(context).getBoolean("vip_authorized", false);
    }

    /** A server id as a URL parameter value (the status pages take it this way). */
    public static String encodeServerId(String serverId) {
        return Uri.encode(serverId);
    }

    /** The flag (country code) the status pages show: the client country the remote settings gave. */
    public static String getFlag(Context context) {
        return getEncryptedPreferences(context).getString("client_country_code", "");
    }

    /** Seconds left as "m:ss" (the older client's status badge). */
    public static String formatCountdown(long seconds) {
        // Minutes are not capped at 59: 125 gives 2:05 and 3725 gives 62:05.
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The older client's purchase state: "PURCHASED" for the paid tiers (hasProKey), else "NONE". */
    public static String getPurchaseState(Context context) {
        return hasProKey(context) ? "PURCHASED" : "NONE";
    }

    /** Whether the remote settings turn a feature off, as a group (general) or by itself. */
    public static boolean isDisabled(Context context, String general, String feature) {
        SharedPreferences prefs = getEncryptedPreferences(context);
        // Either flag set to true turns the feature off; missing keys read as false, which leaves
        // it on.
        return prefs.getBoolean(general, false) || prefs.getBoolean(feature, false);
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits using SecureRandom. A
     * length of 0 gives an empty string; a negative length makes the StringBuilder constructor
     * throw.
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        java.security.SecureRandom random = new java.security.SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    /** Starts the local SSL tunnel (127.0.0.1:localPort to host:port) of the older client's SSL payloads. */
    public static void startStunnel(Context context, String host, String port, String localPort, String payload) {
        // All four values are passed to the tunnel service as string extras under these names.
        context.startService(new Intent(context, net.alrolin.ssl.StunnelIntentService.class).putExtra("host", host)
                .putExtra("port", port).putExtra("local_port", localPort).putExtra("payload", payload));
    }
}

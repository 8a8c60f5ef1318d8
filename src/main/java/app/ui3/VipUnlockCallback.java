/*
 * Callbacks for VIPAccessControlActivity: a reward listener that grants or extends VIP time, a
 * failure listener that shows an error toast, and a dismiss listener that clears one of two flags.
 * Reward handling reads the remaining seconds under PKEY_25 and the hours per reward under
 * PKEY_43, then writes the new total back. It also stores the resulting end time as a local date
 * string under PKEY_34 and raises the counter under PKEY_41 by one. All state lives in
 * activity.prefs, with each value written by its own apply().
 */
package app.ui3;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.AppHelper;
import app.VIPAccessControlActivity;

import com.google.android.gms.internal.ads.ei0;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import r4.RewardListener;

import tasks.FailureListener;

import xyz.dorlevex.app.R;

public final class VipUnlockCallback implements RewardListener, FailureListener, DialogInterface.OnDismissListener {
   /**
    * Read only by onDismiss: 2 clears PKEY_38, and any other value clears PKEY_35.
    */
   public final int mode;
   public final VIPAccessControlActivity activity;

   public VipUnlockCallback(VIPAccessControlActivity activity, int i) {
      this.mode = i;
      this.activity = activity;
   }

   @Override
   public void onRewardEarned(ei0 reward) {
      VIPAccessControlActivity activity = this.activity;
      String string7;
      int i4 = activity.prefs.getInt("PKEY_36", 30);
      int watchCount = activity.prefs.getInt("PKEY_43", 0);
      int i5 = activity.prefs.getInt("PKEY_41", 0) + 1;
      long j = activity.prefs.getLong("PKEY_25", 0);
      // Negative stored values count as zero. E.g. 1800 seconds stored and PKEY_43 of 2 give 1800
      // + 7200 = 9000 seconds.
      long remaining = (Math.max(j, 0L)) + (watchCount * 3600L);
      String[] strArr = {"Thank you for your steadfast support", "Your support means the world thank you", "Grateful for your unwavering support", "Thanks for being our pillar of support", "We appreciate your ongoing support", "Your support is truly invaluable thank you", "Thank you for always being there for us", "Gratitude for your consistent support", "Your support is a treasure thank you", "Thank you for your constant support"};
      String apply;
      // " hour." is the singular suffix, kept when exactly one hour (or fewer) is added.
      string7 = " hour.";
      // A stored value of 0 or below means no running access. The first unlock sets PKEY_29 true
      // and, unless PKEY_46 is true, a flag named PKEY_1 followed by the version name.
      if (j <= 0) {
          string7 = "Successfully unlocked VIP access!";
          activity.prefs.edit().putBoolean("PKEY_29", true).apply();
          if (!activity.prefs.getBoolean("PKEY_46", false)) {
              activity.prefs.edit().putBoolean("PKEY_1".concat(AppHelper.getVersionName(activity)), true).apply();
          }
      } else {
          // E.g. watchCount 1 gives "additional 1 hour." and 3 gives "additional 3 hours.".
          apply = "Successfully extended VIP access for an additional " + watchCount + (watchCount > 1 ? " hours." : string7);
          string7 = apply;
          // The read defaults to true, so a missing key is also written as false on an extension.
          if (activity.prefs.getBoolean("PKEY_29", true)) {
              activity.prefs.edit().putBoolean("PKEY_29", false).apply();
          }
      }
      activity.prefs.edit().putLong("PKEY_25", remaining).apply();
      SharedPreferences.Editor edit = activity.prefs.edit();
      AtomicInteger atomicInteger = AppHelper.requestCodes;
      TimeZone timeZone = TimeZone.getDefault();
      Calendar calendar = Calendar.getInstance(timeZone);
      // The end time is now plus the new total. The int cast wraps totals above Integer.MAX_VALUE
      // seconds.
      calendar.add(Calendar.SECOND, (int) remaining);
      Date time = calendar.getTime();
      // Formatted in the default time zone, e.g. 9000 seconds added at 10:00:00 gives 12:30:00 on
      // the same day.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      simpleDateFormat.setTimeZone(timeZone);
      edit.putString("PKEY_34", simpleDateFormat.format(time)).apply();
      // PKEY_36 is copied unchanged to PKEY_40, defaulting to 30 when never set.
      activity.prefs.edit().putInt("PKEY_40", i4).apply();
      activity.prefs.edit().putInt("PKEY_41", i5).apply();
      String str7 = string7;
      AppHelper.showSnackbar(activity, R.drawable.menu_vip_fg, R.color.warning, str7, true);
      // nextInt(10) matches the ten-entry array, so the index always stays in range.
      Toast.makeText(activity, strArr[new Random().nextInt(10)] + " 🙌", Toast.LENGTH_LONG).show();
   }

   @Override
   public void onFailure(Exception exc) {
      VIPAccessControlActivity activity = this.activity;
      Toast.makeText(activity, activity.getString(R.string.an_error_occurred), Toast.LENGTH_LONG).show();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      VIPAccessControlActivity activity = this.activity;
      switch (this.mode) {
         case 2:
            activity.prefs.edit().putBoolean("PKEY_38", false).apply();
            break;
         default:
            activity.prefs.edit().putBoolean("PKEY_35", false).apply();
            break;
      }
   }
}

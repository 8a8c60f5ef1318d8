/*
 * Runnable that calls refreshStatus on a VIPAccessControlActivity when built with mode 0 and
 * refreshViews for any other mode, so either refresh can be posted to a handler or thread.
 */
package app.ui3;

import app.VIPAccessControlActivity;

public final class VipAccessRunnable implements Runnable {
   public final int mode;
   public final VIPAccessControlActivity activity;

   public VipAccessRunnable(VIPAccessControlActivity activity, int i) {
      this.mode = i;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      VIPAccessControlActivity activity = this.activity;
      switch (mode) {
         case 0:
            activity.refreshStatus();
            break;
         default:
            activity.refreshViews();
            break;
      }
   }
}

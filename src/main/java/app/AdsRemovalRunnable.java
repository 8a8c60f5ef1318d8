/*
 * Lets a thread or handler run the stored purchase-status task's status request through the task's
 * static sender.
 */
package app;

public final class AdsRemovalRunnable implements Runnable {
    public final RemoveAdsUnlockPro.PurchaseStatusTask owner;

    public AdsRemovalRunnable(RemoveAdsUnlockPro.PurchaseStatusTask owner){
        this.owner = owner;
    }

    @Override
    public final  void run(){
        RemoveAdsUnlockPro.PurchaseStatusTask.sendStatusRequest(this.owner);
    }

}

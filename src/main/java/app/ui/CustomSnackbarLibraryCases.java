/*
 * Changes how long this bar stays on screen by editing the shared SnackbarQueue while holding
 * queue.lock. If the bar is not the one being shown, it becomes the pending record, either by
 * updating the existing one or by adding a new one. The current record is then asked to cancel,
 * and if it is not cancelled, the queue moves straight to the next record. If the bar is already
 * being shown, its timeout is dropped and scheduled again with the new duration.
 */
package app.ui;

// Library cases of CustomSnackbar: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built CustomSnackbar holds the app's cases.

import android.os.Handler;

import manager.SnackbarQueue;

/**
 * Snackbar whose timeout follows accessibility settings and whose action click also dismisses it.
 */
public final class CustomSnackbarLibraryCases extends TransientBar {
   // fields SNACKBAR_STYLE_ATTRS, hasAction, accessibilityManager: in CustomSnackbar

   // constructor: in CustomSnackbar

   // make(): in CustomSnackbar

   // setAction(): in CustomSnackbar

   /**
    * Recomputes the effective duration and pushes it into the shared queue.
    */
   public final void updateTimeout() {
      SnackbarQueue queue = SnackbarQueue.getInstance();
      // accessibility-adjusted duration: in CustomSnackbar.updateTimeout

      ContentCallback callback = this.managerCallback;
      // All queue fields are read and changed under queue.lock.
      synchronized (queue.lock) {
         // isCurrent chooses between two paths: the pending-record path in this block, or the
         // reschedule path after it.
         if (!queue.isCurrent(callback)) {
            SnackbarRecord next = (SnackbarRecord)queue.nextRecord;
            // A pending record for this bar is updated in place rather than queued twice.
            if (next != null && next.record.get() == callback) {
               ((SnackbarRecord)queue.nextRecord).duration = duration;
            } else {
               queue.nextRecord = new SnackbarRecord(duration, callback);
            }

            SnackbarRecord current = (SnackbarRecord)queue.currentRecord;
            // A cancel that succeeds returns here; otherwise the slot is cleared and the next
            // record shown now.
            if (current != null && queue.cancelRecord(current, 4)) {
               return;
            }

            // This line is reached when there is no current record or when cancelRecord returned
            // false, so the slot is emptied before the pending record is shown.
            queue.currentRecord = null;
            queue.showNextRecord();
            return;
         }

         SnackbarRecord current = (SnackbarRecord)queue.currentRecord;
         // The new duration is stored on the record before scheduleTimeout reads it, so the new
         // timeout uses it.
         current.duration = duration;
         ((Handler)queue.handler).removeCallbacksAndMessages(current);
         // The old timeout messages, keyed by the record, were removed just above, so only this
         // newly scheduled timeout is left.
         queue.scheduleTimeout((SnackbarRecord)queue.currentRecord);
      }
   }
}

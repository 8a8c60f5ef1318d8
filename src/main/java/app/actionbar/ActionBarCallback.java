/*
 * Tracks a pending flag for an ActionBarContextView: markPending sets it, finish calls
 * ActionBarContextView.a and clears it, and restore does nothing while the flag is set.
 */
package app.actionbar;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import db.ViewContainer;

import s0.ActionModeCallback;

public final class ActionBarCallback implements ActionModeCallback {
    public final View view;
    public boolean pending = false;
    /**
     * Passed unchanged to ActionBarContextView.b by restore; nothing shown here changes it from 0.
     */
    public int pendingMode = 0;

    public ActionBarCallback(ViewContainer viewContainer) {
        this.view = viewContainer;
    }

    @Override
    public void markPending() {
        this.pending = true;
    }

    @Override
    public void finish() {
        ActionBarContextView.a((ActionBarContextView)this.view);
        this.pending = false;
    }

    @Override
    public void restore() {
        // A pending mark blocks restore until finish clears it; otherwise C is cleared before b
        // receives pendingMode.
        if (this.pending) {
            return;
        }
        ActionBarContextView actionBarContextView = (ActionBarContextView)this.view;
        actionBarContextView.C = null;
        ActionBarContextView.b(actionBarContextView, this.pendingMode);
    }

    public ActionBarCallback(ActionBarContextView actionBarContextView) {
        this.view = actionBarContextView;
    }
}

/*
 * Reacts to drawer events for a NavigationView. On open it posts a ScreenActionRunnable carrying
 * the view's BackOrchestrator. On close, and only for type 1, it stops the orchestrator's delegate
 * and may call g with the current size.
 */
package net.alrolin.openvpn;

// Library cases of DrawerListener: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built DrawerListener holds the app's cases.

import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.ScreenActionRunnable;

import backcallback.BackCallbackDelegate;

import backhandler.BackOrchestrator;

import com.google.android.material.navigation.NavigationView;

import drawer.DrawerCallback;

import java.util.Objects;

/**
 * Serves two targets chosen by type: 0 expects the activity and any other value a NavigationView.
 * target is cast per type, so a mismatched pair throws ClassCastException.
 */
public final class DrawerListenerLibraryCases implements DrawerCallback {
    public final int type;
    /**
     * Both Activity and View implement KeyEvent.Callback, so this one field can hold either kind
     * of target.
     */
    public final KeyEvent.Callback target;

    /**
     * The constructor takes the callback first and the type second, the reverse of the field
     * order.
     */
    public DrawerListenerLibraryCases(KeyEvent.Callback callback, int i) {
        this.type = i;
        this.target = callback;
    }

    @Override
    public final void onDrawerOpened(View view) {
        // This switch has only a default branch, so every type value, 0 included, casts target to
        // NavigationView on open.
        switch (this.type) {
            // case 0 (expert activity drawer opened): in DrawerListener
            default:
                NavigationView navigationView = (NavigationView) this.target;
                // Events from any other drawer view are ignored.
                if (view == navigationView) {
                    BackOrchestrator orchestrator = navigationView.U;
                    // Throws NullPointerException here, before anything is posted, when U is null.
                    Objects.requireNonNull(orchestrator);
                    // post queues the runnable on the view's UI thread, where it runs after the
                    // current drawer callback returns.
                    view.post(new ScreenActionRunnable(27, orchestrator));
                    return;
                }
                return;
        }
    }

    @Override // drawer.DrawerCallback
    public void onDrawerClosed(View view) {
        switch (this.type) {
            // Only type 1 reacts to closing. Type 0 ignores it.
            case 1:
                NavigationView navigationView = (NavigationView) this.target;
                if (view == navigationView) {
                    BackOrchestrator orchestrator = navigationView.U;
                    // Unlike the open case, U is used here without a null check, so a null U fails
                    // on this line; a null delegate only skips the stop.
                    BackCallbackDelegate delegate = (BackCallbackDelegate) orchestrator.delegate;
                    if (delegate != null) {
                        delegate.stopListening((NavigationView) orchestrator.view);
                    }
                    // P is reset and g is called with the current size only when Q is set and P is
                    // nonzero.
                    if (navigationView.Q && navigationView.P != 0) {
                        navigationView.P = 0;
                        navigationView.g(navigationView.getWidth(), navigationView.getHeight());
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    // onViewIgnored: in DrawerListener
}

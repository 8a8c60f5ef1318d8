/*
 * Runnable whose kind picks the job: 0 runs one HotspotManager tick, and any other value runs the
 * proxy's select loop. The loop blocks on the manager's selector and passes each ready key to its
 * attached ProxyConnection or to a new one. It ends when the manager's server channel or selector
 * is null or the selector is closed, then clears the manager's running flag.
 */
package app.hotspot.control;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public final class SelectorTask implements Runnable {
    public final int kind;
    public final HotspotManager manager;

    public SelectorTask(HotspotManager hotspotManager, int kind) {
        this.kind = kind;
        this.manager = hotspotManager;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.manager.tick();
                return;
            default:
                while (true) {
                    // Both fields are read again on each pass because stop closes and nulls them
                    // from another thread.
                    if (this.manager.serverChannel == null) {
                        break;
                    }
                    Selector selector = this.manager.selector;
                    if (selector == null) {
                        break;
                    }
                    Set<SelectionKey> selectedKeys;
                    try {
                        selector.select();
                        if (!this.manager.selector.isOpen()) {
                            break;
                        }
                        selectedKeys = this.manager.selector.selectedKeys();
                    } catch (Exception ignored) {
                        // A failed select goes back to the top, where the null checks decide
                        // whether to continue.
                        continue;
                    }
                    Iterator<SelectionKey> it = selectedKeys.iterator();
                    while (it.hasNext()) {
                        SelectionKey next = it.next();
                        // The key must be removed from the selected set, or it stays there and is
                        // handled again after the next select.
                        it.remove();
                        Object attachment = next.attachment();
                        ProxyConnection listener = attachment instanceof ProxyConnection ? (ProxyConnection) attachment : new ProxyConnection(this.manager.context);
                        try {
                            // An exception from one key is swallowed so the remaining keys and
                            // later selects still run.
                            listener.handleKey(next);
                        } catch (Exception ignored) {
                        }
                    }
                }
                this.manager.running = false;
                return;
        }
    }
}

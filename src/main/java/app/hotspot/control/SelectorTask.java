package app.hotspot.control;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * Kind 0 runs one manager tick (used as the one-second updater). Any other kind runs the selector
 * loop.
 */
public final class SelectorTask implements Runnable {
    public final int kind;
    public final HotspotManager manager;

    public SelectorTask(HotspotManager hotspotManager, int kind) {
        this.kind = kind;
        this.manager = hotspotManager;
    }

    @Override
    public final void run() {
        HotspotManager hotspotManager;
        int kind = this.kind;
        HotspotManager hotspotManager2 = this.manager;
        switch (kind) {
            case 0:
                hotspotManager2.tick();
                return;
            default:
                // The loop ends once stop() nulls the channel or selector, or closes the selector.
                // stop() calls wakeup() to unblock select().
                while (true) {
                    hotspotManager = hotspotManager2;
                    if (hotspotManager.serverChannel == null) {
                        break;
                    }
                    Selector selector = hotspotManager.selector;
                    if (selector == null) {
                        break;
                    }
                    Set<SelectionKey> selectedKeys;
                    try {
                        selector.select();
                        if (!hotspotManager.selector.isOpen()) {
                            break;
                        }
                        selectedKeys = hotspotManager.selector.selectedKeys();
                    } catch (Exception ignored) {
                        // A failed select is retried instead of ending the server.
                        continue;
                    }
                    Iterator<SelectionKey> it = selectedKeys.iterator();
                    while (it.hasNext()) {
                        SelectionKey next = it.next();
                        // The key is removed from the selected set before handling. Otherwise the
                        // selector would report it again on the next select.
                        it.remove();
                        Object attachment = next.attachment();
                        // Keys without a listener attachment get a new listener for this event
                        // only.
                        ProxyConnection listener = attachment instanceof ProxyConnection ? (ProxyConnection) attachment : new ProxyConnection(hotspotManager.context);
                        try {
                            listener.handleKey(next);
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Marks the server as no longer running once the loop exits, whatever the cause.
                hotspotManager.running = false;
                return;
        }
    }
}

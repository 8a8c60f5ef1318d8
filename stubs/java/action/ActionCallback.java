/*
 * STAND-IN part of the ads consent stand-in (ads.ConsentState): called once the consent status
 * is known.
 */
package action;

public interface ActionCallback {
    void onAction();
}

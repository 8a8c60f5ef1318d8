/*
 * Callback interface that receives either a boolean flag or an integer index.
 */
package app.task;

public interface ValueListener {
    void onFlag(boolean flag);

    void onValue(int index);
}

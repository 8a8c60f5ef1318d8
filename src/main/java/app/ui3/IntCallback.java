package app.ui3;

/**
 * Single-method callback for passing an integer result.
 */
public interface IntCallback {

/** Invoked when an integer result is available. */
void onResult(int result);

}

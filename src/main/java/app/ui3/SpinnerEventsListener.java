package app.ui3;

/** Told when a MySpinner's dropdown opens or closes (MySpinner.setSpinnerEventsListener). */
public interface SpinnerEventsListener {
}

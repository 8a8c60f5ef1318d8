/*
 * Saved view state that adds one checked flag. The flag is written after the superclass state as
 * an int, 1 or 0, and read back in the same order.
 */
package app.ui2;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.StateCreator;

import viewstate.ViewSavedState;

public final class CheckableSavedState extends ViewSavedState {
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new StateCreator(7);
    public boolean checked;

    public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            CheckableSavedState.class.getClassLoader();
        }
        // Any int other than 1 restores as unchecked.
        checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(checked ? 1 : 0);
    }

    public CheckableSavedState(Parcelable superState) {
        // checked keeps its default of false here.
        super(superState);
    }
}

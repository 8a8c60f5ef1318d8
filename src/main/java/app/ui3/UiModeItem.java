/*
 * Immutable value for one page of the UI mode choice; the constructor sets all three fields once,
 * and callers read them directly.
 */
package app.ui3;

/**
 * One page of the UI mode choice: its preview image, title and description.
 */
public final class UiModeItem {
    public final int imageResId;
    public final String title;
    public final String description;

    public UiModeItem(int imageResId, String title, String description) {
        this.imageResId = imageResId;
        this.title = title;
        this.description = description;
    }
}

package app.ui3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemViewHolder;

/**
 * Its three views are filled in by ExperienceAdapter.onCreateViewHolder, so they stay null until
 * that has run.
 */
public final class ExperienceViewHolder extends ItemViewHolder {
    public TextView titleView;
    public TextView descriptionView;
    public ImageView imageView;

    public ExperienceViewHolder(View view) {
        super(view);
    }
}

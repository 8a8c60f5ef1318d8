/*
 * Holds the title, description and image views of one experience row; ExperienceAdapter fills
 * these fields after construction.
 */
package app.ui3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ExperienceViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView descriptionView;
    public ImageView imageView;

    public ExperienceViewHolder(View view) {
        super(view);
    }
}

/*
 * Shows a list of UI mode choices in a RecyclerView, one item_experience row per entry.
 * onCreateViewHolder inflates the row and caches its title, description and image views in the
 * holder once; onBindViewHolder then only sets text and image from the UiModeItem at the position.
 * The list is kept by reference, so changes to it show only after the adapter is notified.
 */
package app.ui3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.UiModeSelectionActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import xyz.dorlevex.app.R;

/**
 * Adapter for the UI mode choices. Every element of items must be a UiModeItem, or the cast
 * in onBindViewHolder fails.
 */
public final class ExperienceAdapter extends RecyclerView.Adapter {
    public final List items;
    public final UiModeSelectionActivity activity;

    public ExperienceAdapter(UiModeSelectionActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter type hands over a plain ViewHolder; it is always the
        // ExperienceViewHolder made in onCreateViewHolder.
        ExperienceViewHolder experienceViewHolder = (ExperienceViewHolder) holder;
        UiModeItem experienceItem = (UiModeItem) this.items.get(position);

        experienceViewHolder.titleView.setText(experienceItem.title);

        experienceViewHolder.descriptionView.setText(experienceItem.description);

        experienceViewHolder.imageView.setImageResource(experienceItem.imageResId);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // Passing false lets the row take the parent's layout params while RecyclerView does the
        // attaching itself.
        View view = layoutInflater.inflate(R.layout.item_experience, parent, false);

        ExperienceViewHolder experienceViewHolder = new ExperienceViewHolder(view);
        experienceViewHolder.titleView = view.findViewById(R.id.textTitle);

        experienceViewHolder.descriptionView = view.findViewById(R.id.textDescription);

        experienceViewHolder.imageView = view.findViewById(R.id.imagePreview);

        return experienceViewHolder;
    }
}

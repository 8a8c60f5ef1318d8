/*
 * Compound view that inflates progress_tracker into itself. It pairs a ProgressTrackerIndicator,
 * which draws the step circles, with a RelativeLayout that gets one label per step. The indicator
 * is given this view as its draw listener and calls rebuildLabels after recomputing centres and on
 * every draw. rebuildLabels clears the labels and re-adds them centred on each circle's x
 * position. The caller sets steps as Items in the same order as the indicator's; labels are
 * coloured by each Item's code.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.ScreenClickListener;

import app.ui3.MarkerInterface;
import app.ui3.Item;

import java.util.ArrayList;
import java.util.List;

import xyz.dorlevex.app.R;

public class ProgressTracker extends LinearLayout implements MarkerInterface {
    public static final int DEFAULT_FLAG = 0;
    public final RelativeLayout textContainer;
    public final ProgressTrackerIndicator stepsIndicator;
    public final int textSize;
    /**
     * Colours are resolved from resources when the view is constructed; later changes must assign
     * these fields directly.
     */
    public int uncompletedColor = getContext().getColor(R.color.progress_tracker_uncompleted);

    public int completedTextColor = getContext().getColor(android.R.color.white);

    public int currentTextColor = getContext().getColor(android.R.color.white);
    /**
     * Raw list of Item cast per element in rebuildLabels; while it is null no labels are added.
     */
    public ArrayList steps;

    public ProgressTracker(final Context context, final AttributeSet attrs) {
        super(context, attrs, DEFAULT_FLAG);

        // Label size in sp, applied with COMPLEX_UNIT_SP in rebuildLabels.
        this.textSize = 12;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so both child views can be found on it.
        final View mainView = LayoutInflater.from(getContext()).inflate(R.layout.progress_tracker, this);
        this.textContainer = mainView.findViewById(R.id.text_container);
        this.stepsIndicator = mainView.findViewById(R.id.steps_indicator);

        /* rebuild labels on layout */
        this.stepsIndicator.setOnDrawListener(this);
    }

    public final void rebuildLabels() {
        if (textContainer == null) {
            return;
        }

        // Labels are cleared before the guard below, so an early return leaves the container empty
        // rather than stale.
        textContainer.removeAllViews();

        /* make sure we don't attempt to attach labels while we have no circle center point positions defined */
        final List<Float> circleCenterPointPositionList = stepsIndicator.getCircleCenterPointPositionList();
        if (steps == null || circleCenterPointPositionList == null || circleCenterPointPositionList.isEmpty()) {
            return;
        }

        // Each index reads the circle centre at the same position, so steps must not be longer
        // than the indicator's centre list, or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < steps.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setText(((Item) steps.get(i)).label);

            // Converts dp to pixels: at density 2.0 the padding is 20 px and the top margin 60 px.
            // The large top padding pushes the text below the circle row.
            final int txtViewPadding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
            final int txtViewTopMargin = (int) (30 * getContext().getResources().getDisplayMetrics().density);

            textView.setPadding(txtViewPadding, txtViewTopMargin, txtViewPadding, txtViewPadding);

            final int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            textView.measure(spec, spec);
            // An unconstrained measure gives the label's natural width for centring. With a centre
            // at 100 px and a width of 61 px, x = 100 - 30 = 70, since 61 / 2 uses integer
            // division.
            final int textViewWidth = textView.getMeasuredWidth();

            // set the X position of the textView to the center of the corresponding circle and adjust for half the width of the textView
            textView.setX(circleCenterPointPositionList.get(i) - (textViewWidth / 2));

            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setGravity(Gravity.CENTER);

            // Code 1 gives the completed colour and code 0 gives bold text in the current colour;
            // every other code uses uncompletedColor.
            if (((Item) steps.get(i)).code == 1) {
                textView.setTextColor(completedTextColor);
            } else if (((Item) steps.get(i)).code == 0) {
                textView.setTypeface(null, Typeface.BOLD);
                textView.setTextColor(currentTextColor);
            } else {
                textView.setTextColor(uncompletedColor);
            }
            // The tag holds the step index; each label gets its own ScreenClickListener that holds
            // this tracker.
            textView.setTag(i);

            textView.setOnClickListener(new ScreenClickListener(16, this));
            textContainer.addView(textView);
        }
    }
}

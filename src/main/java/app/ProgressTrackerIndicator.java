/*
 * Custom view that draws a horizontal row of step circles joined by connectors. setStepNum stores
 * the Items, records the last index with code 1 and requests a layout pass. onMeasure sizes the
 * width to fit stepCount circles plus spacing. onSizeChanged computes circle centres, centred in
 * widthSize. onDraw draws one connector per gap and one icon per step. After centres change and on
 * every draw, the registered listener is cast to ProgressTracker and its rebuildLabels is called,
 * so any other MarkerInterface would throw ClassCastException.
 */
package app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.ui3.MarkerInterface;
import app.ui3.Item;

import java.util.ArrayList;
import java.util.List;

import xyz.dorlevex.app.R;

public class ProgressTrackerIndicator extends View {
    public final float lineThickness;
    public final float circleRadius;
    public final Paint linePaint;
    public final Paint fillPaint;
    public final float stepSpacing;
    public final ArrayList circleCenters;
    public final Path linePath = new Path();
    /**
     * 40 dp in pixels; at density 2.0 that is 80 px. It is the base for the line thickness, radius
     * and spacing.
     */
    public final int defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    /**
     * Last width from a non-UNSPECIFIED measure spec; onSizeChanged uses it to centre the row.
     */
    public int widthSize;
    public int stepCount = 0;
    /**
     * Index of the last Item with code 1. It is not reset when a new list has none, so it then
     * keeps the earlier value.
     */
    public int completionPosition;
    public int currentColor = getContext().getColor(R.color.progress_tracker_current);
    public int completedLineColor = Color.WHITE;
    public Drawable currentIcon;
    public Drawable completeIcon;
    public Drawable defaultIcon;
    public float centerY, lineTop, lineBottom;
    public List steps = new ArrayList();
    public MarkerInterface onDrawListener;

    public ProgressTrackerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Intervals of 8 on, 8 off with a phase of 1, set only on linePaint, make the connectors
        // after uncompleted steps dashed.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);
        circleCenters = new ArrayList();
        linePaint = new Paint();
        fillPaint = new Paint();

        linePaint.setAntiAlias(true);
        linePaint.setColor(currentColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(completedLineColor);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStrokeWidth(2);

        linePaint.setPathEffect(dashEffect);
        // fillPaint ends as FILL after the earlier STROKE setting, so its connector bars and
        // current-step discs are solid.
        fillPaint.setStyle(Paint.Style.FILL);

        // With defaultSize 80 the thickness is 4, the radius 22.4 and the spacing 68 px.
        lineThickness = 0.05F * defaultSize;
        circleRadius = 0.28F * defaultSize;
        stepSpacing = defaultSize * 0.85F;

        this.completeIcon = getContext().getDrawable(R.drawable.ic_progress_tracker_completed);
        this.currentIcon = getContext().getDrawable(R.drawable.ic_progress_tracker_current);
        this.defaultIcon = getContext().getDrawable(R.drawable.ic_progress_tracker_default);
    }

    /**
     * Measure view based on mode, size, and step spacing
     */
    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            widthSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        // Height is defaultSize capped by the offered size; only an UNSPECIFIED spec gives
        // defaultSize outright.
        height = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED ? Math.min(defaultSize, MeasureSpec.getSize(heightMeasureSpec)) : defaultSize;
        // Width depends only on stepCount, not widthSize: 3 steps give 3*44.8 + 2*68 = 270.4,
        // truncated to 270.
        int width = (int) ((stepCount * circleRadius * 2) + ((stepCount - 1) * stepSpacing));
        setMeasuredDimension(width, height);
    }

    /**
     * Determine circle positions based on view size
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The line band is centred vertically: height 80 with thickness 4 gives centerY 40,
        // lineTop 38 and lineBottom 42.
        centerY = getHeight() * 0.5f;
        lineTop = centerY - lineThickness / 2;
        lineBottom = centerY + lineThickness / 2;
        circleCenters.clear();

        for (int i = 0; i < stepCount; i++) {
            float totalCircleWidth = stepCount * circleRadius * 2;
            float totalSpacingWidth = stepCount - 1;
            // Half the leftover width becomes a left offset. With widthSize 400 and a 270.4 px
            // row, emptySpace is 129.6, so the centres are 87.2, 200 and 312.8, with the middle
            // one at the view's centre.
            float emptySpace = widthSize - totalCircleWidth - (totalSpacingWidth * stepSpacing);
            circleCenters.add(circleRadius + emptySpace / 2 + (i * circleRadius * 2) + (i * stepSpacing));
        }
        // Labels depend on these centres, so they are rebuilt as soon as the centres are
        // recomputed.
        if (onDrawListener != null) {
            ProgressTracker pt = (ProgressTracker) onDrawListener;
            pt.rebuildLabels();
        }
    }

    /**
     * Draw steps on view
     *
     * @param canvas - canvas to be drawn on
     */
    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (onDrawListener != null) {
            ProgressTracker pt = (ProgressTracker) onDrawListener;
            pt.rebuildLabels();
        }
        // Colours are reapplied on every draw, so the setters take effect on the next draw. This
        // also undoes the warning colour that the current-step branch leaves on fillPaint.
        linePaint.setColor(currentColor);

        fillPaint.setColor(completedLineColor);

        int length = circleCenters.size();
        for (int i = 0; i < length; i++) {
            // The loop length comes from circleCenters, so steps must have at least that many
            // Items.
            float x = (float) circleCenters.get(i);
            Item p = (Item) this.steps.get(i);

            Rect imageBounds = new Rect((int) (x - circleRadius), (int) (centerY - circleRadius), (int) (x + circleRadius), (int) (centerY + circleRadius));

            // draw lines
            if (i < length - 1) {
                float next = (float) circleCenters.get(i + 1);
                if (p.code == 1) {
                    // A completed step's bar reaches 10 px into each circle; the icons drawn
                    // afterwards cover the overlap.
                    canvas.drawRect(x + circleRadius - 10, lineTop, next - circleRadius + 10, lineBottom, fillPaint);
                } else {
                    linePath.reset();
                    linePath.moveTo(x + circleRadius, centerY);
                    linePath.lineTo(next - circleRadius, centerY);
                    canvas.drawPath(linePath, linePaint);
                }
            }
            // Codes other than -1, 0 and 1 draw no icon, though the connector is still drawn.
            if (p.code == -1) { // incomplete
                defaultIcon.setBounds(imageBounds);
                defaultIcon.draw(canvas);
            } else if (p.code == 0) { // current
                fillPaint.setColor(getContext().getColor(R.color.warning));

                // The warning disc is 4% larger than the icon bounds, so it shows as a rim around
                // the current icon.
                canvas.drawCircle(x, centerY, circleRadius * 1.04F, fillPaint);

                currentIcon.setBounds(imageBounds);
                currentIcon.draw(canvas);
            } else if (p.code == 1) {
                completeIcon.setBounds(imageBounds);
                completeIcon.draw(canvas);
            }
        }
    }

    /**
     * Returns the live internal list rather than a copy; it holds Float values added in
     * onSizeChanged.
     */
    public List<Float> getCircleCenterPointPositionList() {
        return circleCenters;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public int getCompletionPosition() {
        return completionPosition;
    }

    /**
     * None of these setters invalidates the view; the change appears on the next draw.
     */
    public void setCompleteIcon(Drawable completeIcon) {
        this.completeIcon = completeIcon;
    }

    public void setCompletedLineColor(int completedColor) {
        this.completedLineColor = completedColor;
    }

    public void setCurrentIcon(Drawable currentIcon) {
        this.currentIcon = currentIcon;
    }

    public void setDefaultIcon(Drawable defaultIcon) {
        this.defaultIcon = defaultIcon;
    }


    public void setOnDrawListener(MarkerInterface listener) {
        onDrawListener = listener;
    }

    /**
     * Set the steps to be drawn
     */
    public void setStepNum(List<Item> s) {
        this.steps = s;
        // A null list throws here. The centres are rebuilt only in onSizeChanged, which runs after
        // requestLayout only if the measured size changes.
        stepCount = s.size();

        if (!steps.isEmpty()) {
            for (int i = 0; i < stepCount; i++) {
                Item p = (Item) steps.get(i);
                if (p.code == 1) {
                    completionPosition = i;
                }
            }
        }
        requestLayout();
    }

    /**
     * Sets the colour of the dashed connectors drawn after steps that are not completed.
     */
    public void setUnCompletedLineColor(int unCompletedColor) {
        this.currentColor = unCompletedColor;
    }
}

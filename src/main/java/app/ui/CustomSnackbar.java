/*
 * Builds an indefinite bottom bar that shows one line of text and an optional action button,
 * attached to a suitable ancestor of a given view. make finds the parent and inflates the content,
 * setAction wires the button through ClickDispatcher kind 0, and updateTimeout turns the requested
 * duration into an accessibility-aware one before showing. The hasAction flag ties setAction to
 * updateTimeout, so setAction should run first.
 */
package app.ui;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;


import xyz.dorlevex.app.R;

public final class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
   /**
    * Both attributes must resolve for make to choose the Material content layout.
    */
   public static final int[] SNACKBAR_STYLE_ATTRS = new int[]{R.attr.snackbarButtonStyle, R.attr.snackbarTextViewStyle};
   /**
    * Written only by setAction; updateTimeout reads it to lengthen or hold the bar when a button
    * is present.
    */
   public boolean hasAction;
   public final AccessibilityManager accessibilityManager;

   public CustomSnackbar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentCallback) {
      super(context, parent, content, contentCallback);
      // Taken from the parent's context at construction and read only by updateTimeout.
      this.accessibilityManager = (AccessibilityManager)parent.getContext().getSystemService("accessibility");
   }

   /**
    * Walks up from the anchor to find a parent and throws IllegalArgumentException when there is
    * none; the returned bar is not shown yet.
    */
   public static CustomSnackbar make(LinearLayout anchor, String text) {
      View view = anchor;
      ViewGroup parent = null;

      // Prefer a CoordinatorLayout or the content frame, else the outermost FrameLayout
      do {
         if (view instanceof CoordinatorLayout) {
            parent = (ViewGroup)view;
            break;
         }

         if (view instanceof FrameLayout) {
            if (view.getId() == android.R.id.content) {
               parent = (ViewGroup)view;
               break;
            }

            // Keeps overwriting the choice while climbing, so without a stronger match the
            // outermost FrameLayout wins.
            parent = (ViewGroup)view;
         }

         if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
               view = (View)viewParent;
            } else {
               view = null;
            }
         }
      } while (view != null);

      if (parent != null) {
         Context context = parent.getContext();
         LayoutInflater inflater = LayoutInflater.from(context);
         TypedArray styles = context.obtainStyledAttributes(SNACKBAR_STYLE_ATTRS);
         int buttonStyle = styles.getResourceId(0, -1);
         int textViewStyle = styles.getResourceId(1, -1);
         styles.recycle();
         boolean useMaterialLayout = false;
         // A -1 from either lookup means the theme lacks that style, and the older design layout
         // is used instead.
         if (buttonStyle != -1 && textViewStyle != -1) {
            useMaterialLayout = true;
         }

         SnackbarContentLayout content;
         if (useMaterialLayout) {
            content = (SnackbarContentLayout)inflater.inflate(R.layout.mtrl_layout_snackbar_include, parent, false);
         } else {
            content = (SnackbarContentLayout)inflater.inflate(R.layout.design_layout_snackbar_include, parent, false);
         }

         // The same content layout serves as both the content view and its animation callback.
         CustomSnackbar snackbar = new CustomSnackbar(context, parent, content, content);
         ((SnackbarContentLayout)snackbar.view.getChildAt(0)).getMessageView().setText(text);
         // -2 is the base class's indefinite length, so the bar stays until dismissed or until
         // updateTimeout changes it.
         snackbar.setDuration(-2);
         return snackbar;
      } else {
         throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
      }
   }

   public final void setAction(String text, final View.OnClickListener listener) {
      // The inflated content is the first child of the bar's view, as make also assumes when
      // setting the text.
      Button actionView = ((SnackbarContentLayout)this.view.getChildAt(0)).getActionView();
      // Null or empty text hides the button and clears its listener, so hasAction
      // stays in step with what is shown.
      if (!TextUtils.isEmpty(text)) {
         this.hasAction = true;
         actionView.setVisibility(View.VISIBLE);
         actionView.setText(text);
         actionView.setOnClickListener(new ClickDispatcher(0, this, listener));
      } else {
         actionView.setVisibility(View.GONE);
         actionView.setOnClickListener(null);
         this.hasAction = false;
      }
   }

   /**
    * Recomputes the effective duration and shows the bar with it.
    */
   public final void updateTimeout() {
      int duration = getDuration();
      // An indefinite duration stays indefinite on every API level.
      if (duration != -2) {
         // Example: a 2750 ms bar with an action passes flags 7, and the system may return a
         // longer timeout.
         if (Build.VERSION.SDK_INT >= 29) {
            // Icons and text always, controls when an action is shown
            duration = this.accessibilityManager.getRecommendedTimeoutMillis(duration, (this.hasAction ? 4 : 0) | 3);
         } else if (this.hasAction && this.accessibilityManager.isTouchExplorationEnabled()) {
            // Below API 29, touch-exploration users get an indefinite bar so they have time to
            // reach the button.
            duration = -2;
         }
      } else {
         duration = -2;
      }

      setDuration(duration);
      show();
   }

   /** Opens the bar's dismiss with an event code to ClickDispatcher 0 (the action click). */
   @Override
   protected void dispatchDismiss(int event) {
      // Delegates unchanged, so dismissal animation and callbacks stay those of the base bar.
      super.dispatchDismiss(event);
   }
}

/*
 * Shows a modal progress dialog built from the my_progressbar layout with a message line.
 * onCreateDialog inflates the layout, keeps the message view and fills it with any message stored
 * earlier. setMessage either stores text or writes it straight to that view. show attaches the
 * fragment under a fixed tag and runs the transaction at once.
 */
package app.ui3;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Objects;

import base.BaseActivity;
import xyz.dorlevex.app.R;

@SuppressWarnings({"DataFlowIssue", "deprecation"})
public final class ProgressDialogFragment extends DialogFragment {

    public final AlertDialog.Builder dialogBuilder;
    public final Context context;
    public TextView messageView;
    public String pendingMessage;

    public ProgressDialogFragment(Context context) {
        this.context = context;
        this.dialogBuilder = new AlertDialog.Builder(context);
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_progressbar, null);
        this.dialogBuilder.setView(view);
        this.messageView = view.findViewById(R.id.message);
        // A message stored earlier is set as plain text, while later setMessage calls parse HTML,
        // so markup in an early message shows literally.
        this.messageView.setText(this.pendingMessage);
        return this.dialogBuilder.create();
    }

    // Before onCreateDialog has run, the message is only stored. Afterwards it is rendered as HTML at once.
    public final void setMessage(String message) {
        if (this.messageView == null) {
            this.pendingMessage = message;
        } else {
            this.messageView.setText(Html.fromHtml(message));
        }
    }

    public final void show() {
        // context must be an BaseActivity, or this cast throws ClassCastException.
        BaseActivity context = (BaseActivity) this.context;
        FragmentManager manager = context.getSupportFragmentManager();
        // Nothing happens while isAdded() returns true, so repeated calls do not add a second fragment
        // with the same tag.
        if (!this.isAdded()) {
            this.show(manager, "fragment_dialog");
            // Running pending transactions here attaches the fragment before show returns, not on
            // a later frame.
            context.getSupportFragmentManager().executePendingTransactions();
        }
    }


    // The dialog and its window must already exist, or requireNonNull throws. When viewGroup is
    // non-null, inflate attaches the layout and returns viewGroup itself.
    @Nullable
    public final View inflateCenteredView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.my_progressbar, viewGroup);
        Dialog dialog = this.getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        // With CENTER gravity, y shifts the window 100 pixels down from the center.
        attributes.y = 100;
        Window dialogWindow = this.getDialog().getWindow();
        Objects.requireNonNull(dialogWindow);
        dialogWindow.setAttributes(attributes);
        return view;
    }

}

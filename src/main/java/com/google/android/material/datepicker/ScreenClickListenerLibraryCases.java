/*
 * Holds the input-field branches of the shared click listener. Code 4 toggles a PasswordField
 * between masked and plain text, code 3 forwards the tap to an ActionHandler, and code 2 empties a
 * ClearableInputField. The field branches call refreshState after changing their text. This switch
 * has no default, so code 0 and every code without a case fall out of the switch to the m_2 call
 * on target.
 */
package com.google.android.material.datepicker;

// Library cases of ScreenClickListener: the cases that nothing in the app creates, kept out of
// the build (pom excludes), the built ScreenClickListener holds the app's cases.

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Click listener that picks its action from {@link #code} and applies it to {@link #target}.
 */
public final class ScreenClickListenerLibraryCases implements View.OnClickListener {
    /**
     * Selects the branch in onClick. The pair is fixed at construction, so each listener instance
     * always runs the same branch.
     */
    public final int code;
    /**
     * Its runtime type must match what the branch for code casts to. A mismatched pair is only caught
     * at click time, as a ClassCastException.
     */
    public final Object target;

    public ScreenClickListenerLibraryCases(int action, Object target) {
        this.code = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // These are local copies of the fields. Case 4 also reuses textView as a scratch variable
        // for the field's EditText.
        int action = this.code;
        String url = null;
        Object target = this.target;
        // Codes without a case of their own fall to default, which clicks the checkbox target.
        // Case 0 is empty and reaches the statement after the switch.
        switch (action) {
            // default (checkbox click): in ScreenClickListener
            // cases 26 to 5 (app screens: back navigation, upgrade purchases, store links, copy): in ScreenClickListener
            case 4: {
                inputfield.PasswordField passwordField = (inputfield.PasswordField)target;
                TextView textView = passwordField.editText;
                // If the field has no EditText, both the toggle and refreshState are skipped.
                if (textView == null) return;
                {
                    // Changing the transformation method can move the cursor, so the selection end
                    // is read first and put back afterwards. A negative value means there was no
                    // selection, and nothing is restored.
                    int selectionEnd = textView.getSelectionEnd();
                    // Re-read from the field so that the masking test uses its current EditText.
                    textView = passwordField.editText;
                    // This toggles masking. A field that is currently masked gets null, so its
                    // text shows in plain form. Any other field gets the password mask.
                    TransformationMethod method = textView != null && textView.getTransformationMethod() instanceof PasswordTransformationMethod ? null : PasswordTransformationMethod.getInstance();
                    passwordField.editText.setTransformationMethod(method);
                    if (selectionEnd >= 0) {
                        // For example, a cursor at 5 in an 8-character password stays at 5 after
                        // unmasking instead of moving elsewhere.
                        passwordField.editText.setSelection(selectionEnd);
                    }
                    // Runs after the text change so that the field's dependent state reflects the
                    // new masking.
                    passwordField.refreshState();
                    return;
                }
            }
            // target must be an ActionHandler; the tapped view itself is not passed on to it.
            case 3: {
                ((inputfield.ActionHandler)target).handleClick();
                return;
            }
            case 2: {
                inputfield.ClearableInputField clearableInputField = (inputfield.ClearableInputField)target;
                EditText editText = clearableInputField.editText;
                // A field without an EditText is left as it is, and refreshState is not called.
                if (editText == null) return;
                {
                    // A null Editable is skipped, but refreshState still runs.
                    Editable text = editText.getText();
                    if (text != null) {
                        // clear() empties the existing Editable in place, so the EditText keeps
                        // the same text object.
                        text.clear();
                    }
                    clearableInputField.refreshState();
                    return;
                }
            }
            // case 1 (finishAffinity of the app screen): in ScreenClickListener
            case 0: 
        }
        ((m_2)target).W();
        throw null;
    }
}

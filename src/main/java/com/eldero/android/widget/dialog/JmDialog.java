package com.eldero.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.utilslibrary.Utils;

/**
 * A message dialog with a title, a message, an optional text field and one or two buttons. It is
 * built and shown on the main thread, whichever thread calls show(). A tap on a button dismisses
 * it and calls that button's listener with which = 0 (positive) or 1 (negative) and the text typed
 * in the field ("" without one).
 */
public class JmDialog {

    public interface OnClickListener {
        void onClick(int which, View tag, String msg);
    }

    private final Builder builder;
    /**
     * Set by show() on the main thread. The button handlers read it when they are tapped.
     */
    private Dialog dialog;

    private JmDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Utils.runOnUiThread(() -> {
            Context context = builder.context;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 40, 48, 24);
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(title);
            TextView message = new TextView(context);
            message.setText(builder.message);
            message.setPadding(0, 24, 0, 24);
            layout.addView(message);
            // Made even without a text field, so the button handlers always have one to read. When
            // it is not shown, it stays empty and they get "".
            EditText editText = new EditText(context);
            if (builder.editText) {
                layout.addView(editText);
                editText.requestFocus();
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // The button row is added last, under the message or the field.
            layout.addView(buttons);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            // Positive goes first, so it sits at the start of the row. A button without a listener
            // is left out, and the other button then fills the row.
            addButton(buttons, builder.positiveText, builder.positiveListener, 0, editText);
            addButton(buttons, builder.negativeText, builder.negativeListener, 1, editText);
            dialog.show();
        });
    }

    private void addButton(LinearLayout buttons, String text, OnClickListener listener, int which, EditText editText) {
        // A text with no listener adds no button. With neither listener set, the dialog has no
        // buttons at all.
        if (listener == null) {
            return;
        }
        Button button = new Button(buttons.getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs.
            dialog.dismiss();
            listener.onClick(which, v, editText.getText().toString());
        });
        // Width 0 with weight 1 splits the row evenly between the buttons shown.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private boolean editText;
        private String positiveText;
        private String negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Only adds the field. It starts empty and takes focus when shown.
         */
        public Builder setEditText() {
            this.editText = true;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public JmDialog create() {
            return new JmDialog(this);
        }
    }
}

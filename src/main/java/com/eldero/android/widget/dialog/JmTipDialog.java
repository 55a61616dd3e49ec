package com.eldero.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldero.android.utilslibrary.Utils;

/**
 * A tip in the middle of the screen: a word and, for icon type 1, a loading spinner. Shown and
 * dismissed on the main thread.
 */
public class JmTipDialog {

    private final Builder builder;
    /**
     * Holds only the dialog from the latest show(), which is the one dismiss() closes.
     */
    private Dialog dialog;

    private JmTipDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        Utils.runOnUiThread(() -> {
            Context context = builder.context;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 40, 48, 40);
            // Any other icon type shows the word alone.
            if (builder.iconType == 1) {
                layout.addView(new ProgressBar(context));
            }
            TextView tip = new TextView(context);
            tip.setText(builder.tipWord);
            layout.addView(tip);
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            // The back key and taps outside leave it up, so only dismiss() closes it.
            dialog.setCancelable(false);
            dialog.show();
        });
    }

    public void dismiss() {
        // Does nothing before the first show() has built a dialog.
        Utils.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private int iconType;
        private String tipWord;

        public Builder(Context context) {
            this.context = context;
        }

        /** 1: loading. */
        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setTipWord(String tipWord) {
            this.tipWord = tipWord;
            return this;
        }

        public JmTipDialog create() {
            return new JmTipDialog(this);
        }
    }
}

package com.eldero.android.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.utilslibrary.Utils;

/**
 * A sheet of items at the bottom of the screen, built and shown on the main thread. A tap on an
 * item dismisses it and calls the listener with the item's view and its position, from 0.
 */
public class JmBottomSheetDialog {

    public interface OnItemClickListener {
        void onClick(View item, int position);
    }

    private final Builder builder;

    private JmBottomSheetDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // Posted to the main thread, so any thread may call show(). Each call builds and shows a
        // new dialog.
        Utils.runOnUiThread(() -> {
            Context context = builder.context;
            Dialog dialog = new Dialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(0xFFFFFFFF);
            // A null or empty title adds no title row. The title row is never clickable and does
            // not count toward positions.
            if (builder.title != null && !builder.title.isEmpty()) {
                TextView title = row(context, builder.title);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                layout.addView(title);
            }
            for (int i = 0; i < builder.items.length; i++) {
                // The click lambda needs an effectively final copy of i.
                int position = i;
                TextView item = row(context, builder.items[i]);
                item.setOnClickListener(v -> {
                    // The dialog is dismissed before the listener runs.
                    dialog.dismiss();
                    if (builder.listener != null) {
                        builder.listener.onClick(v, position);
                    }
                });
                layout.addView(item);
            }
            // This must come before setContentView, because asking for a window feature after the
            // content is set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // Set after setContentView: anchored to the bottom, full width, and as tall as its
            // rows.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        });
    }

    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF222222);
        row.setGravity(Gravity.CENTER);
        row.setPadding(24, 32, 24, 32);
        return row;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String[] items = new String[0];
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Null adds none. */
        public Builder addItems(String[] items) {
            if (items != null) {
                // The array is kept as given, not copied. A second call replaces the earlier items
                // instead of adding to them.
                this.items = items;
            }
            return this;
        }

        public Builder setItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public JmBottomSheetDialog create() {
            return new JmBottomSheetDialog(this);
        }
    }
}

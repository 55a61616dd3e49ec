package com.eldero.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A top bar: a back button ("返回") at its start; the layout puts the title inside it. */
public class JmTopBar extends FrameLayout {

    public interface OnLeftClickListener {
        void onLeftClick();
    }

    private final TextView left;

    public JmTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        left = new TextView(context);
        left.setText("返回");
        left.setTextSize(16);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(32, 0, 32, 0);
        // START puts the button at the leading edge, so a right-to-left layout shows it on the
        // right. It fills the bar's height and is as wide as its text.
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        // Each call replaces the back button's listener. The title from the layout is left as it
        // is.
        left.setOnClickListener(v -> listener.onLeftClick());
    }
}

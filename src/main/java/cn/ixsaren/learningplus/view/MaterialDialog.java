/*
 * Builds the view tree in code and keeps the title, message, content frame and both buttons as
 * fields, so the setters only change text, visibility and listeners. The title and both buttons
 * start GONE and show once they are given non-null text. Each setter except setTitle returns this,
 * so calls can be chained. Either button dismisses the dialog on its own only when it has no
 * listener.
 */
package cn.ixsaren.learningplus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog built in code: title, message (or a view of the caller's), and up to two
 * buttons. A button whose text is null stays hidden. The positive listener dismisses the dialog
 * itself; the negative button dismisses it unless it has a listener. Ids: android.R.id.title,
 * android.R.id.message, android.R.id.button1 (positive), android.R.id.button2 (negative).
 */
public class MaterialDialog extends Dialog {

    public interface OnClickListener {
        void onClick(MaterialDialog dialog, View v);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout content;
    private final Button positive;
    private final Button negative;

    public MaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        // The dialog is at least four fifths of the screen width; example: 864 px on a screen 1080
        // px wide.
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        titleView = new TextView(context);
        titleView.setId(android.R.id.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        content = new FrameLayout(context);
        content.setPadding(0, pad, 0, pad);
        messageView = new TextView(context);
        messageView.setId(android.R.id.message);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        content.addView(messageView);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        negative = button(context, android.R.id.button2, Color.DKGRAY);
        positive = button(context, android.R.id.button1, 0xFF1976D2);
        // Negative is added first so it sits to the left of positive, and the row is pushed to the
        // end.
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(buttons);
        setContentView(root);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        getWindow().setBackgroundDrawable(bg);
    }

    /**
     * Converts dp to pixels and truncates; example: 16 dp at density 2.75 gives 44 px.
     */
    private int dp(int v) {
        return (int) (v * getContext().getResources().getDisplayMetrics().density);
    }

    private static Button button(Context context, int id, int color) {
        Button b = new Button(context);
        b.setId(id);
        b.setTextColor(color);
        b.setBackgroundColor(Color.TRANSPARENT);
        b.setVisibility(View.GONE);
        return b;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the title line; an empty string keeps it visible but blank.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public MaterialDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    /** Puts the view in place of the message. */
    public MaterialDialog setView(View view) {
        // This also removes the message view, so a later setMessage changes text that is no longer
        // shown.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, OnClickListener listener) {
        return setButton(positive, text, listener);
    }

    public MaterialDialog setNegativeButton(String text, OnClickListener listener) {
        return setButton(negative, text, listener);
    }

    private MaterialDialog setButton(Button button, String text, final OnClickListener listener) {
        button.setText(text);
        // Null text hides the button, and a later call with text shows it again; each call
        // replaces the previous listener.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener, the dialog stays open unless the listener dismisses it; without
                // one, a click only dismisses.
                if (listener != null) {
                    listener.onClick(MaterialDialog.this, v);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }
}

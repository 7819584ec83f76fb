/*
 * Builds its whole layout in the constructor: a centred column with a platform ProgressBar over a
 * text line, set on a translucent rounded window background. The padding is 20 dp in pixels, and
 * the text gap and corner radius use half of it.
 */
package cn.ixsaren.learningplus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog shown while a request runs: a spinner and "加载中...".
 */
public class LearnProgressDialog extends Dialog {

    public LearnProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature can't be requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, pad / 2, 0, 0);
        root.addView(text);
        setContentView(root);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC333333);
        bg.setCornerRadius(pad / 2);
        getWindow().setBackgroundDrawable(bg);
        // A touch outside does not close it, but the back key still can, since cancelable keeps
        // Dialog's default.
        setCanceledOnTouchOutside(false);
    }
}

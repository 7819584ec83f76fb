/*
 * Draws an on/off switch as a rounded track, green when on and grey when off, with a white knob at
 * the right or left end. Lifting a touch toggles it while the view is enabled. updateSwitchState
 * stores the value, redraws and notifies the listener even when the value is unchanged, so setting
 * it from code also fires the callback.
 */
package cn.ixsaren.learningplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a track with a knob. A tap toggles it while it is enabled;
 * updateSwitchState sets it and tells the listener either way.
 */
public class SlipSwitch extends View {

    public interface OnSwitchListener {
        void onSwitched(View v, boolean isSwitchOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isSwitchOn;
    private OnSwitchListener listener;

    public SlipSwitch(Context context) {
        super(context);
    }

    public SlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void updateSwitchState(boolean on) {
        isSwitchOn = on;
        invalidate();
        if (listener != null) {
            listener.onSwitched(this, on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The default size is 52×30 dp, for example 104×60 px at density 2. resolveSize lets an
        // exact spec, or a smaller at-most spec, override it.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
                resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled lets the touch fall through to the parents, and no
            // toggle happens.
            return false;
        }
        // Only the up action toggles. Returning true for the down action is what makes the view
        // receive the later up.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateSwitchState(!isSwitchOn);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(isSwitchOn ? 0xFF4CAF50 : 0xFFBDBDBD);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is half the height less 2 px; height 60 gives 28. Its centre sits h/2 in
        // from whichever end matches the state.
        float r = h / 2 - 2;
        canvas.drawCircle(isSwitchOn ? getWidth() - h / 2 : h / 2, h / 2, r, paint);
    }
}

/*
 * Hides its header by scrolling its own content, up to the header's height. onMeasure measures the
 * header without limits to get maxY and lays the children out as if the view were maxY taller, so
 * the lower children fill the view once the header is gone. dispatchTouchEvent takes over drags
 * while the header can still move: it cancels the children's gesture and scrolls itself. When the
 * header reaches an end, it sends the children a new down event so they take over. Hosts call
 * setCurrentScrollableContainer when the visible tab changes.
 */
package cn.ixsaren.learningplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A vertical layout whose first child is a header. Dragging up scrolls the header away before
 * the rest scrolls; dragging down brings it back once the current tab's scrollable view is at
 * its top. The children below the header get the whole height, while the pager itself keeps the
 * height it is given.
 */
public class HeaderViewPager extends LinearLayout {

    /**
     * Supplies the view whose top position decides whether dragging down may bring the header
     * back.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;
    private final int touchSlop;
    private int maxY;
    private float downY, lastY;
    private boolean dragging;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = header.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 200 px header and 800 px given means the children get 1000 px and the view
        // reports 800.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    private boolean isScrollableAtTop() {
        View v = container == null ? null : container.getScrollableView();
        if (v instanceof PullToRefreshBase) {
            v = ((PullToRefreshBase<?>) v).getRefreshableView();
        }
        // With no container or no view, the content counts as being at its top; a pull-to-refresh
        // wrapper is unwrapped so that its inner list is tested.
        return v == null || !v.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - y;
                lastY = y;
                int sy = getScrollY();
                boolean moved = Math.abs(y - downY) > touchSlop;
                // dy > 0 means the finger moves up, which hides more of the header; moving down
                // shows it only while the content can't scroll up.
                if (moved && (dy > 0 && sy < maxY || dy < 0 && sy > 0 && isScrollableAtTop())) {
                    if (!dragging) {
                        dragging = true;
                        // The cancel makes the children drop the press or scroll they had started.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Example: sy 190, dy 25 and maxY 200 clamp to a scroll of 200.
                    scrollTo(0, Math.max(0, Math.min(maxY, sy + (int) dy)));
                    return true;
                }
                if (dragging) {
                    // The header is fully in or out: hand the rest of the drag to the children.
                    dragging = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            default:
                // The up or cancel event that ends a drag this view handled is consumed rather
                // than passed on.
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

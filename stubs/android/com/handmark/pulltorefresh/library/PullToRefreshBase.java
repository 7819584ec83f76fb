// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), written from
// this app's calls; only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a scrollable view. A drag down of at least PULL_DP while that view is at its top calls
 * onPullDownToRefresh (modes PULL_FROM_START); a drag up at its end calls onPullUpToRefresh
 * (PULL_FROM_END). Nothing more fires until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    static final int PULL_DP = 60;

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private float downY;
    private boolean downAtStart, downAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Shows the state of a pull: 0 idle, 1 pulling, 2 far enough, 3 refreshing; start or end. */
    protected abstract void showState(int state, boolean fromStart);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        showState(0, true);
        showState(0, false);
    }

    /** Starts a refresh from the start or the end, if the mode allows it and none is running. */
    protected void refresh(boolean fromStart) {
        if (refreshing || listener == null
                || mode != (fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END)) {
            return;
        }
        refreshing = true;
        showState(3, fromStart);
        if (fromStart) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        int pull = (int) (PULL_DP * getResources().getDisplayMetrics().density);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downAtStart = isReadyForPullStart();
                downAtEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && downAtStart && mode == Mode.PULL_FROM_START && dy > 0) {
                    showState(dy >= pull ? 2 : 1, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!refreshing) {
                    showState(0, true);
                }
                if (downAtStart && dy >= pull) {
                    refresh(true);
                } else if (dy <= -pull && (downAtEnd || isReadyForPullEnd())) {
                    refresh(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    showState(0, true);
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        // Kept even when no child takes it, so that an empty list can still be pulled.
        return true;
    }
}

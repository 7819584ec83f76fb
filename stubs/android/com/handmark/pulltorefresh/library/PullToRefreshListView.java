// Stand-in for the pull-to-refresh library's PullToRefreshListView, written from this app's
// calls; only the members the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row (so item positions start at 1) that shows the pull state.
 * Reaching the end of the list by scrolling also calls onPullUpToRefresh in PULL_FROM_END.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView headerText;
    private TextView endText;
    private View noMoreView;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = label(context);
        FrameLayout header = new FrameLayout(context);
        header.addView(headerText);
        getRefreshableView().addHeaderView(header, null, false);
        endText = label(context);
        endText.setBackgroundColor(0xEEFFFFFF);
        addView(endText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private int last;

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // In this stub, a scroll that comes to rest with the list's end in view starts a
                // pull-up refresh. In the library's own list, reaching the last item only notifies
                // a separate last-item listener, and a refresh starts only from a pull.
                if (state == SCROLL_STATE_IDLE && last != SCROLL_STATE_IDLE && isReadyForPullEnd()) {
                    refresh(false);
                }
                last = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    private static TextView label(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.DKGRAY);
        tv.setVisibility(View.GONE);
        return tv;
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView lv = new ListView(context);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        return lv.getChildCount() == 0
                || lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int n = lv.getChildCount();
        return n == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(n - 1).getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    protected void showState(int state, boolean fromStart) {
        TextView tv = fromStart ? headerText : endText;
        String[] texts = fromStart ? new String[] {"下拉刷新", "松开刷新", "正在刷新..."}
                : new String[] {"", "", "正在加载..."};
        tv.setVisibility(state == 0 || texts[state - 1].length() == 0 ? View.GONE : View.VISIBLE);
        if (state > 0) {
            tv.setText(texts[state - 1]);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Moves the view over the list; it shows while the list has no rows. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }

    /** Adds the view as the list's footer, hidden until isShowNoMoreView(true). */
    public void setNoMoreView(View view) {
        noMoreView = view;
        view.setVisibility(View.GONE);
        FrameLayout footer = new FrameLayout(getContext());
        footer.addView(view);
        getRefreshableView().addFooterView(footer, null, false);
    }

    public void isShowNoMoreView(boolean show) {
        if (noMoreView != null) {
            noMoreView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

// Stand-in for the jwenfeng pull-to-refresh library: a FrameLayout around one content view.
// Dragging down when the content is at its top calls refresh(), dragging up when it is at its
// bottom calls loadMore(); a small text shows until finishRefresh()/finishLoadMore().
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
    private static final int NONE = 0, DOWN = 1, UP = 2;

    private final int touchSlop;
    private final float threshold; // 触发距离
    private BaseRefreshListener listener;
    private View content;
    private TextView header, footer;
    private boolean refreshing, loading;
    private float downY;
    private int direction = NONE;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        header = addTip("正在刷新...", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = addTip("正在加载...", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private TextView addTip(String text, int gravity) {
        TextView tip = new TextView(getContext());
        tip.setText(text);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setTextColor(Color.GRAY);
        tip.setPadding(0, 8, 0, 8);
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tip;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        loading = false;
        if (footer != null) footer.setVisibility(GONE);
    }

    /** 按拖动方向判断内容是否已到顶/到底 */
    private int pullDirection(float dy) {
        if (refreshing || loading || content == null || Math.abs(dy) <= touchSlop) return NONE;
        if (dy > 0 && !content.canScrollVertically(-1)) return DOWN;
        if (dy < 0 && !content.canScrollVertically(1)) return UP;
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                direction = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                direction = pullDirection(ev.getY() - downY);
                return direction != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接收按下事件时从这里开始
                downY = ev.getY();
                direction = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == NONE) direction = pullDirection(dy);
                if (direction != NONE && content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (up && direction == DOWN && dy >= threshold) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    if (listener != null) listener.refresh();
                } else if (up && direction == UP && -dy >= threshold) {
                    loading = true;
                    footer.setVisibility(VISIBLE);
                    if (listener != null) listener.loadMore();
                }
                direction = NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

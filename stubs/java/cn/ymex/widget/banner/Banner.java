// Stand-in for the cn.ymex banner library: a FrameLayout holding a ViewPager, one image page per item,
// optionally advancing by itself and wrapping round to the first page.
package cn.ymex.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

public class Banner extends FrameLayout {
    private static final long LOOP_DELAY = 3000; // 自动翻页间隔

    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler();
    private BindViewCallBack bindViewCallBack;
    private OnClickBannerListener onClickBannerListener;
    private boolean loop;
    private boolean attached;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, LOOP_DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getPageView() {
        return viewPager;
    }

    public Banner setLoop(boolean loop) {
        this.loop = loop;
        restartLoop();
        return this;
    }

    public Banner setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public <V, T> Banner bindView(BindViewCallBack<V, T> callBack) {
        this.bindViewCallBack = callBack;
        return this;
    }

    public <V, T> Banner setOnClickBannerListener(OnClickBannerListener<V, T> listener) {
        this.onClickBannerListener = listener;
        return this;
    }

    /** 每个数据一页，页面是 AppCompatImageView */
    @SuppressWarnings("unchecked")
    public <T> Banner execute(List<T> list) {
        pages.clear();
        for (int i = 0; i < list.size(); i++) {
            final T data = list.get(i);
            final int position = i;
            final AppCompatImageView page = new AppCompatImageView(getContext());
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickBannerListener != null) {
                        onClickBannerListener.onClickBanner(page, data, position);
                    }
                }
            });
            if (bindViewCallBack != null) {
                bindViewCallBack.bindView(page, data, position);
            }
            pages.add(page);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        restartLoop();
        return this;
    }

    private void restartLoop() {
        handler.removeCallbacks(nextPage);
        if (loop && pages.size() > 1 && attached) {
            handler.postDelayed(nextPage, LOOP_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}

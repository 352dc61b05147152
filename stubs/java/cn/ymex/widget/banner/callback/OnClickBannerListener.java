// Stand-in for the cn.ymex banner library: called when a page is tapped.
package cn.ymex.widget.banner.callback;

public interface OnClickBannerListener<V, T> {
    void onClickBanner(V view, T data, int position);
}

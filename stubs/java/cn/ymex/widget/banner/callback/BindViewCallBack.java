// Stand-in for the cn.ymex banner library: binds one item's data to its page view.
package cn.ymex.widget.banner.callback;

public interface BindViewCallBack<V, T> {
    void bindView(V view, T data, int position);
}

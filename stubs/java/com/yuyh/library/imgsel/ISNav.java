// Stand-in for the yuyh image selector library: opens the image list or the camera for a result.
// The list answers with "result" = ArrayList<String> of paths, the camera with "result" = a path.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISCameraActivity;
import com.yuyh.library.imgsel.ui.ISListActivity;

public class ISNav {
    private static ISNav instance;
    private ImageLoader imageLoader;

    public static ISNav getInstance() {
        if (instance == null) {
            instance = new ISNav();
        }
        return instance;
    }

    public void init(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** 列表页用它显示图片 */
    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /** source 是发起的 Activity，结果回到它的 onActivityResult */
    public void toListActivity(Object source, ISListConfig config, int requestCode) {
        Activity activity = (Activity) source;
        Intent intent = new Intent(activity, ISListActivity.class);
        intent.putExtra(ISListActivity.TITLE, config.title);
        activity.startActivityForResult(intent, requestCode);
    }

    public void toCameraActivity(Object source, ISCameraConfig config, int requestCode) {
        Activity activity = (Activity) source;
        activity.startActivityForResult(new Intent(activity, ISCameraActivity.class), requestCode);
    }
}

// Stand-in for the yuyh image selector library: lists the device's images; a tap returns
// RESULT_OK with "result" = ArrayList<String> holding the chosen path.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yuyh.library.imgsel.ISNav;

import java.util.ArrayList;
import java.util.List;

public class ISListActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String TITLE = "title";

    private final List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) setTitle(title);

        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new PathAdapter());
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap returns a list of exactly one path, whatever multiSelect and maxNum were set
        // to, while the library's multi-select list lets the user collect up to maxNum paths
        // before returning.
        ArrayList<String> result = new ArrayList<>();
        result.add(paths.get(position));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        finish();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 每行：缩略图 + 路径 */
    private class PathAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(ISListActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(4), dp(8), dp(4));
                ImageView image = new ImageView(ISListActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(image, new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView text = new TextView(ISListActivity.this);
                text.setPadding(dp(8), 0, 0, 0);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            String path = paths.get(position);
            ImageView image = (ImageView) row.getChildAt(0);
            ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, path, image);
            ((TextView) row.getChildAt(1)).setText(path);
            return row;
        }
    }
}

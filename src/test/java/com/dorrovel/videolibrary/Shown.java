package com.dorrovel.videolibrary;

import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a list or grid of video items shows: the title of each item its adapter draws. */
final class Shown {
    private Shown() {
    }

    static List<String> titles(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout item = (LinearLayout) adapter.getView(i, null, view);
            titles.add(((TextView) item.getChildAt(1)).getText().toString());
        }
        return titles;
    }
}

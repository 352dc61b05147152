/*
 * Fills an AutoFlowLayout with three copies of the same inflated item layout, colouring the first
 * one red so it can be told apart from the other two.
 */
package com.dorrovel.videolibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrovel.videolibrary.view.AutoFlowLayout;

public class TestActivity extends Activity {

    AutoFlowLayout autoFlowLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        autoFlowLayout = findViewById(R.id.two_raw_group);

        // Inflating with the parent and attachToRoot false gives the item layout params for the
        // flow layout without adding it; addView then adds it.
        View view = LayoutInflater.from(this).inflate(R.layout.item_home_layout, autoFlowLayout, false);
        view.setBackgroundColor(Color.RED);
        autoFlowLayout.addView(view);
        View view2 = LayoutInflater.from(this).inflate(R.layout.item_home_layout, autoFlowLayout, false);
        autoFlowLayout.addView(view2);
        View view3 = LayoutInflater.from(this).inflate(R.layout.item_home_layout, autoFlowLayout, false);
        autoFlowLayout.addView(view3);
    }
}

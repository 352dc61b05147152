// Stand-in for the com.fi.peps encrypted-video SDK: the player view. It shows the player's state
// text and passes its back, full-screen and share button clicks to the listener.
package com.fi.peps.EncrypedPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fi.peps.R;

public class FiPlayerView extends FrameLayout implements View.OnClickListener {
    public interface OnClickCallBackListener {
        void onClickBackButton(View view);

        void onClickFullScreenButton(View view);

        void onClickShareButton(View view);
    }

    private final TextView stateText;
    private OnClickCallBackListener listener;

    public FiPlayerView(Context context) {
        this(context, null);
    }

    public FiPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fi_player_view, this, true);
        stateText = (TextView) findViewById(R.id.start);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.full_screen_button).setOnClickListener(this);
        findViewById(R.id.share_button).setOnClickListener(this);
    }

    public void setCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    /** 播放器显示状态文字 */
    public void showState(String text) {
        stateText.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.back_button) {
            listener.onClickBackButton(v);
        } else if (id == R.id.full_screen_button) {
            listener.onClickFullScreenButton(v);
        } else if (id == R.id.share_button) {
            listener.onClickShareButton(v);
        }
    }
}

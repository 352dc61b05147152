/*
 * Main screen that switches between four tab fragments (home, discovery, download, mine) inside
 * the R.id.content container. It adds each fragment the first time its tab is chosen, then hides
 * and shows them on later switches, so each one keeps its state. A broadcast receiver, registered
 * while the layout id is supplied and unregistered in onDestroy, refreshes the mine tab's avatar
 * and name and sends download requests to the download tab. The playing bar reopens the last
 * played video, using a row looked up in the download history table.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.fragment.DiscoveryFragment;
import com.dorrovel.videolibrary.fragment.DownloadFragment;
import com.dorrovel.videolibrary.fragment.HomeFragment;
import com.dorrovel.videolibrary.fragment.MineFragment;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.utils.Utils;
import com.dorrovel.videolibrary.view.BaseTitleBar;

/**
 * Handles clicks for the tab bar, the search box, the playing bar and the download sub-tabs, and
 * handles search-key presses from the title bar's edit field.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageView btn1_iv,btn2_iv,btn3_iv,btn4_iv;
    private RelativeLayout homeRela,disRela,downRela,mineRela,playingRe;

    /**
     * Public so code holding this activity can reach the title bar directly.
     */
    public BaseTitleBar baseTitleBar;

    private TextView textView1,textView2,textView3,textView4;
    private DownloadFragment downloadFragment;
    private HomeFragment homeFragment;
    private DiscoveryFragment discoveryFragment;
    private MineFragment mineFragment;

    IntentFilter intentFilter;

    /**
     * Dispatches on the intent action. The avatar and name updates apply only once the mine
     * fragment has been created; a DOWNLOAD broadcast always switches to the download tab first.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                if (intent.getAction().equals("USE_PIC_CHANGE")) {
                    if (mineFragment != null) {
                        // A user with no picture is skipped; otherwise the image URL is
                        // Url.rootUrl followed by the stored picture path.
                        if (SharedPreUtil.getInstance().getUser().getUserPic() != null)
                        Glide.with(MainActivity.this).load(Url.rootUrl +
                                SharedPreUtil.getInstance().getUser().getUserPic()).into(mineFragment.mineIcon)
                        ;
                    }
                } else if (intent.getAction().equals("USE_NAME_CHANGE")) {
                    if (mineFragment != null) {
                        mineFragment.nameTv.setText(SharedPreUtil.getInstance().getUser().getUserName());
                    }
                } else if (intent.getAction().equals("DOWNLOAD")) {
                    String url = intent.getStringExtra("URl");    //接收下载的地址
                    String name = intent.getStringExtra("fileName");
                    String picUrl = intent.getStringExtra("filePic");
                    String videoId = intent.getStringExtra("videoId");
                    String sku = intent.getStringExtra("sku");
                    // Switching to tab 2 creates downloadFragment if needed, so the call below
                    // never hits a null field.
                    setFragmentIndex(2);
                    // The third argument is always null from this path.
                    downloadFragment.setDownloadurl(url,name,null,picUrl,videoId,sku);
                }
            }
        }
    };

    /**
     * Action strings the receiver listens for; they match the literals compared in onReceive.
     */
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String USE_PIC_CHANGE = "USE_PIC_CHANGE";
    public static final String USE_NAME_CHANGE = "USE_NAME_CHANGE";

    @Override
    protected int setViewID() {
        // Registers the receiver before the login check, so it stays paired with the unregister in
        // onDestroy even when the activity finishes at once.
        LogUtil.logw("videolib","userid = " +SharedPreUtil.getInstance().getUser().getUserId());
        registerReceiver(receiver, initInFliter());
        // A stored user id of -1 or 0 counts as not logged in: LoginActivity is started and this
        // activity finishes, but the layout id is still returned.
        if (SharedPreUtil.getInstance().getUser().getUserId() == -1 ||
                SharedPreUtil.getInstance().getUser().getUserId() == 0){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }
        return R.layout.activity_main;
    }

    @Override
    protected void loadData() {

    }

    /**
     * Builds the filter from the three action constants and also keeps it in the intentFilter
     * field.
     */
    private IntentFilter initInFliter() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(USE_PIC_CHANGE);
        intentFilter.addAction(USE_NAME_CHANGE);
        intentFilter.addAction(DOWNLOAD);
        return intentFilter;
    }


    @Override
    protected void setListener() {
        homeRela.setOnClickListener(this);
        disRela.setOnClickListener(this);
        downRela.setOnClickListener(this);
        mineRela.setOnClickListener(this);
        // This activity receives editor actions from the search field (see onEditorAction) and
        // taps on it, which open SearchActivity.
        baseTitleBar.setEditSearchListener(this);
        baseTitleBar.getSearchEdit().setOnClickListener(this);
        playingRe.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        baseTitleBar = rootView.findViewById(R.id.base_title_bar);

        homeRela = rootView.findViewById(R.id.home_layout);
        disRela = rootView.findViewById(R.id.discovery_rela);
        downRela = rootView.findViewById(R.id.down_layout);
        mineRela = rootView.findViewById(R.id.mine_relative);
        playingRe = rootView.findViewById(R.id.progress_layout);

        textView1 = rootView.findViewById(R.id.home_tv);
        textView2 = rootView.findViewById(R.id.discovery_tv);
        textView3 = rootView.findViewById(R.id.down_tv);
        textView4 = rootView.findViewById(R.id.mine_tv);

        btn1_iv = rootView.findViewById(R.id.home_img);
        btn2_iv = rootView.findViewById(R.id.discovery_img);
        btn3_iv = rootView.findViewById(R.id.down_img);
        btn4_iv = rootView.findViewById(R.id.mine_img);
        // Showing tab 2 and then tab 0 creates the download fragment up front and leaves it hidden
        // behind the home tab.
        setFragmentIndex(2);
        setFragmentIndex(0);
    }

    /**
     * Repaints the tab bar, hides every created fragment, resets the title bar, then adds or shows
     * the chosen one. Index 0 and 1 show the home search edit, 2 gives the title bar this activity
     * as its download listener, and 3 shows no extra title item; any other index only hides
     * everything.
     */
    private void setFragmentIndex(int index){
        currentPosition = index;
        clearChioce();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // Title bar items are reset here, then each case turns back on only the items its tab
        // needs.
        baseTitleBar.setVisibility(View.VISIBLE);
        baseTitleBar.hideAllView();
        switch (index){
            case 0:
                baseTitleBar.setHomeEditShow();
                textView1.setTextColor(ContextCompat.getColor(this,R.color.home_text_s));
                btn1_iv.setImageResource(R.mipmap.home_main_s);
                if (homeFragment == null){
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.content,homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                transaction.commit();
                break;
            case 1:
                baseTitleBar.setHomeEditShow();
                textView2.setTextColor(ContextCompat.getColor(this,R.color.home_text_s));
                btn2_iv.setImageResource(R.mipmap.home_discover_s);
                if (discoveryFragment == null){
                    discoveryFragment = new DiscoveryFragment();
                    transaction.add(R.id.content,discoveryFragment);
                } else {
                    transaction.show(discoveryFragment);
                }
                transaction.commit();
                break;
            case 2:
                textView3.setTextColor(ContextCompat.getColor(this, R.color.home_text_s));
                baseTitleBar.setDownListener(this);
                btn3_iv.setImageResource(R.mipmap.home_down_s);
                if (downloadFragment == null){
                    downloadFragment = new DownloadFragment();
                    transaction.add(R.id.content,downloadFragment);
                } else {
                    transaction.show(downloadFragment);
                }
                // This case is also reached from the broadcast receiver, which can run after state
                // is saved; a plain commit would throw IllegalStateException there.
                transaction.commitAllowingStateLoss();
                break;
            case 3:
                textView4.setTextColor(ContextCompat.getColor(this,R.color.home_text_s));
                btn4_iv.setImageResource(R.mipmap.home_mine_s);
                if (mineFragment == null){
                    mineFragment = new MineFragment();
                    transaction.add(R.id.content,mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                transaction.commit();
                break;
        }

    }

    /**
     * Only fragments already created are hidden; a null field means that fragment was never added.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null){
            transaction.hide(homeFragment);
        }

        if (discoveryFragment != null){
            transaction.hide(discoveryFragment);
        }

        if (downloadFragment != null){
            transaction.hide(downloadFragment);
        }

        if (mineFragment != null){
            transaction.hide(mineFragment);
        }
    }

    /**
     * Last index passed to setFragmentIndex, 0 to 3.
     */
    private int currentPosition;//当前位置
    /**
     * Puts all four tabs into the unselected colour and icon, so the caller only needs to
     * highlight the selected one.
     */
    private void clearChioce(){
        textView1.setTextColor(ContextCompat.getColor(this,R.color.home_text_n));
        textView2.setTextColor(ContextCompat.getColor(this,R.color.home_text_n));
        textView3.setTextColor(ContextCompat.getColor(this,R.color.home_text_n));
        textView4.setTextColor(ContextCompat.getColor(this,R.color.home_text_n));
        btn1_iv.setImageResource(R.mipmap.home_main);
        btn2_iv.setImageResource(R.mipmap.home_discover_n);
        btn3_iv.setImageResource(R.mipmap.home_down_n);
        btn4_iv.setImageResource(R.mipmap.home_mine_n);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.home_layout:
                setFragmentIndex(0);
                break;
            case R.id.discovery_rela:
                setFragmentIndex(1);
                break;
            case R.id.down_layout:
                setFragmentIndex(2);
                break;
            case R.id.mine_relative:
                setFragmentIndex(3);
                break;
            // This id and downed_relative are not registered in setListener; their clicks arrive
            // through the listener handed to the title bar in setFragmentIndex case 2.
            case R.id.downing_relative:
                if (downloadFragment != null) {
                    downloadFragment.downloadLinear.setVisibility(View.VISIBLE);
                    downloadFragment.downloadedLinear.setVisibility(View.GONE);
                }
                // Highlights the downloading label and underline and turns the downloaded ones
                // white, the reverse of the next case.
                baseTitleBar.downingTv.setTextColor(ContextCompat.getColor(this,R.color.home_title_qi_text));
                baseTitleBar.downingLine.setBackgroundColor(ContextCompat.getColor(this,R.color.home_title_qi_text));
                baseTitleBar.downedTv.setTextColor(Color.WHITE);
                baseTitleBar.downedLine.setBackgroundColor(Color.WHITE);
                break;
            case R.id.downed_relative:
                downloadFragment.downloadLinear.setVisibility(View.GONE);
                downloadFragment.downloadedLinear.setVisibility(View.VISIBLE);
                baseTitleBar.downingTv.setTextColor(Color.WHITE);
                baseTitleBar.downingLine.setBackgroundColor(Color.WHITE);
                baseTitleBar.downedTv.setTextColor(ContextCompat.getColor(this,R.color.home_title_qi_text));
                baseTitleBar.downedLine.setBackgroundColor(ContextCompat.getColor(this,R.color.home_title_qi_text));
                // Rechecks the finished downloads each time the downloaded sub-tab is opened.
                downloadFragment.checkDownloadedVideos();
                break;
            case R.id.home_search_ed:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.progress_layout:
                // A stored history id of 0 means nothing has been played, so a dialog says there
                // is no playback record and the method returns early.
                int videoId = SharedPreUtil.getInstance().getHistoryId();
                if (videoId == 0) {
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("您还没有播放记录")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                    return;
                }

                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                String filePath = null;
                String sku = null;
                // Parameterised lookup by video_id. The loop keeps columns 3 (file path) and 5
                // (sku) of the last matching row; with no match both stay null and are still
                // passed to the player.
                Cursor cursor = db.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " where video_id = ?", new String[]{String.valueOf(videoId)});
                while (cursor.moveToNext()) {
                    filePath = cursor.getString(3);
                    sku = cursor.getString(5);
                }
                cursor.close();
                // Closes the cursor before releasing the database, pairing with the openDatabase
                // call above.
                DatabaseManager.getInstance().closeDatabase();

                Intent in = new Intent(this,VideoPlayActivity.class);
                // The id is sent as a String extra, not as the stored int.
                in.putExtra("id", String.valueOf(videoId));
                in.putExtra("sku", sku);
                in.putExtra("filePath", filePath);
                startActivity(in);

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setViewID.
        unregisterReceiver(receiver);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // On the search action it only hides the keyboard and consumes the event; other actions
        // return false so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            Utils.hideSoftInput(this,baseTitleBar.getSearchEdit());

            return true;
        }
        return false;
    }
}

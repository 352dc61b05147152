/*
 * Search screen for videos: on start it loads hot words and shows them as tappable tags, and typed
 * or tapped words are searched and listed through the shared presenter. Tapping a result first
 * looks the video up in the local download-history table; if it is found it plays at once,
 * otherwise a confirm dialog opens. Confirming builds a signed request and fetches the download
 * address on a worker thread. The result goes back through the Handler, which broadcasts a
 * DOWNLOAD intent inside the app. The fields fileName, filePicUrl, videoId and sku, set in
 * onItemClick, are the state the dialog and handler later read.
 */
package com.dorrovel.videolibrary;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fi.peps.util.SourceUtil;
import com.dorrovel.videolibrary.adapter.ListViewAdapter;
import com.dorrovel.videolibrary.base.BaseActivity;
import com.dorrovel.videolibrary.bean.HotWordBean;
import com.dorrovel.videolibrary.bean.SearchResultBean;
import com.dorrovel.videolibrary.database.DatabaseManager;
import com.dorrovel.videolibrary.database.SQLiteHelper;
import com.dorrovel.videolibrary.mvp.LoadDataContract;
import com.dorrovel.videolibrary.mvp.LoadDataPresenter;
import com.dorrovel.videolibrary.url.Url;
import com.dorrovel.videolibrary.utils.LogUtil;
import com.dorrovel.videolibrary.utils.Md5Util;
import com.dorrovel.videolibrary.utils.SharedPreUtil;
import com.dorrovel.videolibrary.utils.Utils;
import com.dorrovel.videolibrary.view.FlowLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SearchActivity extends BaseActivity implements View.OnClickListener,LoadDataContract.View,AdapterView.OnItemClickListener{
    private TextView cancleTv;
    private EditText searchEdit;
    private FlowLayout hotFlowLayout;
    private ListViewAdapter adapter;
    private RelativeLayout keyRelative;
    private LinearLayout keyLinear;
    private ListView listView;
    private LoadDataPresenter presenter;
    private SearchResultBean resultBean;
    private String fileName;
    private String filePicUrl;//文件图片链接
    private String videoId;
    private AlertDialog dialog;
    private String downUrl;//下载链接
    private String sku;
    /**
     * Created when the activity is constructed, so handleMessage runs on the main thread; what 100
     * carries a fetched address in downUrl, and what 102 carries the error text as obj. Both cases
     * close the dialog.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what){
                case 100:
                    intent=new Intent("DOWNLOAD");
                    // Limiting the broadcast to this app's package keeps receivers in other apps
                    // from getting the download details.
                    intent.setPackage(getPackageName());
                    // downUrl, written by the worker thread before it sent message 100, is
                    // appended to a fixed prefix; the other extras come from the item tapped last.
                    intent.putExtra("URl", "http://download.example" + downUrl);
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("filePic", filePicUrl);
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("sku", sku);
                    sendBroadcast(intent);
                    Toast.makeText(SearchActivity.this, "创建下载成功", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    break;
                case 102:
                    Toast.makeText(SearchActivity.this,((String)msg.obj),Toast.LENGTH_LONG).show();
                    dialog.cancel();
                    break;
            }

        }
    };
    @Override
    protected int setViewID() {
        presenter=new LoadDataPresenter(this);
        return R.layout.activity_search;
    }

    @Override
    protected void loadData() {
        // Hot words take no parameters, so the map is null; the reply reaches showView as a
        // HotWordBean.
        presenter.getData(Url.GET_SEARCH_HOTWORD,null,HotWordBean.class,this);

    }

    @Override
    protected void setListener() {
        cancleTv.setOnClickListener(this);
        // The adapter is attached here, before any results exist, so showView only has to hand it
        // a new list.
        adapter=new ListViewAdapter();
        listView.setAdapter(adapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false and get default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    keyLinear.setVisibility(View.GONE);
                    showProgress(SearchActivity.this);
                    Map<String,Object> map=new HashMap<String, Object>();
                    // The trimmed text is sent as the title parameter, and an empty box is sent as
                    // an empty title.
                    map.put("title",searchEdit.getText().toString().trim());
                    presenter.getData(Url.SEARCH_BY_WORD,map,SearchResultBean.class,SearchActivity.this);
                    Utils.hideSoftInput(SearchActivity.this,searchEdit);
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        keyRelative=(RelativeLayout) rootView.findViewById(R.id.key_relative);
        keyLinear=(LinearLayout) rootView.findViewById(R.id.key_linear);
        cancleTv=(TextView)rootView.findViewById(R.id.cancel_tv);
        searchEdit=(EditText)rootView.findViewById(R.id.home_search_ed);
        hotFlowLayout=(FlowLayout)rootView.findViewById(R.id.flowlayout_hotword);
        listView=(ListView)rootView.findViewById(R.id.search_list);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_tv:
                // The dialog's cancel view uses this same id. So this case closes the dialog while
                // one is showing, and otherwise leaves the screen.
                if(dialog!=null&&dialog.isShowing())
                    dialog.cancel();
                else
                    finish();
                break;
            case R.id.confirm_tv:
                // Confirm: a fresh random UUID, in upper case, is hashed with MD5 behind a fixed
                // prefix, and that hash is hashed again, each result upper-cased, to form the sign
                // sent with the UUID.
                final String key = SharedPreUtil.getInstance().getUser().getPrimary();
                final UUID uuid = UUID.randomUUID();
                final String s = Md5Util.getNewMd5("YOUR_SIGN_SALT" + String.valueOf(uuid).toUpperCase()).toUpperCase();
                final String sign = Md5Util.getNewMd5(s).toUpperCase();
                // Copied into a final local so the worker thread uses the sku of the item
                // confirmed, even if the field changes later.
                final String sku = this.sku;
                LogUtil.log("dev", "UUID: " + String.valueOf(uuid).toUpperCase());
                LogUtil.log("dev", "sku : " + sku);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Runs off the main thread; the address is stored in the shared
                                // field before message 100 is sent, so the handler reads the new
                                // value.
                                downUrl = SourceUtil.getFileUrl(SearchActivity.this, "0102", "01", String.valueOf(uuid).toUpperCase(), sign, sku, "zyk", "zyk", key);
                                handler.sendEmptyMessage(100);
                                LogUtil.log("dev", "sdk获取的下载文件地址  " + downUrl);
                            } catch (Exception e) {
                                LogUtil.log("dev", "错误信息  " + e.toString());
                                // Any exception, including one from a failed fetch, becomes
                                // message 102 with its text, shown as a toast on the main thread.
                                Message msg=Message.obtain();
                                msg.what=102;
                                msg.obj=e.toString();
                                handler.sendMessage(msg);
                            }
                        }

                    }.start();
                break;
        }
    }
    /**
     * Tapping a hot-word tag searches for the tag's text; unlike the keyboard search, it neither
     * hides keyLinear nor hides the soft keyboard.
     */
    private View.OnClickListener hotkeyListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView view=(TextView)v;
            showProgress(SearchActivity.this);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", view.getText().toString().trim());
                presenter.getData(Url.SEARCH_BY_WORD, map, SearchResultBean.class, SearchActivity.this);
        }
    };
    @Override
    public <T> void showView(T t) {
        if(t instanceof HotWordBean){
            hotFlowLayout.removeAllViews();
            // Each word gets its own TextView from text_layout with a 10 dp right margin and the
            // shared tap listener.
            for(int i=0;i<((HotWordBean)t).getData().size();i++){
                TextView textView= (TextView) LayoutInflater.from(this).inflate(
                        R.layout.text_layout, hotFlowLayout,false);
                textView.setText(((HotWordBean)t).getData().get(i));
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0, (int) Utils.dp2px(10,this),0);
                textView.setLayoutParams(params);
                textView.setOnClickListener(hotkeyListener);
                hotFlowLayout.addView(textView);
            }
        }else if(t instanceof SearchResultBean){
            resultBean=(SearchResultBean)t;

            // An empty result shows a toast but is still passed to the adapter, which clears any
            // earlier list.
            if(((SearchResultBean)t).getData().size()==0){
                Toast.makeText(this,"暂无记录",Toast.LENGTH_SHORT).show();
            }
            adapter.setDataList(resultBean.getData());
        }
    }

    @Override
    public void showError(String code, String error) {
            Toast.makeText(SearchActivity.this,error,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishedLoad() {
        canleProgress();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes at once and returns true, so the default Back handling is skipped even
        // while a dialog shows.
        if(keyCode== KeyEvent.KEYCODE_BACK){
                finish();
                return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the last search result's list; an item without a download URL stops
        // here.
        final SearchResultBean.Data bean=resultBean.getData().get(position);
        if(bean==null||bean.getDownloadUrl()==null||bean.getDownloadUrl().equals("")){
            Toast.makeText(this,"未知错误",Toast.LENGTH_LONG).show();
            return;
        }

            // The item's download URL is kept as the sku passed to SourceUtil and the broadcast.
            sku=bean.getDownloadUrl();
        fileName = bean.getTitle();
        filePicUrl=bean.getPicUrl();
        videoId=String.valueOf(bean.getId());
        final SQLiteDatabase readableDatabase = DatabaseManager.getInstance().openDatabase();
        // Looks the video up by id in the download history; columns 3 and 5 are read by index as
        // file path and sku.
        Cursor c = readableDatabase.rawQuery("select * from " + SQLiteHelper.TABLE_DOWNLOAD_HIS + " where video_id = ? ",new String[]{videoId});
        if(c.moveToFirst()){//下载过了，播放吧
            String _sku=c.getString(5);
            String _filePath=c.getString(3);
            Intent in=new Intent(this,VideoPlayActivity.class);
            in.putExtra("filePath",_filePath);
            in.putExtra("sku",_sku);
            in.putExtra("id",videoId);
            startActivity(in);
            // The cursor and the database are closed on both paths before leaving.
            c.close();
            DatabaseManager.getInstance().closeDatabase();
            return;
        }else {//没下载过
            c.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // The dialog's confirm and cancel views both route to this activity's onClick, which tells
        // them apart by view id.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        LogUtil.logw("dev","视频id"+bean.getId());
        View dia= LayoutInflater.from(this).inflate(R.layout.dialog_layout,null,false);
        TextView con= (TextView) dia.findViewById(R.id.confirm_tv);
        TextView can= (TextView) dia.findViewById(R.id.cancel_tv);
        TextView title= (TextView)dia.findViewById(R.id.title);
        title.setText(fileName);
        con.setOnClickListener(this);
        can.setOnClickListener(this);
        builder.setView(dia);
        dialog=builder.create();
        // A transparent window background lets dialog_layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }
}

/*
 * Entry point of the three-level region picker: it lists the top-level regions and returns
 * whichever Location is finally chosen, at any level. Region data comes from RegionParser's JSON.
 * If no JSON is held yet, it is downloaded first, and the page moves between a loading gif, an
 * error view with a retry button, and the list. Tapping a region flagged isSelected opens
 * ModifyCityActivity with request code 1021 and passes srcLocationId and isNoDistrict down. The
 * city page may in turn open the district page, and any OK result that comes back is relayed to
 * this page's caller. Any other tap finishes at once with a province-only Location.
 */
package com.xiao.peiyou.control.userinfo.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.network.client.ApiClient;
import app.data.region.Region;
import app.data.region.RegionParser;
import core.lib.app.listener.click.ViewClickListener;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.common.widget.tipslayout.CommonTipsView;
import com.xiao.peiyou.common.widget.tipslayout.GifTipsView;
import com.xiao.peiyou.common.widget.titlebar.LImageRImageTitleBar;
import com.xiao.peiyou.domain.user.Location;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description 省级地址修改页面
 */
public class ModifyProvinceActivity extends BaseActivity {
    /**
     * 从哪里来
     */
    public String srcLocationId;
    /**
     * 是否不需要区县信息
     */
    public boolean isNoDistrict;

    /**
     * 二级标题栏
     */
    public LImageRImageTitleBar titleBar;
    /**
     * 列表View
     */
    public ListView listView;
    /**
     * 列表Adapter
     */
    public ProvinceAdapter adapter;
    /** 列表顶部Tips */
    public CommonTipsView tipsView;
    /** 列表加载效果 */
    public GifTipsView gifTipsView;

    @Override
    public String getPageTag() {
        return "ModifyProvinceActivity";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_modify_info_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the result the city page returned, which may already include a district. A
        // cancelled city page leaves this list open.
        if(1021 == requestCode && RESULT_OK == resultCode && data != null){
            finishWithLocation((Location) data.getParcelableExtra("location"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run before getView reads srcLocationId. initViews must run before
        // loadProvinces, whose show methods use tipsView and gifTipsView.
        readIntent(savedInstanceState);
        initViews();
        bindListeners();

        //开始加载省信息
        loadProvinces();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the observer from the latest fetchProvinces call to ApiClient.dispose when this
        // page is destroyed.
        ApiClient.dispose(subscriber);
    }

    /**
     * 退出当当前Activity
     */
    public final void exit() {
        finish();
    }

    //====以下为业务数据===========================================================================
    /**
     * 加载省列表数据，结果返回后设置回adapter
     */
    public final void loadProvinces() {
        //首先判断是否有现成数据
        if(RegionParser.getInstance().hasJson()) {
            // With JSON already held, the list is shown at once and then filled when
            // fetchProvinces delivers. A retry takes this branch if an earlier download has
            // already stored the JSON.
            showList();
            fetchProvinces();
        }else { //否则就从网络加载json数据
            // Hides both the list and the tips view while the gif plays, so a retry after an error
            // starts from a clean screen.
            showLoading(); //加载gif
            // Every view change in these callbacks is posted with runOnUiThread. Each one is
            // skipped once the page is destroyed or finishing, so a reply that arrives after the
            // user leaves does nothing.
            RegionParser.getInstance().fetchRegionList(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!isDestroyed() && !isFinishing())
                        runOnUiThread(() -> ModifyProvinceActivity.this.showNetError());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An error status is a failed load; its body is not region JSON and is not
                    // cached.
                    if (!response.isSuccessful()) {
                        response.close();
                        // Routing through onFailure gives an error status the same error view and
                        // retry button as a connection failure.
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is passed to RegionParser.setJson before fetchProvinces is posted,
                    // so the parse always starts after the JSON has been set.
                    RegionParser.getInstance().setJson(response.body().string());
                    if (!isDestroyed() && !isFinishing())
                        runOnUiThread(() -> {
                            ModifyProvinceActivity.this.showList();
                            ModifyProvinceActivity.this.fetchProvinces();
                        });
                }
            });
        }
    }

    /**
     * 从json字符串中加载省列表
     */
    public final void fetchProvinces() {
        // Kept in a field so onDestroy can reach it. A retry that calls this method again replaces
        // the reference. onNext swaps the list into the adapter, and errors change nothing on
        // screen.
        subscriber = new DisposableObserver<ArrayList<Region>>() {
            @Override
            public void onNext(ArrayList<Region> provinces) {
                adapter.setProvinces(provinces);
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable t) {}
        };
        // Parses on the io scheduler and delivers on the main thread, which is what lets onNext
        // update the adapter.
        Observable.<ArrayList<Region>>create(e -> {
            ArrayList<Region> c = RegionParser.getInstance().parseTopLevel(getApplicationContext());
            e.onNext(c);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public DisposableObserver<ArrayList<Region>> subscriber;


    //=======以下为listener设置与定义=========================================================================
    /** 监听对象：头部返回事件点击 */
    public ViewClickListener backClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v == titleBar.getLeftImageView()){
                exit();
            }
        }
    };
    /**
     * 设置监听事件
     */
    public final void bindListeners() {
        titleBar.getLeftImageView().setOnClickListener(backClickListener);
        // The Location built here holds only an id, set to the province code, and the province
        // name. The city page adds the city, and the district page adds the district.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Region province = (Region) adapter.getItem(position);
            Location location = new Location();
            location.setId(province.getCode());
            location.setProvince(province.getName());
            // The same flag shows the arrow in getView, so a row shows an arrow exactly when
            // tapping it opens the city page.
            if(province.isSelected()) //被选中了，则进入二级地址选择
                ModifyCityActivity.startForResult(this, srcLocationId, location, isNoDistrict);
            else //最后一级，关闭
                finishWithLocation(location);
        });
    }




    //=======以下为View初始化===============================================================================
    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = (LImageRImageTitleBar) findViewById(R.id.title_view);
        listView = (ListView) findViewById(R.id.listview);
        gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        tipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        //标题栏
        titleBar.setTitle(R.string.modify_select_location);
        //列表初始化
        adapter = new ProvinceAdapter();
        // The adapter starts empty, so the list has no rows until fetchProvinces delivers.
        listView.setAdapter(adapter);
    }

    //=======以下为业务逻辑=================================================================================
    /**
     * 显示网络错误提示，并提供再次加载入口
     */
    public final void showNetError(){
        // Replaces the list and the gif with the tips view. Its button calls loadProvinces again,
        // which checks hasJson once more, so a new download starts only while no JSON is held.
        listView.setVisibility(View.GONE);
        gifTipsView.hide();
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        // Set on every error, which replaces any earlier listener on the same button.
        tipsView.getButtonTextView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ModifyProvinceActivity.this.loadProvinces();
            }
        });
    }

    /**
     * 显示加载效果
     */
    public final void showLoading(){
        // Called only before a download. The list stays hidden until showList runs.
        tipsView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        gifTipsView.showGif(R.drawable.tips_timu_gif, null);
    }

    /**
     * 显示正常主页
     */
    public final void showList(){
        // Called before the data arrives, so the list first shows empty and fills in when the
        // adapter is notified.
        gifTipsView.hide();
        listView.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.GONE);
    }

    /**
     * listView的adapter
     */
    public class ProvinceAdapter extends BaseAdapter{
        /**
         * Starts empty so getCount is 0 until data arrives. setProvinces swaps the reference
         * rather than copying into it.
         */
        public ArrayList<Region> provinces = new ArrayList<>(); //数据列表对象

        /**
         * 设置数据变更
         * @param provinces 省列表
         */
        public void setProvinces(ArrayList<Region> provinces) {
            this.provinces = provinces;
            // Makes the ListView ask getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return provinces.size();
        }

        @Override
        public Object getItem(int position) {
            return provinces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProvinceViewHolder holder;
            // A recycled row already holds its ProvinceViewHolder as a tag, so the view lookups
            // run only for newly inflated rows.
            if(null == convertView){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_info_list, parent, false);
                holder = new ProvinceViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }else
                holder = (ProvinceViewHolder) convertView.getTag();

            Region modifyProvince = provinces.get(position);
            holder.textView.setText(modifyProvince.getName());
            // The arrow marks rows that open the city page. Unlike on the city page, isNoDistrict
            // plays no part here.
            holder.arrowView.setVisibility(modifyProvince.isSelected() ? View.VISIBLE : View.GONE);
            // Compares only the first 2 characters. For example, srcLocationId "123456" marks a
            // region whose code starts with "12". Regions flagged isSelected never get the mark
            // here, because for them the mark appears on the city page. readIntent keeps
            // srcLocationId either null or exactly 6 characters long.
            if(!TextUtils.isEmpty(srcLocationId) && srcLocationId.substring(0, 2).equals(modifyProvince.getCode().substring(0, 2))
                    && !modifyProvince.isSelected()){
                // Both branches set the colour and the visibility, because a recycled row may
                // carry the other state.
                holder.textView.setTextColor(Color.parseColor("#FFC421"));
                holder.selectView.setVisibility(View.VISIBLE);
            }else {
                holder.textView.setTextColor(Color.parseColor("#373737"));
                holder.selectView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class ProvinceViewHolder {
        public TextView textView;
        public View arrowView;
        public ImageView selectView;
    }

    /**
     * 读取Intent
     * @param bundle Bundle
     */
    public final void readIntent(Bundle bundle) {
        Intent intent = getIntent();
        // No location extra is read at this level. A non-empty id whose length is not 6 is set to
        // null just below.
        srcLocationId = intent.getStringExtra("srcLocationId"); //从哪里来的，广东省20xxxx
        // Defaults to false. This page only forwards it to the city page.
        isNoDistrict = intent.getBooleanExtra("isNoDistrict", false);
        //校验
        if(!TextUtils.isEmpty(srcLocationId) && 6 != srcLocationId.length())
            srcLocationId = null;
    }
    /**
     * 修改结束或返回多级
     * @param location
     */
    public final void finishWithLocation(Location location) {
        // Sets RESULT_OK with the chosen Location under "location". This runs both for a direct
        // province pick and for results relayed from the city page.
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 启动此activity
     */
    public static void startForResult(Activity context, String srcLocationId, boolean isNoDistrict){
        // The caller receives the final Location in its onActivityResult under request code 1020.
        // srcLocationId and isNoDistrict travel on unchanged to the lower levels.
        Intent intent = new Intent(context, ModifyProvinceActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("isNoDistrict", isNoDistrict);
        context.startActivityForResult(intent, 1020);
    }

}

/*
 * Shows the last level of the region picker: it lists the child regions of the city Location it
 * receives and returns that same Location completed with the chosen district. onCreate reads the
 * extras, builds the views and wires the listeners, then parses the list on an io thread and hands
 * it to the adapter on the main thread. A tap overwrites the Location's id with the district code,
 * sets the district name and finishes with RESULT_OK. ModifyCityActivity relays that result upward
 * for request code 1022. The back arrow finishes without a result and returns the user to the city
 * list.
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
import android.widget.AdapterView;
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

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 修改地址（区县） 页面
 */
public class ModifyDistrictActivity extends BaseActivity {
    /**
     * 从哪里来
     */
    public String srcLocationId;
    /**
     * 下去省列表的Location
     */
    public Location currentLocation;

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
    public DistrictAdapter adapter;

    @Override
    public String getPageTag() {
        return "ModifyDistrictActivity";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_modify_info_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first, because loadDistricts dereferences currentLocation. initViews
        // must come before bindListeners and loadDistricts, which use titleBar, listView and
        // adapter.
        readIntent(savedInstanceState);
        initViews();
        bindListeners();

        //开始加载区县信息
        loadDistricts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the observer created in loadDistricts to ApiClient.dispose when this page is
        // destroyed.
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
     * 加载区县列表数据，结果返回后设置回adapter
     */
    public final void loadDistricts() {
        // Stored in a field so that onDestroy can reach it. onNext replaces the adapter's list,
        // and completion and errors change nothing on screen.
        subscriber = new DisposableObserver<ArrayList<Region>>() {
            @Override
            public void onNext(ArrayList<Region> districts) {
                adapter.setDistricts(districts);
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable t) {}
        };
        // Calls parseRegions, not the parseRegionsWithFlag used on the city page. Rows here never
        // lead further: the arrow is always hidden and every tap finishes. The id passed is the
        // city code that the city page set.
        Observable.<ArrayList<Region>>create(e -> {
            ArrayList<Region> c = RegionParser.getInstance().parseRegions(getApplicationContext(), currentLocation.getId());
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changes the Location received through the intent rather than building a new one.
                // The province and city filled in by the city page are kept, and only the id and
                // district change before the Location is returned.
                final Region province = (Region) adapter.getItem(position);
                currentLocation.setId(province.getCode());
                currentLocation.setDistrict(province.getName());
                finishWithLocation(currentLocation);
            }
        });
    }




    //=======以下为View初始化===============================================================================
    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = (LImageRImageTitleBar) findViewById(R.id.title_view);
        listView = (ListView) findViewById(R.id.listview);
        GifTipsView gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        CommonTipsView tipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        //标题栏
        titleBar.setTitle(R.string.modify_select_location);
        //列表初始化
        adapter = new DistrictAdapter();
        // The adapter starts empty, so no rows appear until loadDistricts delivers.
        listView.setAdapter(adapter);
    }

    //=======以下为业务逻辑=================================================================================
    /**
     * listView的adapter
     */
    public class DistrictAdapter extends BaseAdapter{
        /**
         * Starts empty so the list can draw before the parse returns. setDistricts swaps the
         * reference rather than copying into it.
         */
        public ArrayList<Region> districts = new ArrayList<>(); //数据列表对象

        /**
         * 设置数据变更
         * @param districts 区县列表
         */
        public void setDistricts(ArrayList<Region> districts) {
            this.districts = districts;
            // Makes the ListView ask getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return districts.size();
        }

        @Override
        public Object getItem(int position) {
            return districts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DistrictViewHolder holder;
            // A recycled row already holds its DistrictViewHolder as a tag, so findViewById runs
            // only when a row is first inflated.
            if(null == convertView){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_info_list, parent, false);
                holder = new DistrictViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }else
                holder = (DistrictViewHolder) convertView.getTag();

            Region district = districts.get(position);
            holder.textView.setText(district.getName());
            // Always hidden because a district tap always finishes. The view is still looked up
            // because this row layout is the one the city and province pages also inflate.
            holder.arrowView.setVisibility(View.GONE);
            // Unlike the city and province pages, which compare 4- and 2-character prefixes, this
            // page marks only an exact match of the whole code. For example, "123456" marks only
            // the district whose code is "123456".
            if(!TextUtils.isEmpty(srcLocationId) && srcLocationId.equals(district.getCode())){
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

    public class DistrictViewHolder {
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
        // Passed down unchanged from the city page. A non-empty value whose length is not 6 is
        // dropped to null just below.
        srcLocationId = intent.getStringExtra("srcLocationId"); //从哪里来的，广东省20xxxx/广州市20xxxx
        // Required, because loadDistricts reads its id and the click listener writes into it.
        currentLocation = intent.getParcelableExtra("location");
        //校验
        if(!TextUtils.isEmpty(srcLocationId) && 6 != srcLocationId.length())
            srcLocationId = null;
    }
    /**
     * 修改结束或返回多级
     * @param location
     */
    public final void finishWithLocation(Location location) {
        // Sets RESULT_OK with the completed Location under "location", which is the shape
        // ModifyCityActivity.onActivityResult expects for request code 1022.
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 启动此activity
     */
    public static void startForResult(Activity context, String srcLocationId, Location  location){
        // Request code 1022 is the one ModifyCityActivity.onActivityResult relays. No isNoDistrict
        // extra is sent, since this page is never skipped once it is opened.
        Intent intent = new Intent(context, ModifyDistrictActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("location", location);
        context.startActivityForResult(intent, 1022);
    }

}

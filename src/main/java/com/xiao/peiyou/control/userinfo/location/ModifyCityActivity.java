/*
 * Shows the second level of a province, city and district picker: it lists the child regions of
 * the province Location it receives, then either returns a Location or hands off to
 * ModifyDistrictActivity. onCreate reads the intent extras, builds the views and wires the
 * listeners, then starts a background parse whose result replaces the adapter's list on the main
 * thread. Tapping a city flagged isSelected, while isNoDistrict is false, opens the district page
 * with request code 1022, and its OK result is passed back unchanged through onActivityResult. Any
 * other tap finishes at once with a city-level Location.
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

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * @description 修改地址（市） 页面
 */
public class ModifyCityActivity extends BaseActivity {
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
    public CityAdapter adapter;

    @Override
    public String getPageTag() {
        return "ModifyCityActivity";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_modify_info_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the district page's reply is relayed. A cancelled district page, such as one closed
        // by its back arrow (which finishes without setResult), leaves this list open so the user
        // can pick another city.
        if(1022 == requestCode && RESULT_OK == resultCode && data != null){
            finishWithLocation((Location) data.getParcelableExtra("location"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: loadCities dereferences currentLocation, and getView reads srcLocationId
        // and isNoDistrict. bindListeners and loadCities also use the titleBar, listView and
        // adapter that initViews creates.
        readIntent(savedInstanceState);
        initViews();
        bindListeners();

        //开始加载市信息
        loadCities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the observer created in loadCities to ApiClient.dispose when this page is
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
     * 加载城市信息
     */
    public final void loadCities() {
        // The observer is kept in a field so that onDestroy can reach it. onNext swaps the whole
        // list into the adapter, and completion and errors change nothing on screen.
        subscriber = new DisposableObserver<ArrayList<Region>>() {
            @Override
            public void onNext(ArrayList<Region> cities) {
                adapter.setCities(cities);
            }

            @Override
            public void onComplete() { }

            @Override
            public void onError(Throwable t) {}
        };
        // The parse runs on the io scheduler and its result is delivered on the main thread, which
        // is what lets onNext touch the adapter. The id passed is the code that the province page
        // stored as the Location's id.
        Observable.<ArrayList<Region>>create(e -> {
            ArrayList<Region> c = RegionParser.getInstance().parseRegionsWithFlag(getApplicationContext(), currentLocation.getId());
            e.onNext(c);
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    public DisposableObserver<ArrayList<Region>> subscriber;

    /** 是否指定忽略 */
    public boolean isNoDistrict = false;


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
        // Builds a new Location for the tapped row. Its id becomes the city code, its province is
        // copied from the incoming Location and its city is the row's name. No district is set
        // here.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final Region city = (Region) adapter.getItem(position);
            Location location = new Location();
            location.setId(city.getCode());
            location.setProvince(currentLocation.getProvince());
            location.setCity(city.getName());
            // The same condition drives the arrow in getView, so a row shows an arrow exactly when
            // tapping it opens the district page. srcLocationId is passed down unchanged so the
            // district page can mark the previous choice.
            if(city.isSelected() && !isNoDistrict){ //被选中了，且没有指定“无需区县”，进入区县列表页
                ModifyDistrictActivity.startForResult(this, srcLocationId, location);
            }else //否则，说明不需要管理区县，那么直接结束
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
        GifTipsView gifTipsView = (GifTipsView) findViewById(R.id.gifTipsView);
        CommonTipsView tipsView = (CommonTipsView) findViewById(R.id.common_tips_view);
        //标题栏
        titleBar.setTitle(R.string.modify_select_location);
        //列表初始化
        adapter = new CityAdapter();
        // The adapter starts with an empty list, so the ListView shows no rows until loadCities
        // delivers.
        listView.setAdapter(adapter);
    }

    //=======以下为业务逻辑=================================================================================
    /**
     * listView的adapter
     */
    public class CityAdapter extends BaseAdapter{
        /**
         * Starts empty so the list can render before the parse finishes. setCities replaces this
         * reference rather than copying into it.
         */
        public ArrayList<Region> cities = new ArrayList<>(); //数据列表对象

        /**
         * 设置数据变更
         * @param cities 城市列表
         */
        public void setCities(ArrayList<Region> cities) {
            this.cities = cities;
            // Makes the ListView ask getCount and getView again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cities.size();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityViewHolder holder;
            // A recycled row already carries its CityViewHolder as a tag, so the view lookups run
            // only once per inflated row.
            if(null == convertView){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modify_info_list, parent, false);
                holder = new CityViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.arrowView = convertView.findViewById(R.id.arrow_image);
                holder.selectView = (ImageView) convertView.findViewById(R.id.select_image);
                convertView.setTag(holder);
            }else
                holder = (CityViewHolder) convertView.getTag();

            Region city = cities.get(position);
            holder.textView.setText(city.getName());
            // The arrow marks rows that lead to the district page. When isNoDistrict is set, no
            // row shows it.
            holder.arrowView.setVisibility(city.isSelected() && !isNoDistrict ? View.VISIBLE : View.GONE);
            // Marks the city that contains the previous location by comparing the first 4
            // characters of both codes. For example, srcLocationId "123456" marks a city whose
            // code starts with "1234". readIntent leaves srcLocationId either null or exactly 6
            // characters long. Only rows that finish directly get the mark; for a row that drills
            // down, the mark appears on the district page instead.
            if(!TextUtils.isEmpty(srcLocationId) && srcLocationId.substring(0, 4).equals(city.getCode().substring(0, 4))
                    && (!city.isSelected() || isNoDistrict)){
                // Both branches set the colour and the visibility, because a recycled row may
                // still carry the other state.
                holder.textView.setTextColor(Color.parseColor("#FFC421"));
                holder.selectView.setVisibility(View.VISIBLE);
            }else {
                holder.textView.setTextColor(Color.parseColor("#373737"));
                holder.selectView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class CityViewHolder {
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
        // May be absent. Any non-empty value that is not exactly 6 characters long is set to null
        // just below.
        srcLocationId = intent.getStringExtra("srcLocationId"); //从哪里来的，广东省20xxxx
        // Required. loadCities reads its id, and each tap copies its province.
        currentLocation = getIntent().getParcelableExtra("location");
        // Defaults to false, in which case every flagged city opens the district page.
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
        // Serves both a direct city pick and the relay of the district page's result. The caller
        // reads the location from the "location" extra when the result is RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("location", location);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 启动此activity
     */
    public static void startForResult(Activity context, String srcLocationId, Location location, boolean isNoDistrict){
        // Request code 1021 is the one ModifyProvinceActivity.onActivityResult checks. The extra
        // keys must match those read in readIntent.
        Intent intent = new Intent(context, ModifyCityActivity.class);
        intent.putExtra("srcLocationId", srcLocationId);
        intent.putExtra("location", location);
        intent.putExtra("isNoDistrict", isNoDistrict);
        context.startActivityForResult(intent, 1021);
    }

}

/*
 * Fetches the region table over HTTP and turns stored JSON text into sorted lists of Region
 * objects. The JSON is one object whose keys are parent codes, each mapping child codes to names,
 * and each parse method reads one parent's map. The caller fetches with fetchRegionList, stores
 * the response body with setJson on the shared instance, and then calls the parse methods, which
 * return an empty list until JSON is set. Each parse re-reads the whole string, so nothing is
 * cached between calls.
 */
package app.data.region;

import android.content.Context;
import android.text.TextUtils;

import app.network.ApiUrls;
import app.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class RegionParser {
    /**
     * Raw JSON text shared by all parse calls; null or empty means not yet loaded.
     */
    public String json;

    public RegionParser() {
    }

    public static class RegionParserHolder {
        /**
         * The JVM initializes this holder class, and so the instance, once, on first access.
         */
        public static final RegionParser INSTANCE = new RegionParser();

        public static RegionParser getInstance() {
            return RegionParserHolder.INSTANCE;
        }
    }

    public static RegionParser getInstance() {
        return RegionParserHolder.getInstance();
    }

    public boolean hasJson() {
        return !TextUtils.isEmpty(json);
    }

    public void setJson(String json) {
        this.json = json;
    }

    public ArrayList<Region> parseTopLevel(Context context) {
        ArrayList<Region> regions = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(json))
                return regions;
            JSONObject jsonObject = new JSONObject(json);
            // Top-level entries are listed under the key "100000"
            JSONObject provinces = jsonObject.getJSONObject("100000");
            Iterator<String> codes = provinces.keys();

            while (codes.hasNext()) {
                String code = codes.next();
                String name = provinces.getString(code);
                // True when the root also has a key equal to this code, meaning
                // parseRegionsWithFlag(code) would find a child map for it.
                boolean selected = jsonObject.has(code);
                Region region = new Region();
                region.setCode(code);
                region.setName(name);
                region.setSelected(selected);
                region.setPinyin(PinyinUtil.getPinyinInitials(name));
                regions.add(region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(regions);
        return regions;
    }

    public ArrayList<Region> parseRegionsWithFlag(Context context, String parent) {
        ArrayList<Region> regions = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(json))
                return regions;
            JSONObject jsonObject = new JSONObject(json);
            // A parent code absent from the root throws here, so the result is an empty list
            // rather than null.
            JSONObject provinces = jsonObject.getJSONObject(parent);
            Iterator<String> codes = provinces.keys();

            while (codes.hasNext()) {
                String code = codes.next();
                String name = provinces.getString(code);
                boolean selected = jsonObject.has(code);
                Region region = new Region();
                region.setCode(code);
                region.setName(name);
                region.setSelected(selected);
                region.setPinyin(PinyinUtil.getPinyinInitials(name));
                regions.add(region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(regions);
        return regions;
    }

    public ArrayList<Region> parseRegions(Context context, String parent) {
        ArrayList<Region> regions = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(json))
                return regions;
            JSONObject jsonObject = new JSONObject(json);
            JSONObject provinces = jsonObject.getJSONObject(parent);
            Iterator<String> codes = provinces.keys();

            while (codes.hasNext()) {
                String code = codes.next();
                String name = provinces.getString(code);
                Region region = new Region();
                region.setCode(code);
                region.setName(name);
                // Unlike the flagged variant, children are never marked, whether or not they have
                // their own map.
                region.setSelected(false);
                region.setPinyin(PinyinUtil.getPinyinInitials(name));
                regions.add(region);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(regions);
        return regions;
    }

    public void fetchRegionList(Callback callback) {
        String url = ApiUrls.getBaseUrl();
        // The request runs asynchronously on OkHttp's dispatcher; the callback receives the raw
        // response and must pass the body to setJson before the parse methods can see it.
        url += "tequila/common/location/all";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
}

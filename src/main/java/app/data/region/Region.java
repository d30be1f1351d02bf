/*
 * Record for one region entry built by RegionParser, holding code, name, a pinyin sort key and a
 * selected flag; instances order by that key.
 */
package app.data.region;

public class Region implements Comparable<Region>{
    public String code;
    public String name;
    public String pinyin;

    public boolean selected;

    public String getCode() {
        return code;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Region o) {
        // Plain String comparison of the pinyin keys; the parser's Collections.sort relies on it.
        return pinyin.compareTo(o.pinyin);
    }
}

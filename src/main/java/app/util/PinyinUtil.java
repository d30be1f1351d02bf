package app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {

    /**
     * The first letters of each character's pinyin, in upper case: "北京" gives "BJ". Characters
     * that are not Chinese are kept as they are.
     */
    public static String getPinyinInitials(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            // A character with several readings uses the first. The text must not be null.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            builder.append(pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0));
        }
        // Upper-casing also applies to kept non-Chinese letters: "a北" gives "AB".
        return builder.toString().toUpperCase();
    }
}

/*
 * Lists the push tags the app subscribes to and tests an incoming tag against each of the two
 * business tags.
 */
package app.push;

import java.util.HashSet;
import java.util.Set;

public class PushTags {
    /**
     * 想要接收哪些类型的推送，加上tag即可
     */
    public static Set<String> getTags() {
        Set<String> tagList = new HashSet<>();
        tagList.add("KTBG");
        tagList.add("KQYX");
        tagList.add("TestPush");//测试tag
        return tagList;
    }

    public static boolean matchesKtbg(String tag) {
        // Exact, case-sensitive match; a null tag throws NullPointerException, since a switch on a
        // String dereferences it.
        switch (tag) {
            case "KTBG":
                return true;
        }
        return false;
    }

    public static boolean matchesKqyx(String tag) {
        switch (tag) {
            case "KQYX":
                return true;
        }
        return false;
    }
}

/*
 * Stand-in for the GrowingIO analytics SDK's collection helper, which no registry serves.
 */
package com.growingio.android.sdk.utils;

import java.util.Collection;

public class CollectionsUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}

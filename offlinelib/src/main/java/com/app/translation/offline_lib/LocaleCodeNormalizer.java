/*
 * Rewrites a locale code: "zh-cn" becomes "zh", then underscores become hyphens, so "zh_cn" ends
 * up as "zh-cn".
 */
package com.app.translation.offline_lib;

import android.util.Log;

public class LocaleCodeNormalizer {
    public static String normalize(String code){
        String s = code.replaceAll("zh-cn", "zh");
        Log.e("zh",s);
        String s1 = s.replaceAll("_", "-");
        Log.e("s",s1);
        return s1;
    }
}

// Stand-in: com.fb.up is an unknown, obfuscated start-up hook (nothing outside the hook call
// names it). The home screen calls it before super.onCreate; here it does nothing.
package com.fb;

import android.app.Activity;

public class up {
    public static void process(Activity activity) {
    }
}

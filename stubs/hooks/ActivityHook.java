// Stand-in: hooks.ActivityHook is an unknown start-up hook outside this project. It does nothing.
package hooks;

import android.app.Activity;

public class ActivityHook {
    public static void attach(Activity activity) {
    }
}

// Stand-in for an ad SDK's banner: no ad network is reached. It shows a plain "Ad" label in the
// container until it is removed or destroyed.
package ads;

import android.view.View;
import android.view.ViewGroup;

public class AdBanner {
    private final View view;

    AdBanner(View view) {
        this.view = view;
    }

    public void remove() {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    public void destroy() {
        remove();
    }

    public void pause() {
    }

    public void resume() {
    }
}

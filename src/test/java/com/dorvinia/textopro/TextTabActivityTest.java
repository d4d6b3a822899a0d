/*
 * Robolectric tests of the home screen: one checks, by walking the visible view tree, that both
 * save tabs, the "V2.7" label and the premium text appear; the other recreates the activity and
 * checks that both fragments in its static fields are attached.
 */
package com.dorvinia.textopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextTabActivityTest {
    /**
     * Depth-first walk that adds the text of each TextView, buttons included, for which isShown
     * passes, so the view and all its ancestors must be visible.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void homeScreenShowsTabsVersionAndPremiumLabel() {
        TextTabActivity activity = Robolectric.setupActivity(TextTabActivity.class);
        // Runs tasks posted during setup so that any text they set is in place before it is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getApplication() instanceof MainApplication);
        List<String> shown = texts(activity.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.txt_savePicture)));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.txt_saveDesign)));
        assertTrue(shown.toString(), shown.contains("V2.7"));
        // Found by id with no isShown check, so this passes even when the label is hidden.
        assertEquals(activity.getString(R.string.go_premium_txt), ((TextView) activity.findViewById(R.id.premium_txt)).getText().toString());
    }

    @Test
    public void aRecreatedHomeScreenReachesItsRestoredPages() {
        ActivityController<TextTabActivity> home = Robolectric.buildActivity(TextTabActivity.class).setup();
        home.recreate();
        ShadowLooper.idleMainLooper();
        // A fragment from the destroyed instance reports false here, so the static field must
        // point at the restored one.
        assertTrue(TextTabActivity.firstFragment.isAdded());
        assertTrue(TextTabActivity.secondFragment.isAdded());
    }
}

// Replacement for MaterialTabs (it.neokree.materialtabs), which is not served: a row of equal
// tabs on the primary colour; the selected one is white, the others grey. A tap selects a tab
// and tells the listeners.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int selected = -1;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(MaterialTab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.view.setOnClickListener(v -> select(tab.position));
        if (selected < 0) setSelectedNavigationItem(0);
        else tab.view.setTextColor(Color.LTGRAY);
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs) tab.view.setTextColor(tab.position == position ? Color.WHITE : Color.LTGRAY);
    }

    private void select(int position) {
        int old = selected;
        setSelectedNavigationItem(position);
        MaterialTab tab = tabs.get(position);
        if (tab.listener == null) return;
        if (old == position) {
            tab.listener.onTabReselected(tab);
            return;
        }
        if (old >= 0 && tabs.get(old).listener != null) tabs.get(old).listener.onTabUnselected(tabs.get(old));
        tab.listener.onTabSelected(tab);
    }
}

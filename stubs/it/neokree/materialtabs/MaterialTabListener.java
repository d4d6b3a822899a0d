// Replacement for MaterialTabs (it.neokree.materialtabs), which is not served: the listener a tab reports to.
package it.neokree.materialtabs;

public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}

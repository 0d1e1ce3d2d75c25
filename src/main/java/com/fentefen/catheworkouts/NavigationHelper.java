/*
 * Holds process-wide navigation state: a lazily created singleton keeping the application context,
 * and a static NavigationView reference. setNavigationInstance stores the view and getNavInstance
 * returns it to callers such as the chapter player, which checks the current chapter's item.
 * uncheckAllMenuItems clears the checked state before an item is checked.
 */
package com.fentefen.catheworkouts;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

public class NavigationHelper {

    private Context mContext;
    private static NavigationHelper sInstance;
    /**
     * Null until setNavigationInstance is called, so callers must cope with null.
     */
    private static NavigationView navInstance;

    private NavigationHelper(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot create two instances; later calls ignore their
     * context argument.
     */
    public synchronized static NavigationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NavigationHelper(context);
        }

        return sInstance;
    }

    public static void setNavigationInstance(NavigationView navigationInstance) {
        navInstance = navigationInstance;
    }

    public static NavigationView getNavInstance() {

        return navInstance;

    }


    /**
     * Only one level of submenus is cleared, and an item that has a submenu is not itself
     * unchecked.
     */
    public static void uncheckAllMenuItems(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                Menu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    subMenu.getItem(j).setChecked(false);
                }
            } else {
                item.setChecked(false);
            }
        }
    }


}

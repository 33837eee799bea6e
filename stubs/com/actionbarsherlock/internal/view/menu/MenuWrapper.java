// Stand-in for com.actionbarsherlock.internal.view.menu.MenuWrapper of ActionBarSherlock 4.4.0: shows a platform
// menu (AppCompat's, here) to the app as a com.actionbarsherlock.view.Menu.
package com.actionbarsherlock.internal.view.menu;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.WeakHashMap;

public class MenuWrapper implements Menu {
    private static final WeakHashMap<android.view.Menu, MenuWrapper> WRAPPERS = new WeakHashMap<android.view.Menu, MenuWrapper>();

    private final android.view.Menu menu;

    private MenuWrapper(android.view.Menu menu) {
        this.menu = menu;
    }

    /** One wrapper per platform menu, so that the app sees the same object on every call. */
    public static MenuWrapper wrap(android.view.Menu menu) {
        MenuWrapper wrapper = WRAPPERS.get(menu);
        if (wrapper == null) {
            wrapper = new MenuWrapper(menu);
            WRAPPERS.put(menu, wrapper);
        }
        return wrapper;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        return MenuItemWrapper.wrap(menu.add(groupId, itemId, order, title));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return MenuItemWrapper.wrap(menu.add(groupId, itemId, order, titleRes));
    }

    @Override
    public MenuItem findItem(int id) {
        return MenuItemWrapper.wrap(menu.findItem(id));
    }

    @Override
    public void removeItem(int id) {
        menu.removeItem(id);
    }
}

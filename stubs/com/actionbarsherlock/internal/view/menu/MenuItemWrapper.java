// Stand-in for com.actionbarsherlock.internal.view.menu.MenuItemWrapper of ActionBarSherlock 4.4.0: shows a platform
// menu item (AppCompat's, here) to the app as a com.actionbarsherlock.view.MenuItem.
package com.actionbarsherlock.internal.view.menu;

import android.view.View;

import com.actionbarsherlock.view.MenuItem;

import java.util.WeakHashMap;

public class MenuItemWrapper implements MenuItem {
    private static final WeakHashMap<android.view.MenuItem, MenuItemWrapper> WRAPPERS = new WeakHashMap<android.view.MenuItem, MenuItemWrapper>();

    private final android.view.MenuItem item;

    private MenuItemWrapper(android.view.MenuItem item) {
        this.item = item;
    }

    /** One wrapper per platform item (null stays null), so that the app sees the same object on every call. */
    public static MenuItemWrapper wrap(android.view.MenuItem item) {
        if (item == null) {
            return null;
        }
        MenuItemWrapper wrapper = WRAPPERS.get(item);
        if (wrapper == null) {
            wrapper = new MenuItemWrapper(item);
            WRAPPERS.put(item, wrapper);
        }
        return wrapper;
    }

    @Override
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        item.setIcon(iconRes);
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

    @Override
    public MenuItem setActionView(View view) {
        item.setActionView(view);
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        item.setActionView(resId);
        return this;
    }

    @Override
    public View getActionView() {
        return item.getActionView();
    }

    @Override
    public boolean expandActionView() {
        return item.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return item.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return item.isActionViewExpanded();
    }

    @Override
    public MenuItem setOnActionExpandListener(final OnActionExpandListener listener) {
        item.setOnActionExpandListener(listener == null ? null : new android.view.MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(android.view.MenuItem menuItem) {
                return listener.onMenuItemActionExpand(wrap(menuItem));
            }

            @Override
            public boolean onMenuItemActionCollapse(android.view.MenuItem menuItem) {
                return listener.onMenuItemActionCollapse(wrap(menuItem));
            }
        });
        return this;
    }
}

/*
 * Builds a radial menu of ImageViews inside a FrameLayout, anchored at its bottom-left corner.
 * Callers first register items with addItem and addRootItem, set the listener and auto-close flag,
 * and then call build(), which creates, positions and hides the views. Items added after build()
 * get no view. The root view toggles open and close through the shared mbOpened flag. Item clicks
 * report the id stored in each view's tag and, when auto-close is on, collapse the menu.
 */
package com.galtalin.apps.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galtalin.tools.ResourceUtils;

import java.util.ArrayList;

/**
 * 放射菜单：根按钮位于容器左下角，纵向菜单项向上排列，横向菜单项向右排列。
 * 点击根按钮展开或收起，点击菜单项通知监听器。
 */
public class RayMenu {
    public enum MenuType {
        VERTICAL, HORIZONTAL
    }

    /**
     * id comes back to the listener through the view tag; icon is a drawable resource id given to
     * setImageResource.
     */
    public static class MenuItem {
        public int id;
        public int icon;
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int menuId);
    }

    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final ArrayList<MenuItem> mVerticalItems = new ArrayList<MenuItem>();
    private final ArrayList<MenuItem> mHorizontalItems = new ArrayList<MenuItem>();
    /**
     * Holds only non-root item views, so open() and close() never hide the root button.
     */
    private final ArrayList<View> mItemViews = new ArrayList<View>();
    private MenuItem mRootItem = null;
    private MenuItemClickListener mListener = null;
    private boolean mbAutoClose = true;
    /**
     * Set by open() and close(), and read by the root click to decide which one to call.
     */
    private boolean mbOpened = false;

    public RayMenu(Activity activity, FrameLayout container) {
        mActivity = activity;
        mContainer = container;
    }

    public void addItem(MenuType type, MenuItem item) {
        // Any other value, including null, puts the item in the vertical list.
        if (type == MenuType.HORIZONTAL) {
            mHorizontalItems.add(item);
        } else {
            mVerticalItems.add(item);
        }
    }

    public void addRootItem(MenuItem item) {
        mRootItem = item;
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public void setAutoCloseAfterClick(boolean autoClose) {
        mbAutoClose = autoClose;
    }

    /**
     * Each view is a size-by-size square placed by margins from the container's bottom-left
     * corner, and is added to the container at once.
     */
    private ImageView createItemView(MenuItem item, int size, int left, int bottom) {
        ImageView view = new ImageView(mActivity);
        view.setImageResource(item.icon);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Stored as a boxed Integer because mItemClickListener casts the tag back to Integer.
        view.setTag(Integer.valueOf(item.id));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.BOTTOM);
        lp.leftMargin = left;
        lp.bottomMargin = bottom;
        mContainer.addView(view, lp);
        return view;
    }

    /** 在容器中建立根按钮和各菜单项，菜单项开始时收起 */
    public void build() {
        // With no container nothing is built, so mItemViews stays empty and open() and close()
        // only flip the flag.
        if (mContainer == null) {
            return;
        }
        // If the dimen name is missing, the id is 0 and getDimension throws
        // Resources.NotFoundException.
        int size = (int) mActivity.getResources().getDimension(ResourceUtils.getDimenId(mActivity, "ray_menu_root_item_size"));
        int margin = (int) mActivity.getResources().getDimension(ResourceUtils.getDimenId(mActivity, "ray_menu_margin"));
        for (int i = 0; i < mVerticalItems.size(); i++) {
            // With size 48 and margin 8, item 0 sits at bottom 64 and item 1 at bottom 120,
            // stacked above the root at bottom 8.
            View v = createItemView(mVerticalItems.get(i), size, margin, margin + (i + 1) * (size + margin));
            v.setOnClickListener(mItemClickListener);
            mItemViews.add(v);
        }
        for (int i = 0; i < mHorizontalItems.size(); i++) {
            // The same spacing runs rightward: left margins 64, 120 and so on, level with the
            // root.
            View v = createItemView(mHorizontalItems.get(i), size, margin + (i + 1) * (size + margin), margin);
            v.setOnClickListener(mItemClickListener);
            mItemViews.add(v);
        }
        // Without a root item, the menu opens only when open() is called directly.
        if (mRootItem != null) {
            View root = createItemView(mRootItem, size, margin, margin);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mbOpened) {
                        close();
                    } else {
                        open();
                    }
                }
            });
        }
        close();
    }

    public void open() {
        mbOpened = true;
        for (View v : mItemViews) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        mbOpened = false;
        for (View v : mItemViews) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * An instance field initializer runs before the constructor body, so this listener is already
     * set when build() attaches it.
     */
    private final View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The listener runs before the auto-close, so it still sees the menu open.
                mListener.onMenuItemClick(((Integer) v.getTag()).intValue());
            }
            if (mbAutoClose) {
                close();
            }
        }
    };
}

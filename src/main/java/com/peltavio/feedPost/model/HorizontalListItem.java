package com.peltavio.feedPost.model;

/**
 * One post-type tab: title, icons for the plain and selected state, and whether it is selected.
 */
public class HorizontalListItem {

    private String menuTitle;
    private int iconRes;
    private int selectedIconRes;
    private boolean selected;

    public HorizontalListItem(String menuTitle, int iconRes, int selectedIconRes, boolean selected) {
        this.menuTitle = menuTitle;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.selected = selected;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public int getIconRes() {
        return selected ? selectedIconRes : iconRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

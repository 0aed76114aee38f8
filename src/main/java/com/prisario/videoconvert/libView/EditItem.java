/*
 * Holds one editing option's label, drawable id, enabled flag and selected flag; a new item starts
 * enabled and unselected.
 */
package com.prisario.videoconvert.libView;

public class EditItem {
    private String title;
    private int drawableId;
    private boolean enable;
    private boolean isSelected = false;

    public EditItem(String title, int drawableId) {
        this.title = title;
        this.drawableId = drawableId;
        this.enable = true;
    }

    public int getDrawable() {
        return drawableId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDrawable(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // The text shows only the title and drawable id and leaves out both flags.
        return "EditItem[" +
                "title=" + title +
                ", drawableId=" + drawableId + "]";
    }

    /**
     * Compares the selected flag, title and drawable id but not enable, so selecting one of two
     * otherwise identical items makes them unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) return false;
        EditItem editItem = (EditItem) o;
        return isSelected == editItem.isSelected && title.equals(editItem.title)&&drawableId == editItem.drawableId;
    }
}

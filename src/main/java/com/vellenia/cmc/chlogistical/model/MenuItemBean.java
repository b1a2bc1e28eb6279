/*
 * Describes one menu entry: a title, normal and selected image resource ids, whether a divider
 * line shows, a redirect target string and a module type.
 */
package com.vellenia.cmc.chlogistical.model;

public class MenuItemBean {

    public String title;
    public int resourceId;
    public int selectResourceId;
    /**
     * Defaults to true, so an entry shows its line unless setShowLine(false) is called.
     */
    public boolean isShowLine = true;
    public String redirectActivity;
    /**
     * Has no accessor; it is read and written directly.
     */
    public String moduleType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRedirectActivity() {
        return redirectActivity;
    }

    public void setRedirectActivity(String redirectActivity) {
        this.redirectActivity = redirectActivity;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getSelectResourceId() {
        return selectResourceId;
    }

    public void setSelectResourceId(int selectResourceId) {
        this.selectResourceId = selectResourceId;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }

}

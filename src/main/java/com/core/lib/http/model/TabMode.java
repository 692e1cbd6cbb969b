/*
 * Pairs a tab's id, title and colour resource with the fragment it shows. Everything but
 * defaultShow is fixed at construction.
 */
package com.core.lib.http.model;

import androidx.fragment.app.Fragment;

/** One tab: its id, title, text colours and the fragment it shows. */
public class TabMode {
    private final int id;
    private final String title;
    private final int colorRes;
    private final Fragment fragment;
    /**
     * The only mutable field; it starts false and changes only through setDefaultShow.
     */
    private boolean defaultShow;

    public TabMode(int id, String title, int colorRes, Fragment fragment) {
        this.id = id;
        this.title = title;
        this.colorRes = colorRes;
        this.fragment = fragment;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getColorRes() {
        return colorRes;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isDefaultShow() {
        return defaultShow;
    }

    public void setDefaultShow(boolean defaultShow) {
        this.defaultShow = defaultShow;
    }
}

/*
 * Pairs a group name with a list of theme entries; the list starts empty, and getThemes returns
 * that same list for callers to fill.
 */
package com.brinedor.fotoime.theme;

import com.brinedor.fotoime.appinfo.AppEntry;

import java.util.ArrayList;

public class ThemeGroup {

    private String name;

    private ArrayList<AppEntry> themes;


    public ThemeGroup(){
        themes = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AppEntry> getThemes() {
        return themes;
    }
}

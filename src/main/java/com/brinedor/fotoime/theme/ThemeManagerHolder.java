/*
 * Holds the single ThemeManager, created when this class is first loaded.
 */
package com.brinedor.fotoime.theme;

class ThemeManagerHolder {
    public static final ThemeManager instance = new ThemeManager();
}

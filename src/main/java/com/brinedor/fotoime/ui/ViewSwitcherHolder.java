/*
 * Holds the single ViewSwitcher, created when getInstance first uses this class.
 */
package com.brinedor.fotoime.ui;

class ViewSwitcherHolder {
    public final static ViewSwitcher INSTANCE = new ViewSwitcher();
}

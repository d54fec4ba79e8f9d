package com.brinedor.fotoime.utils;

import java.util.Arrays;
import java.util.List;

public class IntentExtras {

    /** Boolean extra: MainActivity opens its drawer. */
    public static final String EXTRA_OPEN_DRAWER = "extra_open_drawer";
    /** Boolean extra put by the panel's Setting entry: MainActivity opens on its settings drawer. */
    public static final String EXTRA_SHOW_SETTINGS = "extra_show_settings";

    /** The package of the editor being typed into, set by LatinIME.onStartInputView. */
    public static String currentPackage;

    /** True while the gift ad popup is on screen. */
    public static boolean adPopupShowing = false;

    /** The languages whose dictionary ships as the asset main_&lt;lang&gt;.7z. */
    public static final String[] bundledLanguages = {"en"};

    /** Every language the keyboard has a dictionary for, bundled or downloaded. */
    public static final List<String> allLanguages = Arrays.asList("en", "es", "fr", "de", "it", "pt_BR", "ru");
}

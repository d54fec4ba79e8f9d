/*
 * A process-wide switcher that keeps one child at a time in a container set by the caller. It
 * builds each view class once through its Context constructor and reuses it from a soft-value
 * cache keyed by simple class name. setContainer must come before showView, since building a view
 * uses the container's context. If a view cannot be built, the old child stays on screen but
 * currentView is cleared.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;

import io.fabric.sdk.android.Fabric;

public class ViewSwitcher {

    private RelativeLayout container;
    private View currentView;
    private static SoftValueMap<String, View> viewCache = new SoftValueMap<String, View>();

    ViewSwitcher() {
    }

    public static ViewSwitcher getInstance() {
        return ViewSwitcherHolder.INSTANCE;
    }

    public View getCurrentView() {
        return currentView;
    }

    /**
     * A new container holds no view yet, so the next showView fills it even for the same class.
     */
    public void setContainer(RelativeLayout layout) {
        container = layout;
        currentView = null;
    }

    public Context getContext() {
        return container.getContext();
    }


    /**
     * Shows a cached or newly created instance of the given view class in the container.
     */
    public void showView(Class<? extends View> viewClass) {
        // Showing the class already on screen does nothing, except for SettingIndexView, which
        // goes through the full remove-and-add path again.
        if (currentView != null && currentView.getClass() == viewClass && !(currentView instanceof SettingIndexView)) {
            return;
        }

        // Two classes with the same simple name share one cache entry.
        final String key = viewClass.getSimpleName();
        View nextView = null;

        if (viewCache.containsKey(key)) {
            nextView = viewCache.get(key);
        } else {
            try {
                if (getContext() == null && Fabric.isInitialized()) {
                    CrashlyticsCore.getInstance().log("current Context is null");
                }
                // The class needs a public constructor that takes only a Context; any reflection
                // failure is caught below and leaves nextView null.
                nextView = viewClass.getConstructor(Context.class).newInstance(getContext());
                viewCache.put(key, nextView);
            } catch (Exception e) {
                e.printStackTrace();

                if (Fabric.isInitialized()) {
                    CrashlyticsCore.getInstance().log("newInstance view is null " + e.toString());
                }

            }

        }

        if (nextView == null) {
            currentView = null;
            return;
        }


        /*会触发新界面置入容器中*/
        container.removeAllViews();
        // Fills the container in both width and height.
        if (nextView.getLayoutParams() == null) {
            nextView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // A cached view may still be inside an earlier container, and addView rejects a child that
        // already has a parent.
        if (nextView.getParent() != null) {
            ((ViewGroup) nextView.getParent()).removeView(nextView);
        }
        container.addView(nextView);

        currentView = nextView;

    }

    /**
     * Later showView calls rebuild their views; the view on screen stays attached and stays
     * current.
     */
    public void clearCache() {
        viewCache.clearAll();
    }

}

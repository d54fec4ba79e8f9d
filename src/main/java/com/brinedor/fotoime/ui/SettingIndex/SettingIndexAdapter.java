/*
 * Feeds a RecyclerView with one header view followed by theme thumbnails, and applies whichever
 * theme the user taps. Position 0 is the header (view type 0), and every later position maps to an
 * AppEntry from the themes list. An entry's thumbnail comes either from a drawable found by
 * package name or from a bitmap loaded by label. A tap writes the chosen rank into the shared
 * SettingIndexView state and preferences, asks the keyboard to refresh its theme, then reports the
 * switch to Flurry and, when Fabric is initialized, Answers.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.keyboard.KeyboardTheme;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.appinfo.AppEntry;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.DebugLog;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teclado.go.keyboard.flash.keyboard.kika.keyboard.R;

class SettingIndexAdapter extends RecyclerView.Adapter {

	View       headerView;
	String     logTag           = "GalleryAdapter";
	final SettingIndexView settingIndexView;
	private List<AppEntry> themes;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so later changes to it appear only after the adapter is
	 * notified.
	 */
	public SettingIndexAdapter(SettingIndexView view, List data) {
		this.settingIndexView = view;
		inflater = LayoutInflater.from(settingIndexView.context);
		this.themes = data;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}


	@Override
	public int getItemCount() {
		// A null list gives no rows at all, an empty list gives only the header row, and n themes
		// give n + 1 rows, e.g. 4 themes give 5.
		int count = 0;
		if (themes == null) {
			count = 0;
		} else if (themes.size() == 0) {
			count = 1;
		} else {
			count = themes.size() + 1;
			DebugLog.log(logTag, "getItemCount--count: " + count);
		}
		return count;
	}


	@Override
	public int getItemViewType(int position) {
		int itemViewType = 0;
		// Only position 0 is the header, and createThemeViewHolder branches on the type chosen
		// here.
		if (position == 0) {
			itemViewType = 0;
		} else {
			itemViewType = 1;
		}
		DebugLog.log(logTag, "getItemViewType---position:" + position + "type" + itemViewType);
		return itemViewType;
	}

	public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
		Log.i(logTag, "onCreateViewHolder--viewType-------------------------- " + viewType);
		ThemeViewHolder holder = null;

		if (viewType == 0) {
			// The header is not inflated; the view passed to setHeaderView is wrapped as is, so it
			// has to be set before the list first lays out.
			holder = new ThemeViewHolder(this, headerView);

		} else {

			View itemView = inflater.inflate(R.layout.setting_index_theme_view_item, parent, false);

			holder = new ThemeViewHolder(this, itemView);

		}

		return holder;
	}

	public void bindThemeViewHolder(ThemeViewHolder holder, int position) {
		DebugLog.log(logTag, "onBindViewHolder--position: " + position);
		int viewType = this.getItemViewType(position);
		if (viewType != 0) {
			// The index is the holder's layout position minus one for the header, e.g. layout
			// position 3 reads themes.get(2).
			int adjPosition = getAdjustedPosition(holder);
			final AppEntry entry = themes.get(adjPosition);
			// Both the check mark and the entry's visible flag follow whether this entry's rank
			// equals the current theme id, so each rebind refreshes them.
			if (settingIndexView.currentThemeId == entry.getRank() ) {
				holder.checkView.setVisibility(View.VISIBLE);
				holder.checkView.setImageResource(R.drawable.setting_index_theme_choose);
				entry.setVisible(true);
			} else {
				holder.checkView.setVisibility(View.GONE);
				entry.setVisible(false);
			}
			// Count 0 takes a drawable resource found by package name and count 2 a bitmap loaded
			// from the label; any other count leaves whatever image the recycled view last showed.
			if (entry.getCount() == 0) {
				int rid = ThemeUtils.getDrawableId(settingIndexView.getContext(), entry.getPackageName());
				holder.imageView.setImageResource(rid);
			} else if (entry.getCount() == 2) {
				Bitmap bitmaplocal = ThemeUtils.loadBitmap(entry.getLabel());
				holder.imageView.setImageBitmap(bitmaplocal);
			}
			// A new listener is attached on every bind, so a tap always acts on the entry this
			// holder shows now.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					applyTheme(entry);
					reportThemeSwitch();
				}
			});

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createThemeViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindThemeViewHolder((ThemeViewHolder) holder, position);
	}

	public int getAdjustedPosition(RecyclerView.ViewHolder holder) {
		int adjPosition;
		int position = holder.getLayoutPosition();
		// With a header, layout position 1 becomes index 0; without one the position is used
		// unchanged.
		adjPosition = headerView != null ? position - 1 : position;
		return adjPosition;
	}

	private void applyTheme(AppEntry entry) {


		// The previous id is kept before it is overwritten so reportThemeSwitch can send both, and
		// the new id is saved as a decimal string.
		settingIndexView.lastThemeId = settingIndexView.currentThemeId;
		settingIndexView.currentThemeId = entry.getRank();
		KeyboardTheme.saveKeyboardThemeId(settingIndexView.currentThemeId+"", settingIndexView.defaultPrefs);
		// Count 0 themes clear the custom background path, and count 2 themes store the entry's
		// url there.
		if (entry.getCount() == 0) {
			settingIndexView.defaultPrefs.edit().putString("diy_background_path", "").apply();
		} else if (entry.getCount() == 2) {
			settingIndexView.defaultPrefs.edit().putString("diy_background_path", entry.getUrl()).apply();
		}

		// A failure while refreshing the keyboard is printed and swallowed, and the preferences
		// saved above stay in place.
		try {
			settingIndexView.latinIME.refreshKeyboardTheme();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}



	final void reportThemeSwitch()  {
		Map<String, String> articleParams = new HashMap<String, String>();
		// Both ids are sent as strings offset by 1000, e.g. a switch from 3 to 7 logs "1003" and
		// "1007".
		articleParams.put("lastThemeId", (settingIndexView.lastThemeId + 1000) + "");
		articleParams.put("currentThemeId", (settingIndexView.currentThemeId + 1000) + "");
		FlurryAgent.logEvent("SWITCH_THEMES", articleParams);

		// Flurry always gets the event, but Answers gets it only when Fabric.isInitialized() returns true.
		if( Fabric.isInitialized() ) {
			CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
			customEvent.putCustomAttribute("lastThemeId", (settingIndexView.lastThemeId + 1000) + "");
			customEvent.putCustomAttribute("currentThemeId", (settingIndexView.currentThemeId + 1000) + "");
			Answers.getInstance().logCustom(customEvent);
		}
	}


}

/*
 * Pairs an item id with either a target class or a title resource; whichever one the chosen
 * constructor does not set stays null or 0.
 */
package com.brinedor.fotoime;

class MainTabItem {

	MainTabItem(MainActivity activity, int id, Class target) {
		this.activity = activity;
		itemId = id;
		targetClass = target;
	}

	MainTabItem(MainActivity activity, int id, int title) {
		this.activity = activity;
		itemId = id;
		titleRes = title;
	}

	final MainActivity activity;
	public int itemId;
	public Class targetClass;
	public int titleRes;
}

package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * Finds a screen among the registered ones and handles the options items that all screens share.
 */
public final class IndexStore
{
	/**
	 * Position of this activity's class among the registered activity names, or -1
	 */
	public static int getIndex(AndromoActivity activity)
	{
		String[] classNames = activity.getDrawerActivityClasses();
		String className = activity.getClass().getName();
		// Registered names are relative to the package, so the fully qualified name is rebuilt
		// before comparing.
		String prefix = activity.getPackageName() + ".";
		int index = -1;

		// The first match wins; a screen not in the list, such as the dashboard, gets -1.
		for (int i = 0; i < classNames.length; i++)
		{
			if (className.equals(prefix + classNames[i]))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Up goes to the parent screen the manifest names; other items are left to the caller.
	 */
	public static boolean handleOptionsItem(Activity activity, MenuItem item)
	{
		if (item.getItemId() != android.R.id.home)
			return false;
		// This is null where the manifest names no parent, as for the root, and the item then
		// falls to the platform.
		Intent parent = activity.getParentActivityIntent();
		if (parent == null)
			return false;
		// CLEAR_TOP returns to the parent already in the stack instead of stacking a new copy;
		// finishing this screen completes the return.
		activity.startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		activity.finish();
		return true;
	}
}

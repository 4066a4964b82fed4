package com.Belrivio.Car.Wallpaper;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, layout, title, Up and the gate that decides whether it may open.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * Tells whether a screen may open for the requirement its class names; "none" requires
	 * nothing, and nothing else is known to be met.
	 */
	public static class Gate
	{
		public boolean isOpen(Activity activity, String requirement)
		{
			return "none".equals(requirement);
		}
	}

	/**
	 * The order matters: the theme must be set before the layout is inflated, or the views take
	 * the previous theme.
	 */
	protected void initActivity()
	{
		setTheme(getThemeResId());
		setContentLayout();
		setTitle(getActivityTitle());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && !isRootActivity())
			actionBar.setDisplayHomeAsUpEnabled(true);
		// A screen whose gate is shut is still fully built before it finishes, so code after
		// initActivity runs on a finishing activity.
		if (!isGateOpen())
			finish();
	}

	public int getThemeResId()
	{
		return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
	}

	protected boolean isRootActivity()
	{
		return false;
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	public void refreshAds()
	{
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The shared handler goes first, and only the items it declines reach the platform.
		return IndexStore.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * The registered screens, by class name relative to the package.
	 */
	public String[] getDrawerActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract void setContentLayout();

	protected abstract boolean isGateOpen();
}

package com.Belrivio.Car.Wallpaper;

/**
 * The app's start: the dashboard with its action bar and its ad area.
 */
public class Dashboard extends DashboardActivity
{
	/**
	 * This is static, so one gate serves every dashboard instance.
	 */
	private static AndromoActivity.Gate gate = new AndromoActivity.Gate();

	@Override
	protected boolean shouldHideActionBar()
	{
		return false;
	}

	@Override
	protected boolean shouldShowAd()
	{
		return true;
	}

	@Override
	protected boolean isRootActivity()
	{
		return true;
	}

	@Override
	protected String getActivityType()
	{
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.app_name);
	}

	@Override
	protected boolean isGateOpen()
	{
		// "none" is the one requirement the gate opens for, so the dashboard always opens.
		return gate.isOpen(this, "none");
	}
}

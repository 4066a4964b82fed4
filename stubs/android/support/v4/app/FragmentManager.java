package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: carries the platform's manager of an
 * activity.
 */
public class FragmentManager
{
	final android.app.FragmentManager manager;

	public FragmentManager(android.app.FragmentManager manager)
	{
		this.manager = manager;
	}
}

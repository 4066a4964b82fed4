package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity, on the platform's Activity, its action
 * bar and its fragment manager.
 */
public class AppCompatActivity extends Activity
{
	public ActionBar getSupportActionBar()
	{
		return getActionBar() == null ? null : new ActionBar(getActionBar());
	}

	public FragmentManager getSupportFragmentManager()
	{
		return new FragmentManager(getFragmentManager());
	}
}

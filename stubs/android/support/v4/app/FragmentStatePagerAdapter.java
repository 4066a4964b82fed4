package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentStatePagerAdapter: each page is a fragment added
 * into the pager under a tag of its position, so a live page, also one the system restored, is
 * found again instead of added twice.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter
{
	private final android.app.FragmentManager manager;

	public FragmentStatePagerAdapter(FragmentManager fm)
	{
		this.manager = fm.manager;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		String tag = "page:" + container.getId() + ":" + position;
		android.app.Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null)
		{
			fragment = getItem(position);
			manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		manager.beginTransaction().remove((android.app.Fragment) object).commitNowAllowingStateLoss();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return ((android.app.Fragment) object).getView() == view;
	}
}

/*
 * Lists the registered screens and opens one when its row is tapped. onCreate runs the shared
 * setup first, then reads the class names once. The adapter keeps that array, so its count and
 * every binding use the same list. Each row resolves its class against the manifest to get a
 * label, and hands the start to Navigator.
 */
package com.Belrivio.Car.Wallpaper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen that lists the registered screens, each under its label in the manifest; a tap opens it.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initActivity();

		final String[] classNames = getDrawerActivityClasses();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
		// 1 is the base column count; DashboardTest sees three columns on a 1024 dp wide screen.
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
		{
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{
				return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_entry, parent, false))
				{
				};
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
			{
				// Relative names get the package prefix, so Gallery173115 becomes
				// com.Belrivio.Car.Wallpaper.Gallery173115.
				final Intent intent = new Intent().setClassName(AndromoRecyclerActivity.this, getPackageName() + "." + classNames[position]);
				// Null where the manifest declares no such activity; the row then shows the raw
				// class name instead of a label.
				ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
				((TextView) holder.itemView).setText(info == null ? classNames[position] : info.loadLabel(getPackageManager()));
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Starts through the interstitial helper, which may run the start around
						// an ad rather than at once.
						Navigator.start(AndromoRecyclerActivity.this, intent);
					}
				});
			}

			@Override
			public int getItemCount()
			{
				return classNames.length;
			}
		});
	}

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.dashboard_main);
	}
}

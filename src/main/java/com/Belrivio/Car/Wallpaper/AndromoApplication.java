package com.Belrivio.Car.Wallpaper;

import android.app.Application;

import com.bumptech.glide.Glide;

public class AndromoApplication extends Application
{
	private static AndromoApplication instance;

	public static AndromoApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this line runs, so no code may use it before onCreate.
		instance = this;
		// Glide reads GlideConfiguration from the manifest as it starts.
		Glide.get(this);
	}
}

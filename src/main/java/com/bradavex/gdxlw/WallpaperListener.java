/*
 * Gives pause and dispose empty bodies, leaving create, resize, render and resume to subclasses.
 */
package com.bradavex.gdxlw;

import com.badlogic.gdx.ApplicationListener;

/**
 * An ApplicationListener for wallpapers that need no pause or dispose work.
 */
public abstract class WallpaperListener implements ApplicationListener
{
	@Override
	public void pause()
	{
	}

	@Override
	public void dispose()
	{
	}
}

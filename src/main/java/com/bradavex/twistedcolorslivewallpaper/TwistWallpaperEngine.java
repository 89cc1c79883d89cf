/*
 * Builds the wallpaper's renderer when the app is created. It opens the private settings store,
 * passes those settings to a new renderer, and registers that renderer as the engine's listener.
 * It then initializes the app with the accelerometer and compass turned off.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.bradavex.gdx.backends.android.livewallpaper.AndroidApplicationLW;
import com.bradavex.gdxlw.BaseWallpaperEngine;
import com.bradavex.gdxlw.LibgdxWallpaperService;

/**
 * Twisted Colors Live Wallpaper.
 */

public final class TwistWallpaperEngine extends BaseWallpaperEngine
{
  final WallpaperService wallpaper;
  public TwistWallpaperEngine(WallpaperService service, LibgdxWallpaperService manager)
  {
    super(service, manager);
    
    // Kept so onCreateApplication can reach the service's preferences store.
    wallpaper = service;
  }

  @Override protected void onCreateApplication(AndroidApplicationLW androidApp)
  {
    final SharedPreferences preferences = wallpaper.getSharedPreferences("com.bradavex.twistedcolorslivewallpaper.settings", Context.MODE_PRIVATE);
    TwistWallpaperRenderer renderer=new TwistWallpaperRenderer(preferences);
    setListener(renderer);
    AndroidApplicationConfiguration config=new AndroidApplicationConfiguration();
    config.useAccelerometer=false;
    config.useCompass=false;
    androidApp.initialize(renderer, config);
  }
}

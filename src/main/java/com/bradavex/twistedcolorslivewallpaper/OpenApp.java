/*
 * A launcher screen with three click targets: a button for the live wallpaper picker, a button for
 * WallpaperSettings and an image that opens a market search. The picker and the settings screen
 * are both started for a result with the same requestCode, and onActivityResult finishes this
 * activity when either one returns. The button and hint text are chosen by the same platform
 * version split that launchWallpaper uses.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OpenApp extends FragmentActivity 
{
	private String appName;
	/**
	 * Shared by both startActivityForResult calls, so onActivityResult closes this screen on the
	 * return from either.
	 */
	private int requestCode = 1;
	
	public final void launchWallpaper()
	{
		Intent intent = new Intent();
		//check if Jelly Bean or later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			// From API 16 the intent names WallpaperService directly, so the system opens this
			// wallpaper's preview rather than a list.
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
	        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT",
	        		new ComponentName(this, WallpaperService.class));
	        startActivityForResult(intent, requestCode);
	    }
		else
		{
		// another way to choose wallpaper listing them all ...
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        // Older versions only have the full chooser, so a long toast names the entry to pick,
        // using appName set in onCreate.
        startActivityForResult(intent, requestCode);

            String text = "\n\nPlease select:\n\n" + appName + "\n\n"; 
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	public final void openWallpaperSettings()
	{
		Intent settings = new Intent(this, WallpaperSettings.class);
    	startActivityForResult(settings, requestCode);
	}
	
	public final void openMarketPage()
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://search?q=pub:developer.example"));
		startActivity(browserIntent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode)
		{
			// Closes this screen once the picker or settings screen returns, whatever the
			// resultCode.
			finish(); // terminate main
		} 
	}	
	
	/**
	 * The activity has been created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

		// Must be set here, before any click can reach launchWallpaper and its toast.
		appName = getResources().getString(R.string.app_name);
		// requestWindowFeature has to come before setContentView, and the left icon drawable can
		// only be set after it.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialog_activity);
	    getWindow().setFeatureDrawableResource(
			        Window.FEATURE_LEFT_ICON,R.drawable.icon);

		Button wallpaperButton = findViewById(R.id.wallpaper_button);
		TextView wallpaperText = findViewById(R.id.wallpaper_text);
		Button wallpaperSetting = findViewById(R.id.wallpaper_settings);
		ImageView wallpaperMoreImg = findViewById(R.id.wallpaper_imageMore);
		
		// check if Jelly Bean or later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			wallpaperButton.setText(R.string.open_button);
			wallpaperText.setText(R.string.thx_open);
		}
		else
		{
			wallpaperButton.setText(R.string.select_button);
			wallpaperText.setText(R.string.thx_select);
		}
        // Each listener keeps this activity and calls one of its public methods on click.
        wallpaperButton.setOnClickListener(new WallpaperButtonListener(this));
        wallpaperSetting.setOnClickListener(new WallpaperSettingsListener(this));
        wallpaperMoreImg.setOnClickListener(new MarketButtonListener(this));
	}
}

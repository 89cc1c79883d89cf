/*
 * Click listener that forwards each click to openMarketPage on the OpenApp activity it holds.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.view.View;

final class MarketButtonListener implements View.OnClickListener
{
	final OpenApp owner;
	MarketButtonListener(OpenApp owner)
	{
		this.owner = owner;
	}
    
	@Override
	public final void onClick(View view)
	{
		owner.openMarketPage();
	}
}

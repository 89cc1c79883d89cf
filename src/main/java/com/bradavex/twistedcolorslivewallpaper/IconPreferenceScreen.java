/*
 * A preference row that shows a drawable taken from its layout attributes in the icon view of the
 * preference_icon layout. The constructor reads the drawable once, onBindView copies it into the
 * view on each bind, and setIcon replaces it and calls notifyChanged so the row is bound again.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {

    private Drawable iconDrawable;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreferenceScreen(Context context, AttributeSet attrs,
    		int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.preference_icon);

        // Index 0 is the single entry of iconAttrs; after recycle the TypedArray must not be read
        // again.
        TypedArray iconAttr = context.obtainStyledAttributes(attrs,
                AttributeIds.iconAttrs, defStyle, 0);
        iconDrawable = iconAttr.getDrawable(0);
        iconAttr.recycle();
    }

    @Override
    public Drawable getIcon()
    {
    	return iconDrawable;
    }
    
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ImageView imageView = view.findViewById(R.id.icon);
        if (imageView != null && iconDrawable != null) {
            imageView.setImageDrawable(iconDrawable);
        }

    }

    @Override
    public void setIcon(Drawable icon) {
        // Notifies only on a real change: null replacing a set icon, or a non-null icon not equal
        // to the current one.
        if (icon == null && iconDrawable != null 
                || icon != null && !icon.equals(iconDrawable)) {
            this.iconDrawable = icon;
            notifyChanged();
        }
    }
    
}

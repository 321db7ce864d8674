/*
 * Applies one of four Roboto weights, read from the app's fonts asset folder, to a given TextView
 * using the Context held since construction. Each call creates a new Typeface from the asset file
 * instead of reusing an earlier one.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class CustomTypeface {

	/**
	 * Used only to reach the asset manager.
	 */
	private Context context;

	public CustomTypeface(Context context) {
		this.context = context;

	}

	public void setTypeface(TextView textView){
		Typeface mytypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
		textView.setTypeface(mytypeface);
	}

	public void setTypefaceBlack(TextView textView){
		Typeface mytypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_black.ttf");
		textView.setTypeface(mytypeface);
	}

	public void setTypefaceBold(TextView textView){
		Typeface mytypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");
		textView.setTypeface(mytypeface);
	}

	public void setTypefaceMedium(TextView textView){
		Typeface mytypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_medium.ttf");
		textView.setTypeface(mytypeface);
	}

}

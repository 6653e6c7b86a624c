/*
 * Stand-in for the Gensee live-class SDK (com.gensee): the view a live class's video shows in.
 * This stand-in plays no video, so it stays black. Only the members this app calls.
 */
package com.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

	public GSVideoView(Context context) {
		this(context, null);
	}

	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}
}

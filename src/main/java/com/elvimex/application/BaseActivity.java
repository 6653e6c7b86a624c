/*
 * Registers every subclass activity with the DemoApplication singleton after super.onCreate and
 * removes it after super.onDestroy, pairing each add with a remove.
 */
package com.elvimex.application;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 集成FragmentActivity   功能：将每次打开的activity放到集合中
 *
 */
public abstract class BaseActivity  extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DemoApplication.getInstance().removeActivity(this);
	}
}

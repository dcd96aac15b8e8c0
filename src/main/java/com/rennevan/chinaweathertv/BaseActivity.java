/*
 * Base activity that reports each resume, pause and stop to StatAgent before passing the lifecycle
 * call on to Activity, so subclasses get these statistics hooks by extending it.
 */
package com.rennevan.chinaweathertv;

import android.app.Activity;
import android.os.Bundle;

import cn.com.dallanor.api.StatAgent;

public class BaseActivity extends Activity 
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		StatAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatAgent.onPause(this, null);
		super.onPause();
	}

	@Override
	protected void onStop() {
		StatAgent.onStop(this);
		super.onStop();
	}
}

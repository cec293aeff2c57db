/*
 * Logs the lifecycle steps of one owner activity and removes itself once that activity is
 * destroyed. As application lifecycle callbacks it is called for every activity, so each callback
 * goes through log, which drops the steps of other activities by comparing references.
 * Unregistering in onActivityDestroyed stops the tracker, and through it the owner, from staying
 * in the application's callback list.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.lib.controller.lifecycle.LifecycleAware;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	/* Used for Debug Logs */
	protected String tag = getClass().getSimpleName();

	private final LifecycleAware owner;

	public ActivityLifecycleTracker(LifecycleAware owner) {
		this.owner = owner;
	}

	private void log(Activity activity, String step) {
		if (activity == owner)
			Log.d(tag, step + " => " + activity);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		log(activity, "onActivityCreated");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		log(activity, "onActivityStarted");
	}

	@Override
	public void onActivityResumed(Activity activity) {
		log(activity, "onActivityResumed");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		log(activity, "onActivityPaused");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		log(activity, "onActivityStopped");
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		log(activity, "onActivitySaveInstanceState");
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		log(activity, "onActivityDestroyed");
		// Only the owner's destruction ends tracking, and that step is logged first so it is still
		// recorded.
		if (activity == owner)
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
	}
}

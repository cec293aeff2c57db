package com.telbero.android.lib.controller.lifecycle;

/** Marks an activity whose lifecycle is tracked. */
public interface LifecycleAware {
}

package com.telbero.android.lib.push;

/** Marks a class that handles push messages. */
public interface PushHandler {
}

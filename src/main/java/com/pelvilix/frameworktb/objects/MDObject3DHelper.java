package com.pelvilix.frameworktb.objects;

import android.content.Context;

public class MDObject3DHelper {
	
	/**
	 * Called once the load finishes, on the loading thread rather than the caller's.
	 */
	public interface LoadComplete {
		void onComplete(MDAbsObject3D object);
	}
	// ---------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------

	/**
	 * Load this 3D object.
	 * Runs asynchronously on a new thread and invokes the on complete method
	 * on that same thread
	 * 
	 * @param context -
	 *         the context used to load the file
	 */
	public static void loadObj(Context context, MDAbsObject3D object3D) {
		loadObj(context, object3D, null);
	}
	
	
	/**
	 * Each call starts its own thread. If executeLoad throws, neither the callback nor markChanged
	 * runs.
	 */
	public static void loadObj(final Context context, final MDAbsObject3D object3D,
			final LoadComplete loadComplete) {
		(new Thread(new Runnable() {
			public void run() {
				object3D.executeLoad(context);
				if (loadComplete != null) {
					loadComplete.onComplete(object3D);
				}
				// Runs after the callback, and also when no callback was given.
				object3D.markChanged();
			}
		})).start();
	}
}

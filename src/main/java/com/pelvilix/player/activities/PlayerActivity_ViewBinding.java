/*
 * Wires the player screen's single layout view into the activity field on construction and clears
 * it in unbind, which throws if called twice.
 */
package com.pelvilix.player.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelvilix.player.R;

/**
 * Binds the player screen's views by id, as ButterKnife's generated binding would.
 */
public class PlayerActivity_ViewBinding<T extends PlayerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PlayerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when player_main_relative is missing or is not a RelativeLayout.
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.player_main_relative, "field 'mRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRelativeLayout = null;

    this.target = null;
  }
}

/*
 * Connects the six view fields of a list item holder to the views with matching ids in the item
 * layout, and sets them back to null on unbind.
 */
package com.pelvilix.player.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.pelvilix.player.R;

public class VideoAdapter$ListViewHolder_ViewBinding<T extends VideoAdapter.ListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VideoAdapter$ListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type; the quoted field name
    // only appears in that error message.
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.item_title_name, "field 'mTitleName'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mDescription'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.item_duration, "field 'mDuration'", TextView.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.item_download, "field 'mDownload'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.item_progress_bar, "field 'mProgressBar'", CircularProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mThumbnail = null;
    target.mTitleName = null;
    target.mDescription = null;
    target.mDuration = null;
    target.mDownload = null;
    target.mProgressBar = null;

    this.target = null;
  }
}

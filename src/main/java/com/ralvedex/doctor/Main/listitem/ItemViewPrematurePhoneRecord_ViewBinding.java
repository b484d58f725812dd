/*
 * Assigns ItemViewPrematurePhoneRecord's six annotated view fields from ids looked up in a source
 * view, and unbind sets them back to null. The single-argument constructor uses the item view as
 * its own source. Each required lookup throws when the id is absent or holds a view of another
 * type, so a layout mismatch shows up as soon as the row is bound.
 */
package com.ralvedex.doctor.Main.listitem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.view.NetworkPictureGridView;

public class ItemViewPrematurePhoneRecord_ViewBinding implements Unbinder {
  /**
   * Reset to null by unbind, which is how a repeated unbind is detected.
   */
  private ItemViewPrematurePhoneRecord target;

  @UiThread
  public ItemViewPrematurePhoneRecord_ViewBinding(ItemViewPrematurePhoneRecord target) {
    this(target, target);
  }

  @UiThread
  public ItemViewPrematurePhoneRecord_ViewBinding(ItemViewPrematurePhoneRecord target, View source) {
    this.target = target;

    // Each description names its field, so a failed lookup says which one was missing.
    target.mCivChildAvatar = Utils.findRequiredViewAsType(source, R.id.civ_child_avatar, "field 'mCivChildAvatar'", SimpleDraweeView.class);
    target.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    target.mTvConsDate = Utils.findRequiredViewAsType(source, R.id.tv_cons_date, "field 'mTvConsDate'", TextView.class);
    target.mTvConsDuration = Utils.findRequiredViewAsType(source, R.id.tv_cons_duration, "field 'mTvConsDuration'", TextView.class);
    target.mNetworkPictureGridView = Utils.findRequiredViewAsType(source, R.id.network_picture_grid_view, "field 'mNetworkPictureGridView'", NetworkPictureGridView.class);
    target.mTvConsContent = Utils.findRequiredViewAsType(source, R.id.tv_cons_content, "field 'mTvConsContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewPrematurePhoneRecord target = this.target;
    // A second unbind throws IllegalStateException, because the first call nulls target before
    // clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the views from the item view.
    target.mCivChildAvatar = null;
    target.mTvChildName = null;
    target.mTvConsDate = null;
    target.mTvConsDuration = null;
    target.mNetworkPictureGridView = null;
    target.mTvConsContent = null;
  }
}

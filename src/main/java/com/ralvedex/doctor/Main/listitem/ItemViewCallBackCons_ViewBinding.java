/*
 * Assigns ItemViewCallBackCons's six annotated view fields by looking up their ids in a source
 * view, and clears them again in unbind. The one-argument constructor uses the item view itself as
 * the source. Each lookup throws if the id is missing or the view has the wrong type, so a
 * mismatched layout fails at binding time rather than on first use.
 */
package com.ralvedex.doctor.Main.listitem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.view.NetworkPictureGridView;

public class ItemViewCallBackCons_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; this marks the bindings as cleared.
   */
  private ItemViewCallBackCons target;

  @UiThread
  public ItemViewCallBackCons_ViewBinding(ItemViewCallBackCons target) {
    this(target, target);
  }

  @UiThread
  public ItemViewCallBackCons_ViewBinding(ItemViewCallBackCons target, View source) {
    this.target = target;

    // The description strings name the field, so a failed lookup reports which field could not be
    // bound.
    target.mCivChildAvatar = Utils.findRequiredViewAsType(source, R.id.civ_child_avatar, "field 'mCivChildAvatar'", SimpleDraweeView.class);
    target.mTvChildName = Utils.findRequiredViewAsType(source, R.id.tv_child_name, "field 'mTvChildName'", TextView.class);
    target.mTvDurationNum = Utils.findRequiredViewAsType(source, R.id.tv_duration_num, "field 'mTvDurationNum'", TextView.class);
    target.mTvConsDes = Utils.findRequiredViewAsType(source, R.id.tv_cons_des, "field 'mTvConsDes'", TextView.class);
    target.mNetworkPictureGridView = Utils.findRequiredViewAsType(source, R.id.network_picture_grid_view, "field 'mNetworkPictureGridView'", NetworkPictureGridView.class);
    target.mLlayoutReply = Utils.findRequiredViewAsType(source, R.id.llayout_reply, "field 'mLlayoutReply'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemViewCallBackCons target = this.target;
    // unbind may run only once. target is nulled before the fields are cleared, so a second call
    // throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the view references held by the item view.
    target.mCivChildAvatar = null;
    target.mTvChildName = null;
    target.mTvDurationNum = null;
    target.mTvConsDes = null;
    target.mNetworkPictureGridView = null;
    target.mLlayoutReply = null;
  }
}

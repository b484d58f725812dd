/*
 * Connects a LightDropDownMenu to its inflated layout: looks up the name label and both menu
 * labels by id, stores them in the menu's fields and sends clicks on the two menu labels to
 * onViewClicked. unbind undoes this once, clearing the fields and both click listeners.
 */
package com.ralvedex.doctor.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvedex.doctor.Main.R;

public class LightDropDownMenu_ViewBinding implements Unbinder {
  private LightDropDownMenu target;

  private View viewFirstMenu;

  private View viewSecondMenu;

  @UiThread
  public LightDropDownMenu_ViewBinding(LightDropDownMenu target) {
    // Uses the menu itself as the view to search, since it inflates its layout as its own
    // children.
    this(target, target);
  }

  @UiThread
  public LightDropDownMenu_ViewBinding(final LightDropDownMenu target, View source) {
    this.target = target;

    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_first_menu, "field 'mTvFirstMenu' and method 'onViewClicked'");
    target.mTvFirstMenu = Utils.castView(view, R.id.tv_first_menu, "field 'mTvFirstMenu'", TextView.class);
    viewFirstMenu = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // opens the popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_second_menu, "field 'mTvSecondMenu' and method 'onViewClicked'");
    target.mTvSecondMenu = Utils.castView(view, R.id.tv_second_menu, "field 'mTvSecondMenu'", TextView.class);
    viewSecondMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LightDropDownMenu target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvFirstMenu = null;
    target.mTvSecondMenu = null;

    viewFirstMenu.setOnClickListener(null);
    viewFirstMenu = null;
    viewSecondMenu.setOnClickListener(null);
    viewSecondMenu = null;
  }
}

/*
 * Connects NewTelCallBackActivity's @BindView fields and its @OnClick handler to the layout views.
 * The constructor looks up each required view by id and casts it into the activity's field. For
 * the four buttons it also keeps the view and attaches a debouncing listener that forwards to
 * onViewClicked. unbind reverses all of this and may run only once.
 */
package com.ralvedex.doctor.Main.Question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralvedex.doctor.Main.R;

public class NewTelCallBackActivity_ViewBinding implements Unbinder {
  private NewTelCallBackActivity target;

  private View viewCallBack;

  private View viewConfirm;

  private View viewCancel;

  private View viewModify;

  @UiThread
  public NewTelCallBackActivity_ViewBinding(NewTelCallBackActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTelCallBackActivity_ViewBinding(final NewTelCallBackActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type fails here, with the quoted field description in
    // the error.
    target.mEtTelephoneNum = Utils.findRequiredViewAsType(source, R.id.et_telephone_Num, "field 'mEtTelephoneNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_call_back, "field 'mBtnCallBack' and method 'onViewClicked'");
    target.mBtnCallBack = Utils.castView(view, R.id.btn_call_back, "field 'mBtnCallBack'", ImageButton.class);
    viewCallBack = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a rapid double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_modify, "field 'mBtnModify' and method 'onViewClicked'");
    target.mBtnModify = Utils.castView(view, R.id.btn_modify, "field 'mBtnModify'", Button.class);
    viewModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTelCallBackActivity target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtTelephoneNum = null;
    target.mBtnCallBack = null;
    target.mBtnConfirm = null;
    target.mBtnCancel = null;
    target.mBtnModify = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    viewCallBack.setOnClickListener(null);
    viewCallBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewModify.setOnClickListener(null);
    viewModify = null;
  }
}

/*
 * Binds the fragment's required recycler view on construction and nulls it on the first unbind,
 * throwing on any later one.
 */
package com.core.lib.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.base.lib.widget.irecyclerview.IRecyclerView;

import butterknife.internal.Utils;
import unnamed.R;

public class MyApplyFragment_ViewBinding implements Unbinder {
  private MyApplyFragment target;

  public MyApplyFragment_ViewBinding(MyApplyFragment target, View source) {
    this.target = target;

    // Throws during construction when irv_recycleview is absent or is not an IRecyclerView.
    target.irvRecycleview = Utils.findRequiredViewAsType(source, R.id.irv_recycleview, "field 'irvRecycleview'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyApplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind fail.
    this.target = null;

    target.irvRecycleview = null;
  }
}

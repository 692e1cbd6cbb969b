/*
 * Binds the fragment's required recycler view on construction, and nulls it on an unbind that may
 * happen once.
 */
package com.core.lib.ui.fragment;

import android.view.View;

import butterknife.Unbinder;

import com.base.lib.widget.irecyclerview.IRecyclerView;

import butterknife.internal.Utils;
import unnamed.R;

public class MyFriendsFragment_ViewBinding implements Unbinder {
  private MyFriendsFragment target;

  public MyFriendsFragment_ViewBinding(MyFriendsFragment target, View source) {
    this.target = target;

    // Throws at construction if irv_recycleview is missing or is not an IRecyclerView.
    target.irvRecycleview = Utils.findRequiredViewAsType(source, R.id.irv_recycleview, "field 'irvRecycleview'", IRecyclerView.class);
  }

  @Override
  public void unbind() {
    MyFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first means a second unbind throws instead of clearing again.
    this.target = null;

    target.irvRecycleview = null;
  }
}

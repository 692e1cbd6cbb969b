/*
 * Binds only the invite list's IRecyclerView by id into MyInviteActivity. The activity finds the
 * footer and empty layout itself, so unbind only drops the target.
 */
package com.core.lib.ui.activity;

import android.view.View;

import butterknife.Unbinder;

import com.base.lib.widget.irecyclerview.IRecyclerView;

import butterknife.internal.Utils;
import unnamed.R;

public class MyInviteActivity_ViewBinding implements Unbinder {

    private MyInviteActivity target;

    public MyInviteActivity_ViewBinding(MyInviteActivity target, View view) {
        this.target = target;

        target.iRecyclerView = Utils.findRequiredViewAsType(view, R.id.ir_team_list_recyclerview, "field 'iRecyclerView'", IRecyclerView.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}

package com.core.lib.ui.fragment;

/** The expenditure records: like the withdrawal records, nothing fills them yet. */
public class ExpenditureDetailsFragment extends WithdrawFragment {
}

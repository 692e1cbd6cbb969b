/*
 * Adapter binding each IncomeRecord into the given row layout, which must contain the three text
 * views set in convert.
 */
package unnamed;

import android.content.Context;

import com.core.lib.http.model.IncomeRecord;

/** The income records: what for, when, and the diamonds earned. */
public class IncomeDetailsAdapter extends BaseRecyclerAdapter<IncomeRecord> {

    public IncomeDetailsAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, IncomeRecord item) {
        holder.setText(R.id.tv_income_title, item.getTitle());
        holder.setText(R.id.tv_income_time, item.getCreateTime());
        // Shown with a leading plus: 120 diamonds appear as +120.
        holder.setText(R.id.tv_income_diamonds, "+" + item.getDiamonds());
    }
}

package unnamed;

import android.content.Context;

import com.core.lib.http.model.QaAnswer;

/** The answers offered to a question, one a row. */
public class QaAdapter extends BaseRecyclerAdapter<QaAnswer> {

    public QaAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, QaAnswer answer) {
        holder.setText(R.id.tv_qa_answer, answer.getContent());
    }
}

/*
 * Base adapter holding its items in its own list: setData replaces it and addData appends to it,
 * each refreshing every row; onCreateViewHolder inflates the single row layout and wires the row
 * tap, and onBindViewHolder hands each item to the subclass's convert.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of items, each shown in the same row layout; a tap goes to itemClickListener. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected final Context context;
    /**
     * Items are copied in with addAll, so later adds or removals on the caller's list don't reach
     * the adapter.
     */
    protected final List<T> data = new ArrayList<>();
    private final int layoutId;
    public OnItemClickListener<T> itemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this(context, layoutId);
        data.addAll(items);
    }

    public abstract void convert(BaseViewHolder holder, T item);

    public void setData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds all rows, not only the appended ones.
     */
    public void addData(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = BaseViewHolder.create(context, parent, layoutId);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time because holders are reused; it is -1 while the row
            // has no position, which the bounds check turns into an ignored tap.
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position >= 0 && position < data.size()) {
                itemClickListener.onItemClick(parent, v, data.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, data.get(position));
    }
}

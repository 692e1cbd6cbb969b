package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.core.lib.http.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat's messages, oldest first, each in the row its view type picks; a tap on a row goes to
 * itemClickListener.
 */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    /** The list the rows are shown in, once the first row is made. */
    protected ViewGroup parentView;
    private final List<Message> data = new ArrayList<>();
    public OnItemClickListener<Message> itemClickListener;
    /** A popup that a row opened, closed when the list scrolls or goes away. */
    public PopupWindow eventPopup;

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void convert(BaseViewHolder holder, Object item);

    public Message getItem(int position) {
        return data.get(position);
    }

    public List<Message> getData() {
        return data;
    }

    public void replaceData(List<Message> messages) {
        data.clear();
        data.addAll(messages);
        notifyDataSetChanged();
    }

    /** Older messages, put above the ones shown. */
    public void addHistory(List<Message> messages) {
        data.addAll(0, messages);
        notifyItemRangeInserted(0, messages.size());
    }

    public void addMessage(Message message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    /** A message put above all the others. */
    public void insertMessage(Message message) {
        data.add(0, message);
        notifyItemInserted(0);
    }

    public void removeMessage(Message message) {
        int position = data.indexOf(message);
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void release() {
        if (eventPopup != null) {
            eventPopup.dismiss();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = data.get(position);
        convert((BaseViewHolder) holder, message);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parentView, v, message, holder.getAdapterPosition());
            }
        });
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** A row of menu items popped up above a point of the screen; a tap reports the item's position. */
public class PopupMenuHelper {
    private final Context context;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public PopupMenuHelper(Context context) {
        this.context = context;
    }

    /** Shows the items centred above the screen point (x, y) of the anchor's window. */
    public void show(View anchor, int x, int y, List<String> items, ItemClickListener listener) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xCC000000);
        PopupWindow window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(32, 20, 32, 20);
            int position = i;
            item.setOnClickListener(v -> {
                window.dismiss();
                listener.onItemClick(position);
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x - row.getMeasuredWidth() / 2, y - row.getMeasuredHeight());
    }
}

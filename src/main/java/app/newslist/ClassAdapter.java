/*
 * RecyclerView adapter that shows ClassM entries as a name label and an icon, styled for dark or
 * light mode. A tap on a name is passed to the OnClassSelectListener set through setListener.
 */
package app.newslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.ClassM;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter {

    private ArrayList<ClassM> classes;
    private Context context;
    /**
     * A change to this field shows only on rows bound afterwards, so the caller must request a
     * rebind.
     */
    public boolean isDarkMode;
    private OnClassSelectListener listener;

    public ClassAdapter(Context context, ArrayList<ClassM> classes) {
        // The list is kept by reference. setClasses clears and refills this same list, so the
        // caller's list changes too.
        this.classes = classes;
        this.context = context;
    }

    public void setClasses(ArrayList<ClassM> classes) {
        // A null argument is ignored, and an empty list clears every row.
        if (classes != null) {
            this.classes.clear();
            this.classes.addAll(classes);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnClassSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ClassM classM = classes.get(position);
        ClassViewHolder holder2 = (ClassViewHolder) holder;
        holder2.nameText.setText(classM.getName());

        holder2.nameText.setBackgroundDrawable(context.getResources().getDrawable((isDarkMode ? R.drawable.class_text_bg_dark : R.drawable.class_text_bg)));
        holder2.nameText.setTextColor(context.getResources().getColor((isDarkMode ? R.color.white : R.color.gray5)));
        // Dark mode ignores selection. In light mode a selected entry is drawn at half opacity
        // with the selected icon.
        holder2.nameText.setAlpha((isDarkMode ? 1f : (classM.isSelect() ? 0.5f : 1f)));
        holder2.iconView.setImageResource((isDarkMode ? R.drawable.back_icon_dark : (classM.isSelect() ? R.drawable.back_icon_sel : R.drawable.back_icon)));

        holder2.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time. setClasses calls notifyDataSetChanged,
                // so rows are rebound after the data changes.
                listener.onClassSelected(classes.get(position));
            }
        });
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_class, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The item ID is just the position, so IDs move when entries shift.
        return position;
    }

    /**
     * Looks up the name and icon views once per row so binding can reuse them.
     */
    static class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        private ClassViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.class_name);
            iconView = (ImageView) itemView.findViewById(R.id.class_icon);
        }
    }
}

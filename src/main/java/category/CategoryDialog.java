package category;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.price.ent.EntClassAdapter;

import java.util.ArrayList;

/**
 * Category picker of the enterprise quotes: a 4-column grid of categories and a close button.
 */
public class CategoryDialog extends Dialog {

    private View view;
    private Context context;
    private ArrayList<CategoryItem> categories;
    private EntClassAdapter adapter;

    public CategoryDialog(Context context, int themeResId, ArrayList<CategoryItem> categories) {
        super(context, themeResId);
        this.context = context;
        this.categories = categories;
    }

    /**
     * Re-binds the grid. Only valid after setCategorySelectListener, which creates the adapter.
     */
    public void prepare() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the view; must run before the dialog is first shown.
     */
    public CategoryDialog setCategorySelectListener(CategorySelectListener listener) {
        view = View.inflate(context, R.layout.dialog_category, null);
        view.findViewById(R.id.category_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The adapter shares the caller's list, so categories added later show after prepare().
        adapter = new EntClassAdapter(context, categories);
        adapter.setListener(listener);
        RecyclerView recyclerView = view.findViewById(R.id.category_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        // Centred, screen width minus 20dp.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = context.getResources().getDisplayMetrics().widthPixels - Math.round(20 * context.getResources().getDisplayMetrics().density);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(wl);
    }
}

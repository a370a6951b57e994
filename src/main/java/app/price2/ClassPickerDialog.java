/*
 * Popup that shows the category grid through ClassAdapter. Create it, then call build with a
 * listener before show: build inflates the view that onCreate installs as content, and it creates
 * the adapter that refresh uses. show centres the window and sizes it to the screen width minus
 * 20dp. refresh re-binds every cell, for example after the listener has changed the selection
 * flags.
 */
package app.price2;

import android.annotation.SuppressLint;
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
import com.pelvito.app.cbc.normal.bean.FOClassM;

import java.util.ArrayList;

/**
 * 分类选择对话框
 *
 */
public class ClassPickerDialog extends Dialog {

    /**
     * Inflated in build and installed by onCreate, so it must exist before the dialog is first
     * shown.
     */
    private View view;
    private Context context;
    /**
     * The same list is handed to the adapter, so selection flags set there are visible through
     * this reference.
     */
    private ArrayList<FOClassM> classes;
    private ClassAdapter adapter;

    /**
     * 构造
     *
     * @param context
     * @param themeResId
     * @param classes
     */
    public ClassPickerDialog(Context context, int themeResId, ArrayList<FOClassM> classes) {
        super(context, themeResId);
        this.context = context;
        this.classes = classes;
    }

    public void refresh() {
        // Only valid after build, which is where the adapter is created; it re-binds rows so the
        // changed select flags restyle the labels.
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建
     */
    public ClassPickerDialog build(OnClassSelectedListener listener) {
        // 视图
        view = View.inflate(context, R.layout.dialog_price2_class, null);

        // 关闭
        view.findViewById(R.id.price2_class_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 分类列表
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        // Shares the caller's list and is laid out in a four-column grid.
        adapter = new ClassAdapter(context, classes);
        adapter.setListener(listener);
        RecyclerView recyclerView = view.findViewById(R.id.price2_class_recycler);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // 返回
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on build having run; the content view is not created anywhere else.
        setContentView(view);
        setCancelable(true);
    }

    /**
     * 公开显示
     */
    @Override
    public void show() {
        super.show();

        // 居中显示，宽度为屏宽减去20dp
        Window window = ClassPickerDialog.this.getWindow();
        // Adjusted after super.show(), so the size and position are re-applied each time the
        // dialog is shown.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The 20dp margin is converted to pixels and rounded through "%.0f". At density 3.0 this
        // is 60 px, so a 1080 px wide screen gives a 1020 px dialog.
        wl.width = context.getResources().getDisplayMetrics().widthPixels - Integer.parseInt(String.format("%.0f", 20 * context.getResources().getDisplayMetrics().density));
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置显示模式
        ClassPickerDialog.this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        // 设置
        window.setAttributes(wl);
    }
}

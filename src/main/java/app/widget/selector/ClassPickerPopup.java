/*
 * Shows a full-screen popup for picking categories from up to seven level grids, with the current
 * picks in a separate chip grid. All state lives in the list given to setClasses: entry 0's
 * sub-list holds the selected ClassM objects, entries 1 to 7 feed the level grids, and each
 * ClassM's select flag is set and cleared together with its membership in entry 0. Tapping a level
 * item selects it, tapping a chip removes it, and each level title selects or clears its whole
 * group. After every change refreshTitle brings the grids and title texts back in step. Done saves
 * entry 0 to the slot chosen by action and reports through ConfirmListener.
 */
package app.widget.selector;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.newslist.ClassAdapter;
import app.newslist.OnClassSelectListener;
import app.prefs.AppSettings;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.ClassM;

import java.util.ArrayList;

public class ClassPickerPopup {

    public Context context;
    public Activity activity;
    public PopupWindow popupWindow;
    public View contentView;
    /**
     * Told of close and of confirm; both buttons call it before dismissing the window.
     */
    private ConfirmListener callback;
    private ScrollView scrollView;
    /**
     * Set only by setClasses, and every listener reads it, so setClasses must run before the popup
     * takes any tap. Entry 0 is the selection; entries 1 to 7 are the levels.
     */
    private ArrayList<ClassM> classGroups;
    /**
     * Chooses where Done stores the selection: 0 news, 1 market, 2 price. Any other value saves
     * nothing but still calls onConfirm. Defaults to 0.
     */
    public int action;


    //已选择Class
    private ClassAdapter selectedAdapter;
    /**
     * Grid of the current selection; tapping a chip here deselects that class.
     */
    private RecyclerView selectedRecycler;

    //一级
    private TextView level1Title;
    private RecyclerView level1Recycler;
    private ClassAdapter level1Adapter;

    //二级
    private TextView level2Title;
    private RecyclerView level2Recycler;
    private ClassAdapter level2Adapter;

    //三级
    private TextView level3Title;
    private RecyclerView level3Recycler;
    private ClassAdapter level3Adapter;

    //四级
    private TextView level4Title;
    private RecyclerView level4Recycler;
    private ClassAdapter level4Adapter;

    //五级
    private TextView level5Title;
    private RecyclerView level5Recycler;
    private ClassAdapter level5Adapter;

    //六级
    private TextView level6Title;
    private RecyclerView level6Recycler;
    private ClassAdapter level6Adapter;

    //七级
    private TextView level7Title;
    private RecyclerView level7Recycler;
    private ClassAdapter level7Adapter;

    /**
     * Shared by all seven level titles; onTitleClick tells them apart by view id.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ClassPickerPopup.this.onTitleClick(view.getId());
        }
    };

    /**
     * Inflates the layout and wires every grid, button and title. Each grid starts with an empty
     * list and gets its data only from setClasses.
     */
    public ClassPickerPopup(final Context context, Activity activity, ConfirmListener callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;

        contentView = View.inflate(context, R.layout.popup_class_picker, null);
        // -1 is MATCH_PARENT for both width and height, so the popup fills the window.
        popupWindow = new PopupWindow(contentView, -1, -1);
        // Focusable so the popup receives key events such as back.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.fade_popup);

        popupWindow.update();
        contentView.setFocusableInTouchMode(true);
        scrollView = (ScrollView) contentView.findViewById(R.id.classContainer);

        //已选择
        GridLayoutManager selectedLayoutManger = new GridLayoutManager(context, 4);
        selectedRecycler = (RecyclerView) contentView.findViewById(R.id.sclass);
        selectedRecycler.setLayoutManager(selectedLayoutManger);
        selectedAdapter = new ClassAdapter(context, new ArrayList<ClassM>());
        selectedAdapter.isDarkMode = true;
        selectedAdapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM class2) {
                // The last selected class is never removed: with one entry left, only a toast
                // asking for at least one category is shown.
                if (classGroups.get(0).getSubClass().size() == 1) {
                    Toast.makeText(context, "至少选择一个分类", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing the flag and removing the class from entry 0 together keep both
                    // records of the selection in step.
                    class2.setSelect(false);
                    classGroups.get(0).getSubClass().remove(class2);
                    refreshTitle(0);
                    // Only the first level group that contains the removed class gets its title
                    // and grid refreshed; the loop stops there.
                    for (int id = 1; id < classGroups.size(); id++) {
                        if (classGroups.get(id).getSubClass().contains(class2)) {
                            refreshTitle(id);
                            break;
                        }
                    }
                }
            }
        });
        selectedRecycler.setAdapter(selectedAdapter);


        //一级
        GridLayoutManager layoutManger1 = new GridLayoutManager(context, 4);
        level1Recycler = (RecyclerView) contentView.findViewById(R.id.class1);
        level1Recycler.setLayoutManager(layoutManger1);
        level1Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level1Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                // Taps on an already selected item do nothing; deselection happens through the
                // chip grid or the level title.
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    // The contains check stops a second copy of the class being added to entry 0.
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    // Refresh 0 reloads the chip grid; refresh 1 recomputes this level's title and
                    // redraws its grid so the new flag shows.
                    refreshTitle(0);
                    refreshTitle(1);
                }
            }
        });
        level1Recycler.setAdapter(level1Adapter);
        level1Title = (TextView) contentView.findViewById(R.id.level1Title);


        //二级
        GridLayoutManager layoutManger2 = new GridLayoutManager(context, 4);
        level2Recycler = (RecyclerView) contentView.findViewById(R.id.class2);
        level2Recycler.setLayoutManager(layoutManger2);
        level2Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level2Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    // Same rule as level 1; the refreshTitle index always matches the group index
                    // this grid shows.
                    refreshTitle(2);
                }
            }
        });
        level2Recycler.setAdapter(level2Adapter);
        level2Title = (TextView) contentView.findViewById(R.id.level2Title);

        //三级
        GridLayoutManager layoutManger3 = new GridLayoutManager(context, 4);
        level3Recycler = (RecyclerView) contentView.findViewById(R.id.class3);
        level3Recycler.setLayoutManager(layoutManger3);
        level3Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level3Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    // Level 3 follows the same select-then-refresh order.
                    refreshTitle(3);
                }
            }
        });
        level3Recycler.setAdapter(level3Adapter);
        level3Title = (TextView) contentView.findViewById(R.id.level3Title);

        //四级
        GridLayoutManager layoutManger4 = new GridLayoutManager(context, 4);
        level4Recycler = (RecyclerView) contentView.findViewById(R.id.class4);
        level4Recycler.setLayoutManager(layoutManger4);
        level4Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level4Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    refreshTitle(4);
                }
            }
        });
        level4Recycler.setAdapter(level4Adapter);
        level4Title = (TextView) contentView.findViewById(R.id.level4Title);

        //五级
        GridLayoutManager layoutManger5 = new GridLayoutManager(context, 4);
        level5Recycler = (RecyclerView) contentView.findViewById(R.id.class5);
        level5Recycler.setLayoutManager(layoutManger5);
        level5Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level5Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    refreshTitle(5);
                }
            }
        });
        level5Recycler.setAdapter(level5Adapter);
        level5Title = (TextView) contentView.findViewById(R.id.level5Title);

        //六级
        GridLayoutManager layoutManger6 = new GridLayoutManager(context, 4);
        level6Recycler = (RecyclerView) contentView.findViewById(R.id.class6);
        level6Recycler.setLayoutManager(layoutManger6);
        level6Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level6Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    refreshTitle(6);
                }
            }
        });
        level6Recycler.setAdapter(level6Adapter);
        level6Title = (TextView) contentView.findViewById(R.id.level6Title);

        //七级
        GridLayoutManager layoutManger7 = new GridLayoutManager(context, 4);
        level7Recycler = (RecyclerView) contentView.findViewById(R.id.class7);
        level7Recycler.setLayoutManager(layoutManger7);
        level7Adapter = new ClassAdapter(context, new ArrayList<ClassM>());
        level7Adapter.setListener(new OnClassSelectListener() {
            @Override
            public void onClassSelected(ClassM classm) {
                if (!classm.isSelect()) {
                    classm.setSelect(true);
                    if (!classGroups.get(0).getSubClass().contains(classm))
                        classGroups.get(0).getSubClass().add(classm);
                    refreshTitle(0);
                    // Level 7 is the highest index refreshTitle and setClasses handle.
                    refreshTitle(7);
                }
            }
        });
        level7Recycler.setAdapter(level7Adapter);
        level7Title = (TextView) contentView.findViewById(R.id.level7Title);


        //关闭
        contentView.findViewById(R.id.btn_pop_window_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without saving; select flags and entry 0 already changed by taps stay
                // as they are on the shared objects.
                callback.close();
                popupWindow.dismiss();
            }
        });

        //完成
        contentView.findViewById(R.id.btn_pop_window_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action picks the AppSettings slot; entry 0's sub-list is what gets saved.
                if (action == 0) {
                    AppSettings.getInstance(context.getApplicationContext()).saveNewsClass(classGroups.get(0).getSubClass());
                } else if(action == 1) {
                    AppSettings.getInstance(context.getApplicationContext()).saveMarketClass(classGroups.get(0).getSubClass());
                }else if (action==2){
                    AppSettings.getInstance(context.getApplicationContext()).savePriceClass(classGroups.get(0).getSubClass());
                }
                // onConfirm runs after the save call returns and before the window closes.
                callback.onConfirm();
                popupWindow.dismiss();
            }
        });


        // Taps on a title select or clear its whole group through onTitleClick.
        level1Title.setOnClickListener(tabClickListener);
        level2Title.setOnClickListener(tabClickListener);
        level3Title.setOnClickListener(tabClickListener);
        level4Title.setOnClickListener(tabClickListener);
        level5Title.setOnClickListener(tabClickListener);
        level6Title.setOnClickListener(tabClickListener);
        level7Title.setOnClickListener(tabClickListener);

    }

    /**
     * Selects or clears a whole level group. The view id maps to level index 1 to 7; any other id
     * leaves pos at 0 and nothing happens. The direction comes from the title's current text, so
     * it relies on refreshTitle having set that text.
     */
    private void onTitleClick(int id) {

        TextView textView = null;
        int pos = 0;
        switch (id) {
            case R.id.level1Title:
                textView = level1Title;
                pos = 1;
                break;
            case R.id.level2Title:
                textView = level2Title;
                pos = 2;
                break;
            case R.id.level3Title:
                textView = level3Title;
                pos = 3;
                break;
            case R.id.level4Title:
                textView = level4Title;
                pos = 4;
                break;
            case R.id.level5Title:
                textView = level5Title;
                pos = 5;
                break;
            case R.id.level6Title:
                textView = level6Title;
                pos = 6;
                break;
            case R.id.level7Title:
                textView = level7Title;
                pos = 7;
                break;
        }
        if (pos > 0) {
            // Title reads class_level_all: every unselected class of the group is selected and
            // appended to entry 0 in group order.
            if (textView.getText().toString().equals(context.getResources().getString(R.string.class_level_all))) {
                for (ClassM classm : classGroups.get(pos).getSubClass()) {
                    if (!classm.isSelect()) {
                        classm.setSelect(true);
                        classGroups.get(0).getSubClass().add(classm);
                    }
                }
            } else {
                // Title reads class_level_none: the group's selected classes are counted, then
                // deselected.
                int count = 0;
                for (ClassM classm : classGroups.get(pos).getSubClass()) {
                    if (classm.isSelect()) {
                        count++;
                    }
                }
                // When every selected class belongs to this group, the first one stays selected
                boolean isLastItem = false;
                // Equal sizes mean every selection comes from this group. Example: entry 0 is [A,
                // B] and the group is [A, B, C] with A and B selected; count 2 equals size 2, so
                // A, at index 0 of entry 0, stays and B is removed, leaving [A].
                if (classGroups.get(0).getSubClass().size() == count) {
                    isLastItem = true;
                }
                for (ClassM classm : classGroups.get(pos).getSubClass()) {
                    if (classm.isSelect()) {
                        // When other groups still hold selections, isLastItem is false and every
                        // selected class here is removed.
                        if (!isLastItem || classGroups.get(0).getSubClass().indexOf(classm) != 0) {
                            classm.setSelect(false);
                            classGroups.get(0).getSubClass().remove(classm);
                        }
                    }
                }
            }
            // Reloads the chip grid and this level's title after the bulk change.
            refreshTitle(0);
            refreshTitle(pos);

        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitle(int level) {
        // Index 0, or any value outside 1 to 7, only reloads the chip grid from entry 0. For
        // levels 1 to 7 the title shows class_level_none when every class is selected and
        // class_level_all otherwise; an empty group counts as all selected. onTitleClick reads
        // this text back to decide what a tap does.
        boolean allSelected = true;
        switch (level) {
            default:
                selectedAdapter.setClasses(classGroups.get(0).getSubClass());
                break;
            case 1:
                // Stops at the first unselected class; allSelected stays true only if none is
                // found.
                for (ClassM classm : classGroups.get(1).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                // The title names what a tap would do: clear all when all are selected, select all
                // otherwise.
                level1Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                // Redraws the grid so select flags changed by other listeners show.
                level1Adapter.notifyDataSetChanged();
                break;
            case 2:
                for (ClassM classm : classGroups.get(2).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                level2Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level2Adapter.notifyDataSetChanged();
                break;
            case 3:
                for (ClassM classm : classGroups.get(3).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                level3Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level3Adapter.notifyDataSetChanged();
                break;
            case 4:
                for (ClassM classm : classGroups.get(4).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                level4Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level4Adapter.notifyDataSetChanged();
                break;
            case 5:
                for (ClassM classm : classGroups.get(5).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                level5Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level5Adapter.notifyDataSetChanged();
                break;
            case 6:
                for (ClassM classm : classGroups.get(6).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                level6Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level6Adapter.notifyDataSetChanged();
                break;
            case 7:
                for (ClassM classm : classGroups.get(7).getSubClass()) {
                    if (!classm.isSelect()) {
                        allSelected = false;
                        break;
                    }
                }
                // Same all-or-none rule for the seventh level.
                level7Title.setText((allSelected) ? R.string.class_level_none : R.string.class_level_all);
                level7Adapter.notifyDataSetChanged();

                break;
        }
    }


    /**
     * Callers show and position the popup through this window.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Stores the group list and lays out the rows. Example: with 4 groups, level is 4, so rows 1
     * to 3 show their group name and items, and rows 4 to 7 are hidden with blank top titles.
     * Groups past index 7 are never shown; the list needs at least one group for entry 0.
     */
    public void setClasses(ArrayList<ClassM> classGroups) {
        this.classGroups = classGroups;

        // level counts entry 0 too, so row i shows only when level > i.
        int level = classGroups.size();

        for (int i = 0; i < 8; i++) {
            switch (i) {
                case 0:
                    // The chip grid is always given entry 0's sub-list.
                    selectedAdapter.setClasses(classGroups.get(i).getSubClass());
                    break;
                case 1:
                    contentView.findViewById(R.id.liner1).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border1).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level1TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    // A hidden row's adapter is not given a new list.
                    if (level > i) {
                        level1Adapter.setClasses(classGroups.get(i).getSubClass());
                        // Also sets the initial all/none title text that onTitleClick depends on.
                        refreshTitle(i);
                    }
                    break;
                case 2:
                    contentView.findViewById(R.id.liner2).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border2).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level2TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level2Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
                case 3:
                    contentView.findViewById(R.id.liner3).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border3).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level3TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level3Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
                case 4:
                    contentView.findViewById(R.id.liner4).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border4).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level4TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level4Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
                case 5:
                    contentView.findViewById(R.id.liner5).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border5).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level5TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level5Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
                case 6:
                    contentView.findViewById(R.id.liner6).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border6).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level6TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level6Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
                case 7:
                    contentView.findViewById(R.id.liner7).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    contentView.findViewById(R.id.border7).setVisibility((level > i) ? View.VISIBLE : View.GONE);
                    ((TextView) contentView.findViewById(R.id.level7TopTitle)).setText((level > i) ? classGroups.get(i).getName() : "");
                    if (level > i) {
                        level7Adapter.setClasses(classGroups.get(i).getSubClass());
                        refreshTitle(i);
                    }
                    break;
            }
        }
    }

    /**
     * Resets the level container to its top-left position.
     */
    public void scrollToTop(){
        scrollView.scrollTo(0,0);
    }

}

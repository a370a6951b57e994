/*
 * Shows a full-width popup for picking one of four text sizes for web content, and saves the
 * choice. The constructor builds the popup and reads the saved "fontSize" level from AppSettings.
 * It then highlights the matching option and sets WebConfig.textSize to that level's size. One
 * shared click listener repaints the options, stores a changed level and asks WebConfig to apply
 * the size. Callers get the unshown popup through getPopupWindow and display it themselves.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import app.prefs.AppSettings;
import app.prefs.WebConfig;

public class FontSizeDialog {
    /**
     * Holds the saved level as a string. It is empty until the constructor reads the setting, and
     * is normally "1" to "4" after that.
     */
    public String fontSize = "";
    public Context context;
    public View contentView;
    public PopupWindow popupWindow;
    public TextView fontSizeOption1;
    public TextView fontSizeOption2;
    public TextView fontSizeOption3;
    public TextView fontSizeOption4;
    public TextView currentSizeText;
    public Activity activity;

    public FontSizeDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        contentView = View.inflate(context, R.layout.dialog_fontsize1, null);

        // The popup spans the full width, and its height wraps the inflated layout.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.banner_point));
        // Focus lets the popup's content receive key events, which the back-key listener below
        // depends on.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupWindowAnim);
        popupWindow.update();

        contentView.setFocusableInTouchMode(true);//使页面Dialog可获取焦点
        // Back closes a showing popup and consumes the event; any other key returns false so it is
        // handled as usual.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });


        fontSizeOption1 = (TextView) contentView.findViewById(R.id.tv_font_size_option1);
        fontSizeOption2 = (TextView) contentView.findViewById(R.id.tv_font_size_option2);
        fontSizeOption3 = (TextView) contentView.findViewById(R.id.tv_font_size_option3);
        fontSizeOption4 = (TextView) contentView.findViewById(R.id.tv_font_size_option4);
        currentSizeText = (TextView) contentView.findViewById(R.id.tv_title_font_size);

        //获取当前字体大小
        fontSize = AppSettings.getInstance(context.getApplicationContext()).getAppUtil("fontSize");
        // When no level has been saved yet, it falls back to level 1 (size 14) without writing to
        // settings. A level is stored only when the user taps a different option.
        if (fontSize.isEmpty()) {
            fontSize = "1";//没有保存过fontSize时默认为1
            WebConfig.textSize = 14;
        }

        // A stored value that is not a number throws NumberFormatException here. A number outside
        // 1 to 4 matches no case, so no option is highlighted and WebConfig.textSize keeps its
        // previous value.
        int fontSizeCurrent = Integer.parseInt(fontSize);

        // Levels map to sizes two apart: 1→14, 2→16, 3→18, 4→20. For example, a saved "3"
        // highlights option 3 and sets 18.
        switch (fontSizeCurrent)//更新设置页面UI
        {
            case 1:
                fontSizeOption1.setBackgroundColor(Color.parseColor("#245286"));
                fontSizeOption1.setTextColor(Color.parseColor("#ffffff"));
                WebConfig.textSize = 14;
                currentSizeText.setText("1");
                break;
            case 2:
                fontSizeOption2.setBackgroundColor(Color.parseColor("#245286"));
                fontSizeOption2.setTextColor(Color.parseColor("#ffffff"));
                WebConfig.textSize = 16;
                currentSizeText.setText("2");
                break;
            case 3:
                fontSizeOption3.setBackgroundColor(Color.parseColor("#245286"));
                fontSizeOption3.setTextColor(Color.parseColor("#ffffff"));
                WebConfig.textSize = 18;
                currentSizeText.setText("3");
                break;
            case 4:
                fontSizeOption4.setBackgroundColor(Color.parseColor("#245286"));
                fontSizeOption4.setTextColor(Color.parseColor("#ffffff"));
                WebConfig.textSize = 20;
                currentSizeText.setText("4");
                break;
        }

        // One listener serves all four options and tells them apart by view id.
        View.OnClickListener fontSizeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing all four first leaves only the tapped option highlighted.
                resetOptionColors();
                view.setBackgroundColor(Color.parseColor("#245286"));
                ((TextView) view).setTextColor(Color.parseColor("#ffffff"));

                //保存字体大小
                switch (view.getId()) {
                    case R.id.tv_font_size_option1:
                        // currentSizeText also records the active level, so tapping the option
                        // already selected skips the write. For example, when it shows "1",
                        // tapping option 1 stores nothing.
                        if (!currentSizeText.getText().toString().equals("1")) {
                            WebConfig.textSize = 14;
                            currentSizeText.setText("1");
                            AppSettings.getInstance(context.getApplicationContext()).putAppUtilValue("1", "fontSize");

                        }
                        break;
                    case R.id.tv_font_size_option2:
                        if (!currentSizeText.getText().toString().equals("2")) {
                            WebConfig.textSize = 16;
                            currentSizeText.setText("2");
                            AppSettings.getInstance(context.getApplicationContext()).putAppUtilValue("2", "fontSize");

                        }
                        break;
                    case R.id.tv_font_size_option3:
                        if (!currentSizeText.getText().toString().equals("3")) {
                            WebConfig.textSize = 18;
                            currentSizeText.setText("3");
                            AppSettings.getInstance(context.getApplicationContext()).putAppUtilValue("3", "fontSize");

                        }
                        break;
                    case R.id.tv_font_size_option4:
                        if (!currentSizeText.getText().toString().equals("4")) {
                            WebConfig.textSize = 20;
                            currentSizeText.setText("4");
                            AppSettings.getInstance(context.getApplicationContext()).putAppUtilValue("4", "fontSize");
                        }
                        break;
                }

                // This runs on every tap, including a repeat of the current level, so WebConfig
                // reapplies textSize whether or not it changed.
                WebConfig.getInstance().updateFontSize();

            }
        };

        //注册监听
        fontSizeOption1.setOnClickListener(fontSizeClickListener);
        fontSizeOption2.setOnClickListener(fontSizeClickListener);
        fontSizeOption3.setOnClickListener(fontSizeClickListener);
        fontSizeOption4.setOnClickListener(fontSizeClickListener);
    }

    //重置文字大小的选项样式
    private void resetOptionColors() {
        // Gives every option the unselected style (white background, black text); the click
        // listener then marks the tapped one.
        fontSizeOption1.setBackgroundColor(Color.parseColor("#ffffff"));
        fontSizeOption1.setTextColor(Color.parseColor("#000000"));
        fontSizeOption2.setBackgroundColor(Color.parseColor("#ffffff"));
        fontSizeOption2.setTextColor(Color.parseColor("#000000"));
        fontSizeOption3.setBackgroundColor(Color.parseColor("#ffffff"));
        fontSizeOption3.setTextColor(Color.parseColor("#000000"));
        fontSizeOption4.setBackgroundColor(Color.parseColor("#ffffff"));
        fontSizeOption4.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * The popup is built but not shown here; the caller decides where to display it.
     */
    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

}

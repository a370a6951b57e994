package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pelvito.app.cbc.R;

/**
 * A transparent overlay over the splash video: a skip button, and a tap anywhere else opens the
 * ad's link.
 */
public class VideoAdDialog extends Dialog {
    private View.OnClickListener skipListener;
    private View.OnClickListener openListener;

    public VideoAdDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public VideoAdDialog setListeners(View.OnClickListener skip, View.OnClickListener open) {
        skipListener = skip;
        openListener = open;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_ad);
        findViewById(R.id.video_ad_skip).setOnClickListener(skipListener);
        findViewById(R.id.video_ad_open).setOnClickListener(openListener);
    }
}

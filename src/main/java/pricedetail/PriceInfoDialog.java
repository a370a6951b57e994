/*
 * Dialog listing a PriceDetailM's fields as labelled lines. setPriceDetail only stores the object
 * and onStart builds the text, so a detail set before a show appears on it, while one set during a
 * show appears only on the next.
 */
package pricedetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;

import java.util.Objects;

/**
 * Overview of the price item shown on the detail screen. Before setPriceDetail it shows no text.
 */
public class PriceInfoDialog extends Dialog {
    private PriceDetailM priceDetail;

    public PriceInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setPriceDetail(PriceDetailM priceDetail) {
        this.priceDetail = priceDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_info);
        findViewById(R.id.price_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; the stored detail stays for the next show.
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a detail the text view keeps its layout text.
        if (priceDetail != null) {
            ((TextView) findViewById(R.id.price_info_text)).setText("品名：" + priceDetail.getQname()
                    + "\n指标：" + priceDetail.getIndexstring()
                    + "\n价格类型：" + priceDetail.getPricetypename()
                    + "\n单位：" + priceDetail.getPriceunitname()
                    + "\n交易方式：" + priceDetail.getPayFunction()
                    + "\n报价机构：" + priceDetail.getBjjgname()
                    + "\n产地：" + Objects.toString(priceDetail.getPlacePruduct(), "")
                    + "\n交易地：" + Objects.toString(priceDetail.getPlaceTrade(), ""));
        }
    }
}

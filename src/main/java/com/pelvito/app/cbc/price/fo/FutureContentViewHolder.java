/*
 * Binds one futures row in one of two modes. Title rows show fixed column headings for name, sell
 * price, change, percent change and date. Price rows format the price, the change and a percent
 * column, colour them by the sign of the change, and show the value date. Tapping a price row
 * hands a PriceDetailM to the detail screen through the AppSettings singleton.
 */
package com.pelvito.app.cbc.price.fo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import app.prefs.AppSettings;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FutureContentViewHolder extends RecyclerView.ViewHolder {
  private Context context;
  private View rootView;

  public FutureContentViewHolder(Context context, View view) {
    super(view);
    this.context = context;
    this.rootView = view;
  }

  public void bind(final FOPriceM item, int position, boolean showContent) {
    // Both layouts live in the same view, and each bind switches visibility, so recycled holders
    // never show both.
    if (item.isTitle()) {
      rootView.findViewById(R.id.ll_fo_content_title).setVisibility(View.VISIBLE);
      rootView.findViewById(R.id.ll_fo_content).setVisibility(View.GONE);
      TextView name_t = (TextView) rootView.findViewById(R.id.tv_fo_title_name);
      name_t.setText("品名");
      TextView price_t = (TextView) rootView.findViewById(R.id.tv_fo_title_price);
      price_t.setText("卖出价");
      TextView zde_t = (TextView) rootView.findViewById(R.id.tv_fo_title_zde);
      zde_t.setText("涨跌");
      TextView zdf_t = (TextView) rootView.findViewById(R.id.tv_fo_title_zdf);
      zdf_t.setText("涨幅(%)");
      TextView date_t = (TextView) rootView.findViewById(R.id.tv_fo_title_date);
      date_t.setText("日期");
    } else {
      rootView.findViewById(R.id.ll_fo_content_title).setVisibility(View.GONE);
      rootView.findViewById(R.id.ll_fo_content).setVisibility(View.VISIBLE);

      rootView.findViewById(R.id.ll_fo_content).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          //防重入
          if (!AppSettings.getInstance(context.getApplicationContext()).detailOpening) {
            AppSettings.getInstance(context.getApplicationContext()).detailOpening = true;

            Intent temp = new Intent(context, PriceDetailActivity.class);
            PriceDetailM pdm = new PriceDetailM();
            pdm.setPid(item.getId());
            pdm.setBjjgid(item.getBjjgid()+"");
            pdm.setName(item.getDetailsNameStr());
            pdm.setTitle(item.getDetailsTitleStr());
            pdm.setId(item.getProductId());
            // Sets the fut flag, which is the one difference from the handler in the organize
            // rows.
            pdm.setFut(true);
            // The detail travels through the shared AppSettings object rather than intent extras,
            // so it must be stored before startActivity.
            AppSettings.getInstance(context.getApplicationContext()).priceDetail = pdm;
            context.startActivity(temp);
          }
        }
      });

      TextView name = rootView.findViewById(R.id.tv_fo_content_name);
      TextView price = rootView.findViewById(R.id.tv_fo_content_price);
      TextView zde = rootView.findViewById(R.id.tv_fo_content_zde);
      TextView zdf = rootView.findViewById(R.id.tv_fo_content_zdf);
      TextView date = rootView.findViewById(R.id.tv_fo_content_date);

      rootView.findViewById(R.id.v_fo_content_right_divider).setVisibility(View.VISIBLE);

      int color;
      NumberFormat format = NumberFormat.getInstance();
      format.setGroupingUsed(false);

      // These "*" placeholders stay in place when showContent is false.
      String priceStr = "*", changeStr = "*", quoteChangeStr = "*";

      if (showContent) {
        priceStr = item.getFoContentM().getPriceStr();
        changeStr = item.getFoContentM().getZde();
        // An empty change becomes "0" so that parseFloat gets a number. A null or non-numeric
        // value still makes parseFloat throw.
        if (changeStr.length() == 0) {
          changeStr = "0";
        }
        //数字
        float quoteChange = Float.parseFloat(changeStr);
        // Grouping is off, so 12345 prints as "12345". Only positives get a "+": "1.5" becomes
        // "+1.5" and "-2" stays "-2".
        changeStr = format.format(Float.parseFloat(changeStr));
        if (quoteChange > 0) {
          changeStr = "+" + changeStr;
        }

        // For LME rows other than the four listed product ids, the percent column is zdf with its
        // minus signs removed, re-signed from the change. For example, zdf "-0.5" with change "3"
        // shows "0.5". Other rows show the trade value, or an empty string if it is missing.
        if (item.isLME() && item.getProductId() != 10643 && item.getProductId() != 10763 && item.getProductId() != 10114 && item.getProductId() != 13889) {
          quoteChangeStr = item.getFoContentM().getZdf().replace("-", "");
          if (quoteChange < 0) {
            quoteChangeStr = "-" + quoteChangeStr;
          }
        } else {
          if (item.getFoContentM().getTrade() != null && item.getFoContentM().getTrade().length() > 0) {
            quoteChangeStr = format.format(Float.parseFloat(item.getFoContentM().getTrade()));
          } else {
            quoteChangeStr = "";
          }
        }
        //颜色
        color = R.color.f333333;
        if (quoteChange > 0) {
          color = R.color.priceRed2;
        }
        if (quoteChange < 0) {
          color = R.color.priceGreen;
        }
      } else {
        color = R.color.f333333;
      }

      name.setVisibility(View.VISIBLE);
      // The quoted name may carry HTML markup, so it is rendered through Html.fromHtml.
      name.setText(Html.fromHtml(item.getQname()));
      price.setVisibility(View.VISIBLE);
      price.setTextColor(context.getApplicationContext().getResources().getColor(color));
      price.setText(priceStr);
      zde.setTextColor(context.getApplicationContext().getResources().getColor(color));
      zde.setText(changeStr);
      zdf.setTextColor(context.getApplicationContext().getResources().getColor(color));
      zdf.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      zdf.setText(quoteChangeStr);
      date.setTextColor(context.getApplicationContext().getResources().getColor(R.color.f333333));
      date.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      // valuedate is read as epoch milliseconds and shown as month-day in the device's default
      // time zone.
      date.setText(new SimpleDateFormat("MM-dd").format(new Date(item.getValuedate())));
    }
  }
}

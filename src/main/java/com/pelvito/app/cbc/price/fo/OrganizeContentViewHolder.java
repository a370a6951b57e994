/*
 * Binds one organisation price row. It shows the name, value date and unit, plus price, average
 * and change when showContent is true, or placeholders when it is false. All three figures share a
 * colour picked from the sign of the change. Tapping either name view opens the detail screen,
 * with the PriceDetailM handed over through AppSettings and a re-entry guard.
 */
package com.pelvito.app.cbc.price.fo;

import android.content.Context;
import android.content.Intent;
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

public class OrganizeContentViewHolder extends RecyclerView.ViewHolder {
  private Context context;
  private View rootView;

  public OrganizeContentViewHolder(Context context, View view) {
    super(view);
    this.context = context;
    this.rootView = view;
  }

  public void bind(final FOPriceM item, int position, boolean showContent) {
    // Each bind shows the single-line name and hides the wrapped one. Both get the same click
    // handler, so whichever is visible opens the detail.
    rootView.findViewById(R.id.ll_fo_content_organize).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.tv_fo_content_name_organize).setVisibility(View.VISIBLE);
    rootView.findViewById(R.id.tv_fo_content_name_wrap_organize).setVisibility(View.GONE);
    rootView.findViewById(R.id.tv_fo_content_name_organize).setOnClickListener(new View.OnClickListener() {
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
          AppSettings.getInstance(context.getApplicationContext()).priceDetail = pdm;
          context.startActivity(temp);
        }
      }
    });
    rootView.findViewById(R.id.tv_fo_content_name_wrap_organize).setOnClickListener(new View.OnClickListener() {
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
          AppSettings.getInstance(context.getApplicationContext()).priceDetail = pdm;
          context.startActivity(temp);
        }
      }
    });

    TextView name = rootView.findViewById(R.id.tv_fo_content_name_organize);
    name.setText(Html.fromHtml(item.getQnameAttr()));
    TextView date = rootView.findViewById(R.id.tv_fo_content_date_organize);
    date.setText(new SimpleDateFormat("MM-dd").format(new Date(item.getValuedate())));

    // typename wins when it is non-empty. An empty typename falls back to zsunitname unless that
    // is empty or the catalog-start marker. A null typename always gives "". For example, typename
    // "" with zsunitname "kg" shows "kg", but typename null with "kg" shows nothing.
    String unit;
    if (item.getTypename() != null) {
      if (item.getTypename().length() > 0) {
        unit = item.getTypename();
      } else if (item.getZsunitname() != null && item.getZsunitname().length() > 0 && !item.getZsunitname().equals("目录开始")) {
        unit = item.getZsunitname();
      } else {
        unit = "";
      }
    } else {
      unit = "";
    }

    TextView unitTV = rootView.findViewById(R.id.tv_fo_content_unit_organize);
    unitTV.setText(unit);

    TextView price = rootView.findViewById(R.id.tv_fo_content_price_organize);
    TextView ave = rootView.findViewById(R.id.tv_fo_content_ave_organize);
    TextView zde = rootView.findViewById(R.id.tv_fo_content_zde_organize);

    // Neutral by default. quoteChange stays 0 when the change is missing, so such rows are not
    // coloured.
    int color = R.color.f333333;
    float quoteChange = 0;
    NumberFormat format = NumberFormat.getInstance();
    format.setGroupingUsed(false);

    if (showContent) {
      price.setText(item.getFoContentM().getPriceStr());
      // The average is formatted without grouping. A null or empty average shows "0".
      ave.setText(item.getFoContentM().getAvg()!=null&&item.getFoContentM().getAvg().length()>0?format.format(Float.parseFloat(item.getFoContentM().getAvg())):"0");
      String quoteChangeStr = "0";
      // A missing change leaves quoteChangeStr as "0". Otherwise the value is formatted, for
      // example "3.50" becomes "3.5".
      if (item.getFoContentM().getZde()!=null && item.getFoContentM().getZde().length()>0) {
        quoteChange = Float.parseFloat(item.getFoContentM().getZde());
        quoteChangeStr = format.format(Float.parseFloat(item.getFoContentM().getZde()));
      }
      // Only positive changes get a leading "+". Negative values already carry their minus from
      // the formatter.
      if (quoteChange > 0) {
        zde.setText("+" + quoteChangeStr);
      } else {
        zde.setText(quoteChangeStr);
      }

      if (quoteChange > 0) {
        color = R.color.priceRed2;
      }
      if (quoteChange < 0) {
        color = R.color.priceGreen;
      }
    } else {
      // Masked rows show placeholders and keep the neutral colour.
      price.setText("*-*");
      ave.setText("*");
      zde.setText("*");
    }

    // Colour is applied after both branches, so masked rows are also reset to neutral when a
    // holder is recycled.
    price.setTextColor(context.getApplicationContext().getResources().getColor(color));
    ave.setTextColor(context.getApplicationContext().getResources().getColor(color));
    zde.setTextColor(context.getApplicationContext().getResources().getColor(color));
  }
}

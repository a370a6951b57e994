/*
 * Fills one row of the price list from a StoPriceM. An item view holds three alternative rows, and
 * bindPrice shows one of them: a loading row while the item's request is pending, a placeholder
 * row when the id is 0, or the full price row. The full row shows name, month-day date, type, and
 * today's price, average and change, colored by the sign of the change, or asterisks when isToday
 * is false. Tapping it opens PriceDetailActivity, handing over the selected item through the
 * shared AppSettings instance and ignoring repeat taps while a detail screen is being opened.
 */
package app.price.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.search.SearchPriceSubActivity;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PriceItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View itemView;

    public PriceItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    public void bindPrice(final StoPriceM price, int position, boolean isToday) {
        // 判断正在请求
        if (price.isRequest()) {
            itemView.findViewById(R.id.line1).setVisibility(View.GONE);
            itemView.findViewById(R.id.line2).setVisibility(View.VISIBLE);
            // The loading image's background is cast to AnimationDrawable and started each time a
            // pending item is bound.
            ImageView loadingImage = (ImageView) itemView.findViewById(R.id.childProgressImg);
            AnimationDrawable rocketAnimation = (AnimationDrawable) (loadingImage.getBackground());
            rocketAnimation.start();
            itemView.findViewById(R.id.line3).setVisibility(View.GONE);
        } else {
            // 判断ID
            if (price.getId() == 0) {
                itemView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.line2).setVisibility(View.GONE);
                itemView.findViewById(R.id.line3).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.line1).setVisibility(View.GONE);
                itemView.findViewById(R.id.line2).setVisibility(View.GONE);
                itemView.findViewById(R.id.line3).setVisibility(View.VISIBLE);

                TextView bjxm = (TextView) itemView.findViewById(R.id.productName);
                // The name text is parsed as HTML, so markup from getQnameAttr is rendered rather
                // than shown as tags.
                bjxm.setText(Html.fromHtml(price.getQnameAttr()));

                TextView date = (TextView) itemView.findViewById(R.id.date);
                String valuedate = price.getValuedate();
                // Only month and day are shown, in the device time zone. valuedate is the date text
                // the server sends, e.g. "2024/05/20 09:30:00" shows "05-20".
                SimpleDateFormat adf = new SimpleDateFormat("MM-dd");//设置日期格式
                Date ddd = new Date(valuedate);
                String t = adf.format(ddd);
                date.setText(t);

                // Type text precedence: a non-empty typename wins; otherwise a non-empty
                // zsunitname is used, unless it equals the marker string checked below, which
                // gives empty text. A null typename leaves the text empty even when zsunitname is
                // set.
                String typeStr = "";
                if (price.getTypename() != null) {
                    if (price.getTypename().length() > 0) typeStr = price.getTypename();
                    else if (price.getZsunitname() != null && price.getZsunitname().length() > 0) {
                        if (price.getZsunitname().equals("目录开始")) typeStr = "";
                        else typeStr = price.getZsunitname();
                    }
                }
                TextView priceType = (TextView) itemView.findViewById(R.id.priceType);
                priceType.setText(typeStr);

                TextView priceTv = (TextView) itemView.findViewById(R.id.price);
                TextView price_avgTv = (TextView) itemView.findViewById(R.id.price_avg);
                TextView price_zdeTv = (TextView) itemView.findViewById(R.id.price_zde);
                // Default color for all three price texts; it stays when the change is zero or not
                // numeric, or when isToday is false.
                int colorId = R.color.f333333;
                // Numbers are reformatted in the default locale without grouping separators, e.g.
                // 12345.6789 shows as "12345.679" and 2000.0 as "2000".
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setGroupingUsed(false);
                if (isToday) {
                    priceTv.setText(price.getStoContentM().getPriceStr());
                    // A null or empty average shows "0", and a non-numeric average is shown as
                    // sent.
                    String price_avg_str = "0";
                    if (!(price.getStoContentM().getPrice_avg() == null || price.getStoContentM().getPrice_avg().length() <= 0)) {
                        price_avg_str = price.getStoContentM().getPrice_avg();
                        if (AppSettings.getInstance(context).isNumeric(price.getStoContentM().getPrice_avg()))
                            price_avg_str = formatter.format(Double.parseDouble(price.getStoContentM().getPrice_avg()));
                    }
                    price_avgTv.setText(price_avg_str);
                    float price_zde = 0;
                    String price_zde_str = "0";
                    // isNumeric is checked before the null or empty test, and only a numeric
                    // change gets a sign and color: "1.5" shows "+1.5" in priceRed2, "-0.8" shows
                    // "-0.8" in priceGreen, "0" shows "0" in the default color; anything else is
                    // shown raw.
                    if (AppSettings.getInstance(context).isNumeric(price.getStoContentM().getPrice_zde())) {
                        if (!(price.getStoContentM().getPrice_zde() == null || price.getStoContentM().getPrice_zde().length() <= 0)) {
                            price_zde = Float.parseFloat(price.getStoContentM().getPrice_zde());
                            price_zde_str = formatter.format(Float.parseFloat(price.getStoContentM().getPrice_zde()));
                        }
                        if (price_zde > 0) price_zdeTv.setText("+" + price_zde_str);
                        else price_zdeTv.setText(price_zde_str);
                        if (price_zde > 0) colorId = R.color.priceRed2;
                        if (price_zde < 0) colorId = R.color.priceGreen;
                    } else price_zdeTv.setText(price.getStoContentM().getPrice_zde());
                } else {
                    // Outside today the values are masked with asterisks and keep the default
                    // color.
                    priceTv.setText("*-*");
                    price_avgTv.setText("*");
                    price_zdeTv.setText("*");
                }
                // The color is resolved through the application context's resources and applied to
                // all three texts.
                priceTv.setTextColor(context.getApplicationContext().getResources().getColor(colorId));
                price_avgTv.setTextColor(context.getApplicationContext().getResources().getColor(colorId));
                price_zdeTv.setTextColor(context.getApplicationContext().getResources().getColor(colorId));

                // The whole price row opens the detail screen; the listener is set again on each
                // bind so it captures the item now shown.
                itemView.findViewById(R.id.line3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof SearchPriceSubActivity){
                            // These AppSettings flags stop repeated taps from opening several
                            // detail screens. Search screens and other screens use separate flags;
                            // PriceFrameActivity.onStart clears priceDetailOpening.
                            if (!AppSettings.getInstance(context.getApplicationContext()).searchDetailOpening) {
                                // The flag is set before startActivity, so every further tap is
                                // ignored until the flag is reset.
                                AppSettings.getInstance(context.getApplicationContext()).searchDetailOpening = true;
                                Intent intent = new Intent(context, PriceDetailActivity.class);
                                // The selected item travels in AppSettings.priceDetail rather than
                                // in the Intent, which carries no extras; pid takes the item id
                                // and id takes getProId.
                                PriceDetailM priceDetail = new PriceDetailM();
                                priceDetail.setPid(price.getId());
                                priceDetail.setBjjgid(price.getBjjg());
                                priceDetail.setName(price.getDetailsNameStr());
                                priceDetail.setTitle(price.getDetailsTitleStr());
                                priceDetail.setId(price.getProId());
                                AppSettings.getInstance(context.getApplicationContext()).priceDetail = priceDetail;
                                context.startActivity(intent);
                            }
                        }else {
                            // Same steps as the search branch, guarded by priceDetailOpening
                            // instead.
                            if (!AppSettings.getInstance(context.getApplicationContext()).priceDetailOpening) {
                                AppSettings.getInstance(context.getApplicationContext()).priceDetailOpening = true;
                                Intent intent = new Intent(context, PriceDetailActivity.class);
                                PriceDetailM priceDetail = new PriceDetailM();
                                priceDetail.setPid(price.getId());
                                priceDetail.setBjjgid(price.getBjjg());
                                priceDetail.setName(price.getDetailsNameStr());
                                priceDetail.setTitle(price.getDetailsTitleStr());
                                priceDetail.setId(price.getProId());
                                AppSettings.getInstance(context.getApplicationContext()).priceDetail = priceDetail;
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
        }
    }
}

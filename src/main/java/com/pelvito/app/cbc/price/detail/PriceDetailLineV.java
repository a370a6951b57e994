/*
 * Builds a price chart panel: four y-axis value labels, up to five x-axis labels, a spacer and the
 * animated PriceDetailLineDrawV line. setPriceDetailsLineM stores the model and, only for request
 * type 2, fills in the labels and hands the model to the line view, which starts its animation.
 * refresh does the same binding again, then asks the line view to recompute its points for the
 * current size. Label positions are adjusted in posted runnables, after the labels have been laid
 * out and have real widths and heights.
 */
package com.pelvito.app.cbc.price.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.PriceDetailsLineM;

import java.text.NumberFormat;

public class PriceDetailLineV extends ConstraintLayout {
    private Context context;
    private PriceDetailsLineM detailsLine;

    private TextView label1,label2,label3,label4,label5;
    private TextView value1,value2,value3,value4;
    private LinearLayout spacer;
    private PriceDetailLineDrawV drawView;

    /**
     * Set once from the first value label's width; 0 means the spacer has not been sized yet.
     */
    private int spacerWidth = 0;

    public PriceDetailLineV(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.v_price_detail_line, this, true);
        label1 = findViewById(R.id.label_1);
        label2 = findViewById(R.id.label_2);
        label3 = findViewById(R.id.label_3);
        label4 = findViewById(R.id.label_4);
        label5 = findViewById(R.id.label_5);
        value1 = findViewById(R.id.number_1);
        value2 = findViewById(R.id.number_2);
        value3 = findViewById(R.id.number_3);
        value4 = findViewById(R.id.number_4);
        spacer = findViewById(R.id.spacer);
        drawView = findViewById(R.id.line_draw_v);
    }

    /**
     * Fills the texts, queues position fixes that depend on measured sizes, and passes the model
     * on to the line view.
     */
    private void bindData(){
        //处理金额显示方式，最多保留两位小数
        NumberFormat formatter = NumberFormat.getInstance();
        // No thousands separators and at most two decimals, so "1234.567" shows as "1234.57" and
        // "12.0" as "12".
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(2);

        value1.setText(formatter.format(Float.parseFloat(detailsLine.getyData1())));
        value1.post(new Runnable() {
            @Override
            public void run() {
                float h = value1.getHeight();
                // Moving the label up by half its height centres its text on the top edge of its
                // parent.
                value1.setY(-h/2f);
                if (spacerWidth==0){
                    float w = value1.getWidth();
                    // The spacer is made 1.4 times the label width, for example 50 px becomes 70
                    // px, so the label has room beside the chart.
                    spacerWidth = (int) Math.round(w*1.4);

                    ViewGroup.LayoutParams lp = spacer.getLayoutParams();
                    lp.width = spacerWidth;//占位符的宽，指向数字宽度
                    lp.height = 0;
                    spacer.setLayoutParams(lp);

                }
            }
        });
        value2.setText(formatter.format(Float.parseFloat(detailsLine.getyData2())));
        value2.post(new Runnable() {
            @Override
            public void run() {
                float h = value2.getHeight();
                value2.setY(-h/2f);
            }
        });
        value3.setText(formatter.format(Float.parseFloat(detailsLine.getyData3())));
        value3.post(new Runnable() {
            @Override
            public void run() {
                float h = value3.getHeight();
                value3.setY(-h/2f);
            }
        });
        value4.setText(formatter.format(Float.parseFloat(detailsLine.getyData4())));
        value4.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout) value4.getParent();
                float h = value4.getHeight();
                // The bottom value is centred on the bottom edge of its parent instead of the top
                // edge.
                value4.setY(ll.getHeight()-h/2f);
            }
        });





        // With a fifth x label, only the first, fourth and fifth labels get text, and the middle
        // two are blanked.
        if (detailsLine.getxData5()!=null) {
            label5.setVisibility(VISIBLE);
            //补间
            if (detailsLine.getxData1() != null) {
                label1.setText(detailsLine.getxData1());
                label2.setText(" ");
                label3.setText(" ");
                label4.setText(detailsLine.getxData4());
                label5.setText(detailsLine.getxData5());
            } else {
                // Without a first x label, only the fifth label is shown.
                label1.setText(" ");
                label2.setText(" ");
                label3.setText(" ");
                label4.setText(" ");
                label5.setText(detailsLine.getxData5());
            }
        }else {
            // With no fifth x label, the slot is removed and labels one to four are used.
            label5.setVisibility(GONE);
            //不需要补间
            if (detailsLine.getxData1() != null){
                label1.setText(detailsLine.getxData1());
                label2.setText(detailsLine.getxData2());
                label3.setText(detailsLine.getxData3());
                label4.setText(detailsLine.getxData4());
            }else {
                // Without a first x label, the outer two labels are blanked and only the middle
                // two show.
                label1.setText(" ");
                label2.setText(detailsLine.getxData2());
                label3.setText(detailsLine.getxData3());
                label4.setText(" ");
            }
        }
        label1.post(new Runnable() {
            @Override
            public void run() {
                float w = label1.getWidth();
                // Shifts the first label left by a third of its width; a width of 90 gives x =
                // -30.
                label1.setX(-w/3f);
            }
        });
        label2.post(new Runnable() {
            @Override
            public void run() {
                float w = label2.getWidth();
                // The middle labels are centred on the left edge of their parents.
                label2.setX(-w/2f);
            }
        });
        label3.post(new Runnable() {
            @Override
            public void run() {
                float w = label3.getWidth();
                label3.setX(-w/2f);
            }
        });
        label4.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout ll = (LinearLayout) label4.getParent();
                float w = label4.getWidth();
                // Places the last label so a quarter of it passes the parent's right edge; a
                // parent width of 300 and label width of 80 give x = 240.
                label4.setX(ll.getWidth()-w/4f*3f);
            }
        });


        drawView.setPriceDetailsLineM(detailsLine);
    }

    /**
     * Does nothing until a model is set; only request type 2 gets rebound and redrawn.
     */
    public void refresh(){
        if (detailsLine==null){return;}
        if (detailsLine.getRequestType()==2){
            bindData();
            drawView.updatePoints();
        }
    }

    /**
     * Other request types keep the model without changing any labels or the line.
     */
    public void setPriceDetailsLineM(PriceDetailsLineM detailsLine) {
        this.detailsLine = detailsLine;
        if (detailsLine.getRequestType()==2){

            bindData();

        }
    }

    /**
     * Touches are handled by the line view, not by the whole panel.
     */
    public void setTouchAct(OnTouchListener touchAct){
        drawView.setOnTouchListener(touchAct);
    }

    public PriceDetailLineV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PriceDetailLineV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

}

/*
 * Binds a category header row and its expand arrow. Root headers (negative rootid) and child
 * headers use different sub-layouts, each with its own name text and arrow, and a child header
 * shows a divider line only when it has sub-headers. A tap calls the adapter's expand or collapse
 * callback, flips the header's open flag, and rotates the arrow between 0 and 90 degrees.
 */
package com.pelvito.app.cbc.price.sto;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;

public class StoTitleViewHolder extends RecyclerView.ViewHolder {
    private View titleView;
    private LinearLayout toggleLayout;
    private ImageView arrowIcon;
    /**
     * Kept so that a rebind can cancel an arrow animation still running from an earlier tap.
     */
    private ValueAnimator arrowAnimator;

    public StoTitleViewHolder(Context context, View view) {
        super(view);
        titleView = view;

    }

    /**
     * Each frame rotates the icon bound when the animation started. A rebind cancels a running
     * animation.
     */
    private void animateArrow(float startdegree, float enddegree) {
        final ImageView icon = arrowIcon;
        ValueAnimator va = ValueAnimator.ofFloat(startdegree, enddegree);
        arrowAnimator = va;
        // The rotation lasts 200 ms and slows toward its end.
        final int duration = 200;
        va.setDuration(duration);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                icon.setRotation((float) animation.getAnimatedValue());
            }
        });
        va.start();
    }

    public void bindData(final StoPriceClassM stopriceclass, int position, final ExpandListener listener) {
        toggleLayout = (LinearLayout) titleView.findViewById(R.id.llToggle);
        // A negative rootid selects the root sub-layout and hides the child one.
        if(stopriceclass.getRootid() < 0){
            titleView.findViewById(R.id.rlListRoot1).setVisibility(View.GONE);
            titleView.findViewById(R.id.rlListRoot0).setVisibility(View.VISIBLE);
            String sname = stopriceclass.getName().trim().replace("<span>", "").replace("</span>", "");
            TextView tvName = (TextView) titleView.findViewById(R.id.tvNameRoot);
            tvName.setText(sname);
            // arrowIcon is chosen again on every bind, since the root and child layouts have
            // separate arrows.
            arrowIcon = (ImageView) titleView.findViewById(R.id.ivArrowRoot);
        }else{
            titleView.findViewById(R.id.rlListRoot1).setVisibility(View.VISIBLE);
            titleView.findViewById(R.id.rlListRoot0).setVisibility(View.GONE);
            String sname = stopriceclass.getName().trim().replace("<span>", "").replace("</span>", "");
            TextView tvName = (TextView) titleView.findViewById(R.id.tvName);
            tvName.setText(sname);
            arrowIcon = (ImageView) titleView.findViewById(R.id.ivArrow);

            // Hidden first, so a recycled view does not keep the divider of a previous header.
            titleView.findViewById(R.id.viewLine).setVisibility(View.GONE);

            if(stopriceclass.getSubClassAry() != null){
                if(stopriceclass.getSubClassAry().size() > 0){
                    titleView.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
                }
            }
        }
        // Cancelled before the rotation is set, so a leftover animation cannot overwrite the angle
        // drawn from isDetails.
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator = null;
        }
        // 90 degrees marks an open header and 0 a closed one.
        if (stopriceclass.isDetails()) {
            arrowIcon.setRotation(90);
        }
        else {
            arrowIcon.setRotation(0);
        }
        toggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The callback runs before the flag flips here, although expand and collapse
                    // also set it themselves. The arrow then animates from the old angle to the
                    // new one.
                    if (stopriceclass.isDetails()) {
                        listener.collapse(stopriceclass);
                        stopriceclass.setDetails(false);
                        animateArrow(90f, 0f);
                    } else {
                        listener.expand(stopriceclass);
                        stopriceclass.setDetails(true);
                        animateArrow(0f, 90f);
                    }
                }
            }
        });
    }
}

/*
 * Binds a price-class header row in a RecyclerView and animates its arrow when the row is tapped.
 * bindClass picks one of two header layouts inside the same item view and sets the arrow's resting
 * angle from the item's isDetails flag. It also installs a click handler that tells the
 * ClassExpandListener, flips the flag and then rotates the arrow through animateArrow. The
 * arrowView field is reassigned on every bind, so the animation targets the arrow of the layout
 * chosen by the latest bind.
 */
package app.price.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;

public class PriceClassViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View itemView;
    /**
     * Arrow of whichever header layout the last bindClass call made visible; animateArrow rotates
     * this view.
     */
    private ImageView arrowView;
    private LinearLayout headerLayout;


    public PriceClassViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    /**
     * Rotates the arrow between two angles over 200 ms, slowing toward the end; 0 degrees means
     * collapsed and 90 means expanded.
     */
    private void animateArrow(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rotation = (float) animation.getAnimatedValue();
                arrowView.setRotation(rotation);
            }
        });
        animator.start();
    }

    /**
     * Views are looked up on every call because a recycled holder may be rebound to a different
     * item, and the same title_ll header carries the click handler in both layouts.
     */
    public void bindClass(StoPriceClassM stoPriceClassM, int position, final ClassExpandListener listener) {
        headerLayout = (LinearLayout) itemView.findViewById(R.id.title_ll);
        // A negative root id selects the models layout, and zero or above selects the root layout;
        // both live in the item view, so each branch hides the other.
        if (stoPriceClassM.getRootid() < 0) {
            itemView.findViewById(R.id.root_ll).setVisibility(View.GONE);
            itemView.findViewById(R.id.models_ll).setVisibility(View.VISIBLE);
            // The name is trimmed and then any <span> and </span> tags are stripped, e.g. "
            // <span>Steel</span> " becomes "Steel".
            String model = stoPriceClassM.getName().trim().replace("<span>", "").replace("</span>", "");
            TextView models_tv = (TextView) itemView.findViewById(R.id.models_tv);
            models_tv.setText(model);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_models);
        } else {
            itemView.findViewById(R.id.root_ll).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.models_ll).setVisibility(View.GONE);
            String title = stoPriceClassM.getName().trim().replace("<span>", "").replace("</span>", "");
            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            title_tv.setText(title);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_root);

            // The property row is hidden first and shown only for a non-empty sub-class list, so a
            // recycled view never keeps it from an earlier item.
            itemView.findViewById(R.id.property_ll).setVisibility(View.GONE);
            if (stoPriceClassM.getSubClassAry() != null && stoPriceClassM.getSubClassAry().size() > 0){
                itemView.findViewById(R.id.property_ll).setVisibility(View.VISIBLE);
            }
        }
        // Sets the resting angle without animation so a rebound row matches its item's state: 90
        // when isDetails is true, 0 otherwise.
        if (stoPriceClassM.isDetails()) {
            arrowView.setRotation(90.0f);
        } else {
            arrowView.setRotation(0.0f);
        }

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing: the flag is not flipped and the arrow does
                // not move.
                if (listener != null) {
                    if (stoPriceClassM.isDetails()) {
                        // The listener runs before the flag changes, so inside onCollapse or
                        // onExpand isDetails still holds the old state.
                        listener.onCollapse(stoPriceClassM);
                        stoPriceClassM.setDetails(false);
                        animateArrow(90f, 0f);
                    } else {
                        listener.onExpand(stoPriceClassM);
                        stoPriceClassM.setDetails(true);
                        animateArrow(0f, 90f);
                    }
                }
            }
        });
    }
}

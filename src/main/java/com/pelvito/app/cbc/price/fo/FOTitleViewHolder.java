/*
 * A header row for a collapsible group: it shows the group name, and can also show a type label. A
 * rotating arrow shows whether the group is open. A tap flips the item's details flag, tells the
 * ExpandListener to insert or remove the group's rows, and animates the arrow between 0 and 90
 * degrees.
 */
package com.pelvito.app.cbc.price.fo;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOSubClassM;

public class FOTitleViewHolder extends RecyclerView.ViewHolder {
  private View rootView;
  private ImageView arrow;
  private LinearLayout container;

  public FOTitleViewHolder(Context context, View view) {
    super(view);
    rootView = view;
  }

  /**
   * Interpolates the arrow's rotation over 200 ms with deceleration. It relies on bind having
   * already set arrow.
   */
  private void animateArrow(float from, float to) {
    ValueAnimator animator = ValueAnimator.ofFloat(from, to);
    animator.setDuration(200);
    animator.setInterpolator(new DecelerateInterpolator());
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        arrow.setRotation((float) valueAnimator.getAnimatedValue());
      }
    });
    animator.start();
  }

  /**
   * When isTypeName is false, the type label's visibility is not changed here, so it keeps
   * whatever the layout or an earlier bind left.
   */
  public void bind(final FOSubClassM item, final int position, boolean isTypeName, final ExpandListener listener) {
    container = rootView.findViewById(R.id.ll_fo_outer_title);
    TextView textView = rootView.findViewById(R.id.tv_fo_title);
    textView.setText(item.getName());
    if (isTypeName) {
      rootView.findViewById(R.id.tv_fo_type_name).setVisibility(View.VISIBLE);
      ((TextView) rootView.findViewById(R.id.tv_fo_type_name)).setText(item.getTypename());
    }

    arrow = rootView.findViewById(R.id.arrow);
    // The arrow's starting angle comes from the item's flag, so a recycled holder shows the right
    // state without animating.
    if (item.isDetails()) {
      arrow.setRotation(90);
    } else {
      arrow.setRotation(0);
    }
    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          // Without a listener, taps do nothing. With one, the listener is called before the flag
          // flips, and the arrow animates from the old angle to the new one.
          if (listener != null) {
            if (item.isDetails()) {
              listener.collapse(item);
              item.setDetails(false);
              animateArrow(90, 0);
            } else {
              listener.expand(item);
              item.setDetails(true);
              animateArrow(0, 90);
            }
          }
      }
    });
  }
}

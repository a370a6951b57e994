package com.pelvito.app.cbc.price.fo;

import com.pelvito.app.cbc.normal.bean.FOSubClassM;

/**
 * Called when a group header is tapped, before the group's details flag is toggled.
 */
public interface ExpandListener {
  void expand(FOSubClassM fosc);
  void collapse(FOSubClassM fosc);
}

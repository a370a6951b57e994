package app.price2;

import com.pelvito.app.cbc.normal.bean.FOClassM;

/**
 * 商品类别选择监听事件
 */
public interface OnClassSelectedListener {
    /**
     * 选择
     *
     * @param clsData
     */
    public void onClassSelected(FOClassM clsData);
}

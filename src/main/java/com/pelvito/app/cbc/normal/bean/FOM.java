package com.pelvito.app.cbc.normal.bean;

/**
 * @描述: FOPriceM 与 FOSubClassM 的公共基类
 */
public class FOM {

}

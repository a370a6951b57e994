package com.pelvito.app.cbc.normal.bean;

/**
 * @描述: 咨询的model
 */
public class NewsM {

}

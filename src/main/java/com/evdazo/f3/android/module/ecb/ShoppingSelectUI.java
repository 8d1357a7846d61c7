package com.evdazo.f3.android.module.ecb;

/****************************
 * 商品选择页：即带规格选择的商品展示页（productid、code 由 ShoppingSHowUI 传入）
 ****************************/
public class ShoppingSelectUI extends ShoppingSHowUI {
}

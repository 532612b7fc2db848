/*
 * Copies the "tabid" string extra from the launching intent into OrderActivity's tabid field when
 * ARouter inject is called on that activity.
 */
package com.sydavan.qicaitaoke.ui.shop;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderActivity substitute = (OrderActivity)target;
    // Null when the intent has no such extra, and dispatch then keeps the first tab.
    substitute.tabid = substitute.getIntent().getStringExtra("tabid");
  }
}

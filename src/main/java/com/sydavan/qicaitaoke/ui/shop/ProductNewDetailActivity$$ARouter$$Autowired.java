/*
 * Copies the "itemid" and "sourcetype" string extras of the launching Intent into the matching
 * public fields of a ProductNewDetailActivity. That activity calls inject at the start of
 * onCreate.
 */
package com.sydavan.qicaitaoke.ui.shop;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProductNewDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if the target is any other class.
    ProductNewDetailActivity substitute = (ProductNewDetailActivity)target;
    substitute.itemid = substitute.getIntent().getStringExtra("itemid");
    substitute.sourcetype = substitute.getIntent().getStringExtra("sourcetype");
  }
}

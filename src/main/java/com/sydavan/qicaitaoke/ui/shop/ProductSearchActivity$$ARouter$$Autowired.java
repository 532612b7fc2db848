/*
 * Copies the route's string extras from the target activity's launching Intent into the activity's
 * same-named public fields, one extra key per field, when ARouter injection is run on that
 * activity.
 */
package com.sydavan.qicaitaoke.ui.shop;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProductSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProductSearchActivity substitute = (ProductSearchActivity)target;
    // An absent extra yields null and overwrites field defaults such as sort = "asc";
    // dealRouterData() in the activity puts the empty sort values back.
    substitute.q = substitute.getIntent().getStringExtra("q");
    substitute.ctitle = substitute.getIntent().getStringExtra("ctitle");
    substitute.viewtype = substitute.getIntent().getStringExtra("viewtype");
    substitute.cid = substitute.getIntent().getStringExtra("cid");
    substitute.sort_field = substitute.getIntent().getStringExtra("sort_field");
    substitute.sort = substitute.getIntent().getStringExtra("sort");
    substitute.sourcetype = substitute.getIntent().getStringExtra("sourcetype");
  }
}

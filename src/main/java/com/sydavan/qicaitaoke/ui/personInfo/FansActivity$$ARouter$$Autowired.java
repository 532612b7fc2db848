/*
 * Fills FansActivity's tabid and viplevel fields from its launching Intent when ARouter injects
 * the activity.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FansActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FansActivity substitute = (FansActivity)target;
    // getStringExtra returns null for a missing key, so a plain launch leaves both fields null.
    substitute.tabid = substitute.getIntent().getStringExtra("tabid");
    substitute.viplevel = substitute.getIntent().getStringExtra("viplevel");
  }
}

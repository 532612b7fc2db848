/*
 * Copies the "money" intent extra into WithdrawActivity.money when ARouter.inject(this) runs, and
 * looks up ARouter's SerializationService.
 */
package com.sydavan.qicaitaoke.ui.personInfo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WithdrawActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WithdrawActivity substitute = (WithdrawActivity)target;
    substitute.money = substitute.getIntent().getStringExtra("money");
  }
}

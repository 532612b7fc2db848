/*
 * Copies the integer extra "type" from a RegisterActivity's launching Intent into its type field,
 * keeping the field's current value when that extra is absent, and also looks up ARouter's
 * SerializationService.
 */
package com.sydavan.qicaitaoke.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegisterActivity substitute = (RegisterActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);

  }
}

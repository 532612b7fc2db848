/*
 * Copies the string extra "q" from a SearchActivity's launching Intent into its q field, which
 * becomes null when the extra is absent, and also looks up ARouter's SerializationService.
 */
package com.sydavan.qicaitaoke.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SearchActivity substitute = (SearchActivity)target;
    substitute.q = substitute.getIntent().getStringExtra("q");

  }
}

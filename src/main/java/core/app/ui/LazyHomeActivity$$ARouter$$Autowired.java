/*
 * Copies the tabid Intent extra into LazyHomeActivity.tabid when ARouter injects, and keeps the
 * field's current value if the extra is absent.
 */
package core.app.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 字段注入，字段：用@Autowired注解的所有字段
 */
public class LazyHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
      serializationService = ARouter.getInstance().navigation(SerializationService.class);
      // The cast assumes inject is always called with a LazyHomeActivity.
      LazyHomeActivity substitute = (LazyHomeActivity)target;

      //如果Intent中有参数，就直接赋值，否则使用原始的值
      substitute.tabid = substitute.getIntent().getIntExtra("tabid", substitute.tabid);
  }
}

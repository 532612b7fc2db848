/*
 * Fills RegisterWaysActivity.type from the "type" int extra of its intent, keeping the field's
 * current value when the extra is absent; it also looks up ARouter's SerializationService.
 */
package core.app.ui.loginregister;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RegisterWaysActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RegisterWaysActivity substitute = (RegisterWaysActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}

/*
 * Copies the intent extras "url", "title" and "iswebtitle" into a WebMallActivity's public fields
 * when ARouter injects that activity.
 */
package core.app.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebMallActivity$$ARouter$$Autowired implements ISyringe{
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebMallActivity substitute = (WebMallActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // A missing "iswebtitle" extra keeps the field's current value, true by default, while a
    // missing url or title becomes null.
    substitute.iswebtitle = substitute.getIntent().getBooleanExtra("iswebtitle", substitute.iswebtitle);
  }
}

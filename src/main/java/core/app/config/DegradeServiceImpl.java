/*
 * Acts as an ARouter degrade service, registered through its @Route annotation, and only logs.
 * onLost records the context and postcard of a route that could not be resolved, and init logs the
 * context it receives.
 */
package core.app.config;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

import core.app.crash.log.AKLog;

@Route(path = "/xxx/xxx")
public class DegradeServiceImpl implements DegradeService {

    /**
     * 全局降级，仅记录日志
     */
    @Override
    public void onLost(Context context, Postcard postcard) {
        AKLog.e("自定义全局降级策略 context=" + context + "   postcard=" + postcard);
    }

    @Override
    public void init(Context context) {
        AKLog.e("context=" + context);
    }
}

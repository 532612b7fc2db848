/*
 * Copies the Intent's string extras named q, ctitle, viewtype, cid, sort_field, sort and
 * sourcetype into the same-named public fields of a ProductActivity, so route parameters are set
 * once ARouter.inject runs. A missing extra yields null, which replaces field defaults such as
 * sort = "asc"; dealRouterData restores those defaults only when q is empty.
 */
package com.sydavan.qicaitaoke.ui.shop;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProductActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ProductActivity substitute = (ProductActivity)target;
        substitute.q = substitute.getIntent().getStringExtra("q");
        substitute.ctitle = substitute.getIntent().getStringExtra("ctitle");
        substitute.viewtype = substitute.getIntent().getStringExtra("viewtype");
        substitute.cid = substitute.getIntent().getStringExtra("cid");
        substitute.sort_field = substitute.getIntent().getStringExtra("sort_field");
        substitute.sort = substitute.getIntent().getStringExtra("sort");
        substitute.sourcetype = substitute.getIntent().getStringExtra("sourcetype");
    }
}

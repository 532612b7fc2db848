/*
 * Serves as the landing screen for taps on notifications from the Tencent push SDK
 * (XGPushManager). On each resume it fetches the clicked notification's custom content and parses
 * it as JSON. It then either opens the scheme URL that the content carries or, if parsing throws,
 * falls back to the main route, and finishes itself in every case. It sets no content view, so it
 * only dispatches.
 */
package com.sydavan.qicaitaoke;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import core.app.crash.log.AKLog;
import core.app.utils.AKAppService;
import core.app.utils.AKJsonUtil;

import java.util.Map;

public class AKXGPushActivity extends Activity {
	@Override
    protected void onResume() {
        super.onResume();
        XGPushClickedResult result = XGPushManager.onActivityStarted(this);
        String extras = result.getCustomContent();
        String s = "TPUSH extraJson="+extras+"  set="+result.getTitle()+"  s="+result.getContent();
        AKLog.e(s);
        dealPushMessage(extras);
    }
    
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest launch and not
		// the one that first created the activity.
		setIntent(intent);
	}

	
	@Override
	protected void onPause() {
		// Zero animations, so the screen closes without a visible transition.
		overridePendingTransition(0, 0);
		super.onPause();
		// Pairs with the onActivityStarted call in onResume.
		XGPushManager.onActivityStoped(this);
	}


	/**
     * 处理推送消息
     */
	public void dealPushMessage(String extrasJson) {
		try {
	    	Map map=AKJsonUtil.toBean(extrasJson, Map.class);
	    	AKLog.d("TPUSH extraMap="+map);
	    	if(map==null) {
				finish();
				return;
	    	}
	    	// Only the schemeurl key is read; if that key is missing, null is passed on.
	    	String schemUrl=(String)map.get("schemeurl");
	    	AKAppService.startPushSchemeAction(this, schemUrl);
		}catch(Exception ex) {
			AKLog.e("收到信鸽消息 解析数据发生异常  进入主界面");
			ex.printStackTrace();
			ARouter.getInstance().build("/app/main").navigation();
		}
		finish();
	}

}

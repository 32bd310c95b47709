/*
 * Builds the app-level adapter objects named in the ad configuration and passes startup and resume
 * events on to them. initApplication creates each listed class through reflection and calls its
 * initApp hook. It keeps each one in mDAUAdsAppList, then calls initAppPlatID once for each
 * distinct platform id found in the zone configs. resume later walks that same list. The empty
 * initApp, initAppPlatID and onResume methods are the hooks those classes override, so resume
 * forwards nothing until initApplication has run.
 */
package com.jh.ads;

import android.app.Application;
import android.content.Context;

import com.jh.manager.AdConfigManager;
import com.jh.utils.LogUtil;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.AdzConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdsAppManager {
	private static String TAG = "DAUAdsApp";
	static AdsAppManager instance;
	/**
	 * Filled only by initApplication; each entry is an adapter instance created there, not the
	 * singleton.
	 */
	private List<AdsAppManager> mDAUAdsAppList = new ArrayList<>();
	public static AdsAppManager getInstance() {
		if (instance == null) {
			synchronized (AdsAppManager.class) {
				if (instance == null) {
					instance = new AdsAppManager();
				}
			}
		}
		return instance;
	}

	public void initApplication(Application app)
	{
		Map classMap = AdConfigManager.getInstance()
				.getAdapterClass();
		List apps = (List) classMap.get("app");
		LogUtil.LogDByDebug(TAG + " initAppComplete apps : " + apps);
		if (apps == null || apps.size() < 1) {
			return;
		}
		Object obj = null;
		// A class without a public no-argument constructor, or one that is not an AdsAppManager,
		// throws here and is only logged, so the remaining classes are still set up.
		for (int i = 0; i < apps.size(); i++) {
			Class<?> c = (Class<?>) apps.get(i);
			Class<?>[] ptypes = new Class[0];

			Constructor con = null;
			try {
				con = c.getConstructor(ptypes);
				obj = con.newInstance(new Object[0]);
				AdsAppManager application = (AdsAppManager) obj;
				application.initApp(app);
				mDAUAdsAppList.add(application);
				initApp(app, application);
			}catch (Exception e)
			{
				LogUtil.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
			}
		}
	}

	private void initApp(Application app, AdsAppManager application) {
		Map<String, AdzConfig> zoneIdConfigs = AdConfigManager
				.getInstance().adzConfigs;
		if (zoneIdConfigs == null) {
			return;
		}
		AdzConfig adzConfig = null;
		List<Integer> platIap = new ArrayList<Integer>();
		Set<Entry<String, AdzConfig>> zoneConfig = zoneIdConfigs
				.entrySet();
		for (Entry<String, AdzConfig> entry : zoneConfig) {
			adzConfig = entry.getValue();
			if (adzConfig == null) {
				continue;
			}
			List<AdPlatDistribConfig> platConfigs = adzConfig.adPlatDistribConfigs;
			if (platConfigs == null || platConfigs.size() < 1) {
				continue;
			}
			for (int j = 0; j < platConfigs.size(); j++) {
				AdPlatDistribConfig config = platConfigs.get(j);
				// Example: zone A lists plats 1 and 2 and zone B lists 2 and 3; initAppPlatID runs
				// for 1, 2 and 3, each with the first config met while iterating the map.
				if (!platIap.contains(config.platId)) {
					platIap.add(config.platId);
					application.initAppPlatID(app, config);
				}
			}
		}
	}

	public void initApp(Application app)
	{

	}

	public void initAppPlatID(Application app, AdPlatDistribConfig config)
	{

	}

	public void resume(Context mContext)
	{
		if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0){
			for (int i = 0; i< mDAUAdsAppList.size(); i ++)
			{
				// Calls the hook on each registered adapter, not on this object's own onResume.
				mDAUAdsAppList.get(i).onResume(mContext);
			}
		}
	}

	public void onResume(Context mContext)
	{

	}
}

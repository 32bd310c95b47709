/*
 * Decides whether the privacy and terms documents can be shown, and opens them in an in-app
 * viewer. It also keeps static state on whether the user agreed to the policy and whether personal
 * device info may be read. Documents come either from bundled HTML assets, chosen by the
 * AppLocation setting and the OS language, or from an always-online mode in which the viewer gets
 * empty URLs plus flags. Consent to read user info is cached after the first positive answer,
 * granted at once for foreign builds, and otherwise read from a shared preference flag.
 */
package com.weltaria.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConfigHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.consent.PrivacyManager;
import com.weltaria.common.utils.AssetUtils;
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.common.utils.FeedbackConfig;
import com.weltaria.common.utils.LanguageUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.DbtLog;
import com.weltaria.common.utils.PolicyConfig;
import com.tallara.feedback.FeedBackAct;
import com.tallara.feedback.v2.FeedBackActNew;

import java.util.Locale;

public class PrivacyHelper {
    /**
     * Starts true, so isPolicyAllowed reports false until setPolicyAgreed(true) runs.
     */
    private static boolean policyBlocked = true;
    /**
     * Caches the consent answer. Once it is true, isAllowCollectUserInfo returns without reading
     * config or preferences.
     */
    private static boolean userInfoAllowed = false;
    private static SharedPreferences prefs;

    /**
     * Returns true only when the online ShowPolicy setting resolves to 1 and the needed assets
     * exist. Domestic builds (AppLocation not 1) also need region 1, an OS language containing
     * "cn", and both default files. Foreign builds accept the default pair or, failing that, a
     * language-suffixed pair: an OS language of "EN" looks for privacy_en.html and xieyi_en.html.
     */
    public static boolean isPolicyShown(Context context) {
        String osLanguage = LanguageUtils.getOsLanguageIso(context);
        boolean isForeign = (ConfigHelper.getInt("AppLocation", 0) == 1);
        DbtLog.debug("DBT-PrivacyHelper", "osLanguageISO:" + osLanguage+",isForeign:"+isForeign);
        boolean isCN = LocaleUtils.getInstance().getRegion(context) == 1;
        boolean localeReady;
        if (!isForeign) {
            if (isCN && osLanguage.toLowerCase(Locale.ENGLISH).contains("cn")) {
                boolean isTermsAssetExist = AssetUtils.exists(context, "xieyi.html");
                boolean isPrivacyAssetExist = AssetUtils.exists(context, "privacy.html");
                localeReady = isTermsAssetExist && isPrivacyAssetExist;
            } else {
                localeReady = false;
            }
        } else {
            boolean isTermsAssetExist = AssetUtils.exists(context, "xieyi.html");
            boolean isPrivacyAssetExist = AssetUtils.exists(context, "privacy.html");
            localeReady = isTermsAssetExist && isPrivacyAssetExist;
            if (!localeReady) {
                String assetLanguage = osLanguage.toLowerCase(Locale.ENGLISH);

                isPrivacyAssetExist = AssetUtils.exists(context, "privacy_" + assetLanguage + ".html");
                boolean isTermsAssetLocaleLanguageExist = AssetUtils.exists(context, "xieyi_" + assetLanguage + ".html");
                localeReady = isPrivacyAssetExist && isTermsAssetLocaleLanguageExist;
            }
        }

        int policyVersion = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("ShowPolicy"), 1);
        boolean ret = policyVersion == 1 && localeReady;

        return ret;
    }

    /**
     * In always-online mode, initializes PrivacyManager if needed and lets the viewer load the
     * content itself. Otherwise it passes the configured TermsServiceUrl as the online address and
     * a bundled asset URL, which may be empty, as the offline one.
     */
    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        if (PolicyConfig.isAlwaysOnlineMode()) {
            if (!PrivacyManager.getInstance().isInitialized()) {
                PrivacyManager.getInstance().init();
            }
            PrivacyHelper.openPrivacyPage(activity, activity.getResources().getString(R.string.xieyi_title), false);
        } else {
            final String termsUrl = BaseActivityHelper.getOnlineConfigParams("TermsServiceUrl");
            String localUrl = PrivacyHelper.getTermsUrl(activity, LanguageUtils.getOsLanguageIso(activity));
            PrivacyHelper.openWebPage(activity, activity.getResources().getString(R.string.xieyi_title), termsUrl, localUrl);
        }
    }

    /**
     * Same flow as the terms method, but with PrivacyPolicyUrl, the privacy asset and the privacy
     * title.
     */
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        if (PolicyConfig.isAlwaysOnlineMode()) {
            if (!PrivacyManager.getInstance().isInitialized()) {
                PrivacyManager.getInstance().init();
            }
            PrivacyHelper.openPrivacyPage(activity, activity.getResources().getString(R.string.privacy_title), true);
        } else {
            final String privacyUrl = BaseActivityHelper.getOnlineConfigParams("PrivacyPolicyUrl");
            String localUrl = PrivacyHelper.getPrivacyUrl(activity, LanguageUtils.getOsLanguageIso(activity));
            PrivacyHelper.openWebPage(activity, activity.getResources().getString(R.string.privacy_title), privacyUrl, localUrl);
        }
    }

    /**
     * Does nothing for a null or finishing activity. FeedbackConfig picks the new or old feedback
     * screen, which receives the two URLs and the title as extras.
     */
    public static void openWebPage(Activity activity, String title, String url, String localUrl) {
        if (activity == null || activity.isFinishing() == true) {
            return;
        }
        Intent contentIntent;

        if (FeedbackConfig.useNewVersion()) {
            contentIntent = new Intent(activity, FeedBackActNew.class);
        } else {
            contentIntent = new Intent(activity, FeedBackAct.class);
        }

        contentIntent.putExtra("onlineUrl", url);
        contentIntent.putExtra("offlineUrl", localUrl);
        contentIntent.putExtra("title", title);

        activity.startActivity(contentIntent);
    }

    /**
     * Chooses the screen the same way as openWebPage but sends empty URLs. The alwaysOnlineMode
     * extra and the isPrivacyPage extra, which names one of the two documents, go with them.
     */
    public static void openPrivacyPage(Activity activity, String title, boolean isPrivacy) {
        if (activity == null || activity.isFinishing() == true) {
            return;
        }
        Intent contentIntent;

        if (FeedbackConfig.useNewVersion()) {
            contentIntent = new Intent(activity, FeedBackActNew.class);
        } else {
            contentIntent = new Intent(activity, FeedBackAct.class);
        }

        contentIntent.putExtra("onlineUrl", "");
        contentIntent.putExtra("offlineUrl", "");
        contentIntent.putExtra("title", title);
        contentIntent.putExtra("alwaysOnlineMode", true);
        contentIntent.putExtra("isPrivacyPage", isPrivacy);

        activity.startActivity(contentIntent);

    }

    private static String getTermsUrl(Context context, String lang) {
        String termsUrl = "";
        boolean isForeign = (ConfigHelper.getInt("AppLocation", 0) == 1);
        if (!isForeign) {
            if ("cn".equalsIgnoreCase(lang)) {
                boolean isTermsAssetExist = AssetUtils.exists(context, "xieyi.html");
                if (isTermsAssetExist) {
                    termsUrl = "file:///android_asset/xieyi.html";
                }
            }
        } else {
            String assetLanguage = lang.toLowerCase(Locale.ENGLISH);
            boolean isTermsAssetLangExist = AssetUtils.exists(context, "xieyi_" + assetLanguage + ".html");
            if (isTermsAssetLangExist) {
                termsUrl = "file:///android_asset/xieyi_" + assetLanguage + ".html";
            } else {
                boolean isTermsAssetDefaultExist = AssetUtils.exists(context, "xieyi.html");
                if (isTermsAssetDefaultExist) {
                    termsUrl = "file:///android_asset/xieyi.html";
                }
            }
        }
        return termsUrl;
    }

    /**
     * Same lookup as getTermsUrl, but for privacy.html and privacy_<lang>.html.
     */
    private static String getPrivacyUrl(Context context, String lang) {
        String privacyUrl = "";
        boolean isForeign = (ConfigHelper.getInt("AppLocation", 0) == 1);
        if (!isForeign) {
            if ("cn".equalsIgnoreCase(lang)) {
                boolean isPrivacyAssetExist = AssetUtils.exists(context, "privacy.html");
                if (isPrivacyAssetExist) {
                    privacyUrl = "file:///android_asset/privacy.html";
                }
            }
        } else {
            String assetLanguage = lang.toLowerCase(Locale.ENGLISH);
            boolean isPrivacyAssetLangExist = AssetUtils.exists(context, "privacy_" + assetLanguage + ".html");
            if (isPrivacyAssetLangExist) {
                privacyUrl = "file:///android_asset/privacy_" + assetLanguage + ".html";
            } else {
                boolean isPrivacyAssetDefaultExist = AssetUtils.exists(context, "privacy.html");
                if (isPrivacyAssetDefaultExist) {
                    privacyUrl = "file:///android_asset/privacy.html";
                }
            }
        }
        return privacyUrl;
    }

    /**
     * Gives the same answer as isAllowCollectUserInfo, but when access is denied it logs an error
     * with two caller frames. A read of personal data before consent can then be traced to its
     * call site.
     */
    public static boolean checkUserInfoAllowed() {
        boolean allow = isAllowCollectUserInfo();
        if (!allow) {
            UserAppHelper.LogE("注意，国内应用隐私同意前，禁止调用隐私类信息，请检查是否调用ID等信息，联系开发人员，堆栈信息如下" + getCallerStack());
        }

        return allow;
    }

    /**
     * 是否IMEI IMSI 安卓id 设备id 等隐私个人信息
     */
    public static boolean isAllowCollectUserInfo() {
        // Only positive answers are cached, so a false answer is checked again on every call.
        if (userInfoAllowed) {
            return true;
        }

        // Foreign builds need no stored consent and are allowed at once.
        if (ConfigHelper.getInt("AppLocation", 0) == 1) {
            //海外版本
            userInfoAllowed = true;
            UserAppHelper.LogD("allowCollectUserInfo", "App_location == 1");
            return true;
        }

        return loadAgreedFlag();
    }

    /**
     * Sets only the in-memory flag and writes nothing to preferences, so after a process restart
     * the stored flag decides again.
     */
    public static void enableCollectUserInfo() {
        userInfoAllowed = true;
    }

    private static boolean loadAgreedFlag() {
        // Preferences are opened once from the current application and reused. Each read
        // overwrites the cache, so a stored true makes later checks return early.
        if (prefs == null) {
            prefs = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        userInfoAllowed = prefs.getBoolean("alreadyAgreeFlag", false);
        return userInfoAllowed;
    }

    private static String getCallerStack() {
        StringBuffer sb = new StringBuffer();
        // The fixed depths assume the call came through checkUserInfoAllowed; from any other
        // caller, different frames are reported. A stack with fewer than six frames makes the
        // index throw.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        StackTraceElement curr = Thread.currentThread().getStackTrace()[5];

        sb.append("\n").append(caller.getClassName()).append(".").append(caller.getMethodName()).append("() line ").append(caller.getLineNumber()).append(": ");
        sb.append("\n").append(curr.getClassName()).append(".").append(curr.getMethodName()).append("() line ").append(curr.getLineNumber()).append(": ");
        return sb.toString();
    }

    public static boolean isPolicyAllowed() {
        // Disabling through config overrides any agreement recorded by setPolicyAgreed.
        if (PolicyConfig.isPolicyDisabled()) {
            return false;
        }

        return !policyBlocked;
    }

    /**
     * @param agreed:是否同意政策，true同意，false不同意
     */
    public static void setPolicyAgreed(boolean agreed) {
        // Agreeing clears the blocked flag, and passing false blocks it again. The flag lives only
        // in memory.
        PrivacyHelper.policyBlocked = !agreed;
    }

}

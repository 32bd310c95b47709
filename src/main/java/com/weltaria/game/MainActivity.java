/*
 * Decides at launch whether the privacy consent dialog is due. Only after consent, or when no
 * dialog is due, does it start the SDKs and the splash ad zone; once the splash closes or fails,
 * it starts the banner zone. Consent is kept in the DBTPrivacy preferences under alreadyAgreeFlag,
 * so the dialog returns on each launch until it is accepted. The agreement and quit dialogs hand
 * over to each other until one ends in agreement or in finish(). The update helper and any ad
 * zones that exist follow the Activity's resume, pause and destroy callbacks.
 */
package com.weltaria.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jh.ads.AdsAppManager;
import com.jh.ads.GdtAppPlatform;
import com.jh.ads.TTAdManagerHolder;
import com.jh.manager.AdZoneController;
import com.lorlatra.common.appupdate.managers.UpdateHelper;
import com.lorlatra.common.dbtprivacy.ui.ActionDialog;
import com.lorlatra.common.dbtprivacy.ui.alert.PrivacyAlertDialog;
import com.lorlatra.common.dbtprivacy.ui.alert.QuitAlertDialog;
import com.utils.GameCommonUtils;
import com.weltaria.common.UserApp;
import com.weltaria.common.privacy.PrivacyHelper;

import org.dranetix.com.deviceid.DeviceIdentifier;

/**
 * The launcher Activity: the app's main screen. At first launch it asks for privacy consent, then sets the
 * project's parts going.
 */
public class MainActivity extends Activity {
    /**
     * Both are null until startApp runs, and banner stays null until the splash reports close or
     * fail, which is why the lifecycle loops check for null.
     */
    private AdZoneController splash;
    private AdZoneController banner;
    private final UpdateHelper updateHelper = new UpdateHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered first so that UserAppEnv.getAppMain and ShareHelper find this Activity.
        UserApp.curApp().setMainAct(this);
        updateHelper.onActivityCreate(this);
        findViewById(R.id.update_entrance).setOnClickListener(v -> updateHelper.showClickDialog());
        boolean agreed = getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).getBoolean("alreadyAgreeFlag", false);
        // The dialog is shown only when PrivacyHelper says the policy applies here and no earlier
        // agreement is stored.
        if (PrivacyHelper.isPolicyShown(this) && !agreed) {
            showAgreement();
        } else {
            startApp();
        }
    }

    private void showAgreement() {
        new PrivacyAlertDialog(this, new ActionDialog.ActionListener() {
            @Override
            public boolean onAction(int tag, int buttonId) {
                // Button 0 accepts. The flag is stored first so the next launch skips the dialog,
                // then collection is enabled and the app starts. Any other button opens the quit
                // dialog.
                if (buttonId == 0) {
                    getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).edit().putBoolean("alreadyAgreeFlag", true).apply();
                    PrivacyHelper.enableCollectUserInfo();
                    startApp();
                } else {
                    showQuit();
                }
                return true;
            }

            @Override
            public void onComplete() {
            }
        }, this::openPage, getString(R.string.privacy_alert_content)).show();
    }

    private void showQuit() {
        new QuitAlertDialog(this, new ActionDialog.ActionListener() {
            @Override
            public boolean onAction(int tag, int buttonId) {
                // Button 0 returns to the agreement dialog, and any other button closes the
                // Activity without starting the app.
                if (buttonId == 0) {
                    showAgreement();
                } else {
                    finish();
                }
                return true;
            }

            @Override
            public void onComplete() {
            }
        }, this::openPage, getString(R.string.privacy_quit_content)).show();
    }

    /**
     * The link handler shared by both dialogs: only the exact text "privacy" opens the privacy
     * policy, and any other link opens the terms of service.
     */
    private void openPage(String link) {
        if ("privacy".equals(link)) {
            PrivacyHelper.gotoPrivacyPolicyStatic(this);
        } else {
            PrivacyHelper.gotoTermsServiceStatic(this);
        }
    }

    /** Consent is given (or not asked for here): the app's parts start. */
    private void startApp() {
        // Agreement is recorded and the device id set up before the SDKs start, and the splash
        // zone is created and loaded last.
        PrivacyHelper.setPolicyAgreed(true);
        DeviceIdentifier.init(this);
        UserApp.curApp().startSdks();
        final ViewGroup splashContainer = findViewById(R.id.splash_container);
        splash = new AdZoneController(this, "splash", splashContainer, (zone, event) -> {
            // Close and fail are handled alike. The container is hidden, the further splash calls
            // run, and only then is the banner zone created and loaded, so no banner loads while
            // the splash is up.
            if (AdZoneController.EVENT_CLOSE.equals(event) || AdZoneController.EVENT_FAIL.equals(event)) {
                splashContainer.setVisibility(View.GONE);
                GdtAppPlatform.getInstance().showGDTVSplashWindow(this);
                TTAdManagerHolder.getInstance().showTTadSplashV(this);
                banner = new AdZoneController(this, "banner", findViewById(R.id.banner_container), null);
                banner.load();
            }
        });
        splash.load();
    }

    /** The game's Activity: back leaves it only while the game allows it (GameCommonUtils.appGoBack). */
    @Override
    public void onBackPressed() {
        if (GameCommonUtils.isGoBack) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHelper.onActivityResume();
        updateHelper.showUpdateDialog();
        findViewById(R.id.update_entrance).setVisibility(updateHelper.checkShowUpdateEntrance() ? View.VISIBLE : View.GONE);
        AdsAppManager.getInstance().resume(this);
        for (AdZoneController zone : new AdZoneController[]{splash, banner}) {
            if (zone != null) {
                zone.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateHelper.onActivityPause();
        for (AdZoneController zone : new AdZoneController[]{splash, banner}) {
            if (zone != null) {
                zone.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateHelper.onActivityDestroy();
        for (AdZoneController zone : new AdZoneController[]{splash, banner}) {
            if (zone != null) {
                zone.finish();
            }
        }
    }
}

/*
 * Holds the splash activity for AppOpenManager's splash callbacks and keeps only that reference.
 */
package app.listener;

import velnetra.app.mirror.view.activity.ActSplash;
import app.openad.AppOpenManager;

public class SplashScreenListener implements AppOpenManager.SplashListener {

    public final ActSplash splash;

    public SplashScreenListener(ActSplash activity) {
        this.splash = activity;
    }

}

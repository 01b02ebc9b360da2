/*
 * Holds the ad and feature switches that RemoteSettingsFetcher parses from the remote json field
 * with Gson. Because the class has a no-argument constructor, Gson creates instances through it,
 * so each field keeps its initializer value when the JSON omits that key.
 */
package app.settings;

public class AdConfig {

    public boolean adInMenu = false;
    public boolean interstitialBeforeExit = true;
    public boolean admobEnabled = true;
    public boolean facebookEnabled = false;
    public boolean inmobiEnabled = false;
    public boolean rewardAdForMirrorFrame = false;
    public boolean rewardAdBeforeExit = false;

    public boolean userFeedbackEnabled = true;
    public boolean userRequestMirrorFrame = false;

    public boolean enableAutoSizeOfBannerInMain = true;
    public boolean enableAutoSizeOfBannerInMainFirstLaunch = true;
    public boolean enableLoadBanner3TypesInMain = true;


    public AdConfig() {}

    @Override
    public String toString() {
        // The twelve flags are listed in a grouped layout whose order differs from the field
        // order. Each %b matches the argument at the same position, so adding a flag needs a
        // placeholder and an argument in matching places.
        try {
            return
                    String.format("\nInterstitial before exit: %b\n\t- Admob: %b" +
                            "\n\t- Facebook: %b\n\t- Inmobi: %b\n" +
                            "Ad in menu: %b \n" +
                            "Reward ad for mirror frame: %b\n\t" +
                            "- Reward ad before exit: %b\n" +
                            "Function: \n\t- UserFeedback: %b\n\t- User Request mirror frame: %b\n" +
                            "Banner in main: \n\t- EnableAutoSizeOfBannerInMain: %b" +
                            "\n\t- EnableAutoSizeOfBannerInMainFirstLaunch: %b" +
                            "\n\t- EnableLoadBanner3TypesInMain: %b",
                        this.interstitialBeforeExit, this.admobEnabled, this.facebookEnabled, this.inmobiEnabled,

                        this.adInMenu,
                        this.rewardAdForMirrorFrame,
                        this.rewardAdBeforeExit,

                        this.userFeedbackEnabled,
                        this.userRequestMirrorFrame,

                        this.enableAutoSizeOfBannerInMain, this.enableAutoSizeOfBannerInMainFirstLaunch, this.enableLoadBanner3TypesInMain
                    );
        } catch (Exception e) {
            // If formatting throws, the stack trace is printed and a fixed fallback string is
            // returned instead.
            e.printStackTrace();
            return " S.O.S Loi gi ne sua mau";
        }
    }
}

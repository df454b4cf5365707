// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the SDK features that a game turns on.
package cn.uc.gamesdk.info;

public class FeatureSwitch {
    public FeatureSwitch(boolean first, boolean second) {
    }
}

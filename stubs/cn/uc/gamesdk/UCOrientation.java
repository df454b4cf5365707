// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the orientations of the SDK's screens.
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT
}

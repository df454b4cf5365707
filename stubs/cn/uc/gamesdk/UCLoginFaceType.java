// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the kinds of login UI.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}

// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the SDK's log levels.
package cn.uc.gamesdk;

public enum UCLogLevel {
    DEBUG, ERROR
}

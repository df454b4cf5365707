// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// thrown when the float button can't be made.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}

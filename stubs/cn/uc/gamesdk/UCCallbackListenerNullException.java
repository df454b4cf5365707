// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// thrown when a call is given no listener to answer.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String msg) {
        super(msg);
    }
}

// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the listener that the SDK answers with a status code and a result.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int statuscode, T result);
}

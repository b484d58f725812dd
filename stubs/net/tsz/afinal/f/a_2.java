// Replacement for aFinal's AjaxCallBack<T> (net.tsz.afinal.f.a_2 is the name the app uses): the
// callback of an HTTP request, called on the main thread.
package net.tsz.afinal.f;

public abstract class a_2<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

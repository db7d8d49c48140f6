// Stand-in for Novate's RxStringCallback (no registry serves Novate): receives the response body as text; the tag
// is the request's URL.
package com.tamic.novate.callback;

public abstract class RxStringCallback {

    public abstract void onNext(Object tag, String body);

    public abstract void onError(Object tag, com.tamic.novate.Throwable e);

    /** Called when the request is cancelled before it finished. */
    public abstract void onCancel(Object tag, com.tamic.novate.Throwable e);
}

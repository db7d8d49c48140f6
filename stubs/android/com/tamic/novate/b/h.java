// Stand-in for Novate's RxStringCallback (com.tamic.novate.b.h as the app calls it; no registry serves Novate):
// receives the response body as text. a(tag, body) = onNext; the tag is the request's URL.
package com.tamic.novate.b;

public abstract class h {

    public abstract void a(Object tag, String body);

    public abstract void onError(Object tag, com.tamic.novate.Throwable e);

    /** Called when the request is cancelled before it finished. */
    public abstract void onCancel(Object tag, com.tamic.novate.Throwable e);
}

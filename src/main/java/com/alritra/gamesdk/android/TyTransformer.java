/*
 * Gives requests a shared threading: the work is subscribed on an io thread and the results are
 * delivered on the Android main thread.
 */
package com.alritra.gamesdk.android;

import android.content.Context;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TyTransformer {
    /**
     * Requests on an io thread, answers on the main thread.
     */
    public static <T> Observable.Transformer<T, T> getJsonTransformer(Context context) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // Apply it with compose before subscribing, so that the subscriber's callbacks run
                // on the main thread.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}

package com.tools;

import android.content.Context;

import io.reactivex.Observable;

/**
 * lifeObserver is the view's lifecycle stream, so that requests end with the view; autoLoadInInit
 * runs once the presenter is created. Java, so that subclasses may pass the stream as Observable<E>
 * or Observable<E?> and the context as nullable or not, as they do.
 */
public abstract class BasePresenter<E, V extends BaseView> {

    protected final V mView;
    protected final Context mContext;
    protected final Observable<E> lifeObserver;

    public BasePresenter(V mView, Context mContext, Observable<E> lifeObserver) {
        this.mView = mView;
        this.mContext = mContext;
        this.lifeObserver = lifeObserver;
        autoLoadInInit();
    }

    public abstract void autoLoadInInit();
}

package com.business.ui.contact.presenter;

import android.content.Context;

import com.tools.BasePresenter;
import com.tools.BaseView;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.List;

import io.reactivex.Observable;

/**
 * The contacts: load them grouped under their first letters. Java, as the list goes to the view
 * read-only from the presenter and mutable in the view.
 */
public interface ContactContract {

    interface View extends BaseView {
        /** Letter headers (Character), each followed by its ContactModel rows. */
        void getAllContactSuccess(List<Object> list);
    }

    abstract class Presenter extends BasePresenter<ActivityEvent, View> {
        public Presenter(View mView, Context mContext, Observable<ActivityEvent> lifeObserver) {
            super(mView, mContext, lifeObserver);
        }

        /** Syncs the contacts from the server, then shows them. */
        public abstract void getAllContact(long mUid);

        /** Shows the contacts stored on this device, without syncing. */
        public abstract void getLocalContact(long mUid);
    }
}

/*
 * Callbacks a presenter uses to show data, an empty state or an error message.
 */
package com.tools;

public interface BaseView {

    void showData(Object data, int type);

    void showEmpty();

    void showErrMsg(String msg);
}

/*
 * Stand-in for the QQ Open SDK's result listener (a sign-in and share service that no registry
 * serves).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(Object error);

    void onCancel();
}

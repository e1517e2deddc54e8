package com.ellelix.zcgamesdk.plugin.minterface;

/** Answer of one SDK call; override what you need. */
public class ResultCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(String errMsg) {
    }

    public void onComplete() {
    }
}

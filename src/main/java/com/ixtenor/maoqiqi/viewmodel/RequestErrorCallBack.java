package com.ixtenor.maoqiqi.viewmodel;

import org.jetbrains.annotations.NotNull;

/**
 * 网络异常回调处理
 */
public interface RequestErrorCallBack {

    /**
     * 网络异常回调
     *
     * @param url url，用来查找错误是哪个接口的
     * @param e   异常
     */
    void onError(@NotNull String url, @NotNull Exception e);
}

/*
 * Callers test isSuccess first. On failure they read the error code and the nullable message,
 * while the data getter is declared non-null.
 */
package com.ixtenor.maoqiqi.viewmodel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 通用返回结构：是否成功、错误码、错误信息与数据
 */
public interface ResponseResultData<R> {

    boolean isSuccess();

    int getResponseErrorCode();

    @Nullable
    String getResponseErrorMsg();

    @NotNull
    R getResponseResultData();
}

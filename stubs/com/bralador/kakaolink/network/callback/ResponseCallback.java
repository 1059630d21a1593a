package com.bralador.kakaolink.network.callback;

import com.bralador.kakaolink.network.ErrorResult;

/**
 * Stands in for the Kakao Link SDK's response callback.
 */
public abstract class ResponseCallback<T> {

	public abstract void onFailure(ErrorResult errorResult);

	public abstract void onSuccess(T result);
}

package com.bralador.kakaolink.v2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;

/**
 * Stands in for the Kakao Link SDK's service (the SDK cannot be had here): the feed message is
 * shared as text with the KakaoTalk app through a plain send intent. Without the app the callback
 * gets a failure.
 */
public class KakaoLinkService {

	private static final String	KAKAOTALK_PACKAGE = "com.kakao.talk";
	private static final int	ERROR_NOT_INSTALLED = -777;

	private static KakaoLinkService	s_objInstance;

	public static synchronized KakaoLinkService getInstance() {
		if (s_objInstance == null)
			s_objInstance = new KakaoLinkService();
		return s_objInstance;
	}

	public void sendDefault(Context context, FeedTemplate objTemplate, ResponseCallback<KakaoLinkResponse> objCallback) {
		String strText = objTemplate.getShareText();
		Intent objIntent = new Intent(Intent.ACTION_SEND);
		objIntent.setType("text/plain");
		objIntent.putExtra(Intent.EXTRA_TEXT, strText);
		objIntent.setPackage(KAKAOTALK_PACKAGE);
		objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(objIntent);
			objCallback.onSuccess(new KakaoLinkResponse(strText));
		} catch (ActivityNotFoundException e) {
			objCallback.onFailure(new ErrorResult(ERROR_NOT_INSTALLED, "KakaoTalk is not installed"));
		}
	}
}

package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.OAuth.Dialog.AuthorizationBaseDialog;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.GoogleOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth2;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

/**
 * Social login atom: shows the image of its SNSLoginAttrib; a tap runs the click script (53) and
 * opens the sign-in page of the attribute's provider, which fills the token and profile atoms.
 */
public class SNSLogin extends Look {

	public SNSLogin() {
	}

	@Override
	protected View createControl(Context ctx) {
		mContext = ctx;
		SNSLoginAttrib objAttrib = (SNSLoginAttrib) m_pAttrib;
		ImageView wndImage = new ImageView(ctx);
		wndImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Without an image the view stays empty but can still be tapped.
		ObjectImage objImage = objAttrib.getImage(objAttrib.getGdiKey(Attrib.KEY_IMAGE));
		if (objImage != null)
			wndImage.setImageBitmap(objImage.getImage());
		setEventListener(wndImage);
		return wndImage;
	}

	@Override
	protected void onTap() {
		super.onTap();
		// A new helper on each tap, so each sign-in has its own state and tokens.
		BaseOpenAuth objAuth = createOpenAuth((SNSLoginAttrib) m_pAttrib);
		if (objAuth != null)
			new AuthorizationBaseDialog(m_objDoc.getActivityCtx(), objAuth, this).showDialog();
	}

	/** The sign-in helper of the attribute's provider, at that provider's server setting; null for a provider without one. */
	private static BaseOpenAuth createOpenAuth(SNSLoginAttrib objAttrib) {
		String strID = objAttrib.getClientID();
		String strSecret = objAttrib.getClientSecret();
		String strURL = objAttrib.getRedirectURL();
		// Kakao, Facebook and None reach default and give null, so the tap only runs the script.
		switch (objAttrib.getOAuthKind()) {
			case Naver:
				return new NaverOpenAuth(NaverOpenAuth.s_strServer, strID, strSecret, strURL);
			case Google:
				// Google alone also takes the attribute's scope.
				return new GoogleOpenAuth(GoogleOpenAuth.s_strServer, strID, strSecret, strURL, objAttrib.getScope());
			case Twitter:
				// Both Twitter helpers use TwitterService's API host, so they call the same server
				// as that service.
				return new TwitterOpenAuth(TwitterService.s_strApiHost, strID, strSecret, strURL);
			case Twitter2:
				return new TwitterOpenAuth2(TwitterService.s_strApiHost, strID, strSecret, strURL);
			default:
				return null;
		}
	}
}

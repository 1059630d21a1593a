/*
 * Runs an OAuth sign-in inside a full-screen dialog. showDialog builds a WebView, configures it
 * and loads the provider's authorization page, chosen by the helper's type, then shows it in a
 * separate translucent Dialog. When a finished page's URL starts with the helper's redirect URL,
 * its query is parsed for a code or verifier, a state and an error description; the helper trades
 * the code for an access token, profile values go into Input atoms, and the token goes to an
 * output atom. Results reach the form as script success or failure events, and then the dialog is
 * dismissed. The helper object is shared state: it holds the token and error description that
 * sendFailed and showDialog read.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.BaseOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.GoogleOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.TwitterOpenAuth2;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.library.StringLib;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Dialog
 * - WebView를 생성하여 외부 OAuth 인증 페이지를 띄우고 Redirection URL화 일치하는 경우 파싱을 수행하는 역할의 Dialog
 */
public class AuthorizationBaseDialog extends Dialog {
    private Context m_objContext;           ///< Context
    private Atom m_objAtom;                 ///< Dialog를 생성한 Atom
    private LightJDoc m_objDoc;             ///< Dialog를 생성한 LightJDoc
    /**
     * Drives the whole flow: it builds the authorization URL, exchanges the code, and carries the
     * token and error description between the page callbacks and sendFailed.
     */
    private BaseOpenAuth baseOpenAuth;      ///< Open인증에 필요한 기본 정보들
    /**
     * The window actually shown and dismissed; null until createAuthDialog runs.
     */
    public Dialog m_dialog;                 ///< 띄워질 Dialog
    private WebView m_webView;              ///< OAuth를 위한 외부 Authorization 페이지를 로딩할 WebView
    /**
     * Only read and written through getopenAuth/setopenAuth; the sign-in flow works on
     * baseOpenAuth.
     */
    private BaseOpenAuth m_openAuth;

    /**
     * objAtom must be non-null, since its document is read at once; the success path later casts
     * its attribute to SNSLoginAttrib.
     */
    public AuthorizationBaseDialog(Context context, BaseOpenAuth openAuth, Atom objAtom)
    {
        super(context);
        this.m_objContext = context;
        this.m_objAtom = objAtom;
        this.m_objDoc = objAtom.getDocument();
        this.baseOpenAuth = openAuth;
    }

    /**
     * Dialog 생성
     * - WebView를 초기화 함
     */
    private void initAuthDialog()
    {
        m_webView = new WebView(m_objContext);
        initWebView();
    }

    /**
     * WebView 초기화
     */
    protected void initWebView()
    {
        m_webView.setWebViewClient(new WebViewClient()
        {
            // Every branch returns true, so the WebView never follows a link by itself; any URL
            // containing "mbiz", in any letter case, is therefore not opened at all.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // url이 변경되는 시점에 이 함수가 호출되는데, 웹뷰 내부에서
                // 다른 링크로 이동하거나 url을 변경하면 이 함수 내부에서 변경된 url을 다시 view.loadUrl로 걸어주고
                // true return 해주면, 변경된 url도 위에서 설정해준 동작을 그대로 적용하게된다.
                // 여기서 구현하지 않고, view.loadUrl로 걸어주지 않으면 그냥 그대로 변경이 적용된다.
                // false면, 단순히 view.loadUrl이 호출되지 않았을 뿐이지 바꾼 url이 적용되긴 적용된다.

                if(url.toLowerCase().contains("mbiz")){
                    // url변경은 적용해주지 않고 pass 해준다
                }else{
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 인증 코드가 로그에 남지 않도록 쿼리 부분은 제외
                Log.e("AuthBaseDialog", url.split("\\?")[0]);

                try
                {
                    // Only a URL that begins with the redirect URL is handled. For example, with
                    // redirect R, the URL "R?code=abc&state=s" matches, while the provider's own
                    // pages do not and are left alone.
                    if (url.indexOf(baseOpenAuth.getRedirectURL()) == 0)
                    {
                        java.net.URL Url = new java.net.URL(url);

                        // 코드 값, 에러, 에러 설명 가져오기
                        Map<String, String> mapParams = splitQuery(Url);
                        String accessCode = "";
                        String state = "";
                        String errorDesc = "";
                        try {
                            // "code" wins over "oauth_verifier" when both are present; falling
                            // back to "" means the later isEmpty checks never meet null.
                            accessCode = mapParams.get("code");
                            if (accessCode == null)
                                accessCode = mapParams.get("oauth_verifier"); // OAuth 1.0a (Twitter)
                            if (accessCode == null)
                                accessCode = "";
                        }
                        catch (Exception e)
                        {
                            accessCode = "";
                        }
                        try {
                            state = mapParams.get("state");
                            if (state == null)
                                state = "";
                        }
                        catch (Exception e)
                        {
                            state = "";
                        }
                        try {
                            errorDesc = mapParams.get("error_description");
                            if (errorDesc == null)
                                errorDesc = "";
                        }
                        catch (Exception e)
                        {

                        }

                        // 코드 값을 가져오는데 성공한 경우
                        boolean blnAccess = false;
                        // A code or verifier is needed before any token request; with none, only
                        // the provider's error_description is kept for the failure event.
                        if ((baseOpenAuth != null) && (!accessCode.isEmpty()))
                        {
                            String AccessToken = "";
                            // A Naver helper gets both code and state, but a Naver redirect
                            // without state falls to the one-argument call. TwitterOpenAuth2 is
                            // called with neither value.
                            if ((baseOpenAuth instanceof com.bralador.pqbos.topsmartatom.OAuth.Helper.NaverOpenAuth) && (!state.isEmpty()))
                                AccessToken = baseOpenAuth.GetAccessToken(accessCode, state);
                            else if(baseOpenAuth instanceof TwitterOpenAuth2)
                                AccessToken = baseOpenAuth.GetAccessToken();
                            else
                                AccessToken = baseOpenAuth.GetAccessToken(accessCode);

                            // An empty token leaves blnAccess false, so the failure path below
                            // runs, though the "OAUTH" event just below still fires with the empty
                            // token.
                            if (!AccessToken.isEmpty())
                            {
                                baseOpenAuth.setAccessToken(AccessToken);
                                blnAccess = true;
                            }

                            // "OAUTH" 이벤트 전달
                            String[] strArg = { "OAUTH", AccessToken };
                            // The after-action runs only when the action does not return -1; the
                            // same pair is used for the success and failure events.
                            if (-1 != m_objDoc.executeScriptAction(-1, 96, strArg, true))
                            {
                                m_objDoc.executeScriptAfterAction(-1, 96, strArg);
                            }
                        }
                        // 코드 값 가져오는 게 실패한 경우
                        else
                        {
                            if((baseOpenAuth != null) && (!errorDesc.isEmpty()))
                                baseOpenAuth.setErrorDescription(errorDesc);
                        }

                        // 상황에 맞는 이벤트 전달
                        if (blnAccess)
                        {
                            // Captures the token once, so the success event gets the same value
                            // that was stored in the output atom.
                            String[] strArg = { baseOpenAuth.getAccessToken() };
                            // 로그인 정보 처리
                            SNSLoginAttrib attrib = (SNSLoginAttrib)m_objAtom.getAttrib();
                            String clientId = attrib.getClientID();
                            String clientSecret = attrib.getClientSecret();
                            attrib.getRedirectURL();
                            // Client ID and secret come from the atom's SNSLoginAttrib; a null
                            // profile list skips the Input updates, and the sign-in still counts
                            // as a success.
                            ArrayList<String> arrValue = baseOpenAuth.GetProfileValues(clientId, clientSecret, baseOpenAuth.getAccessToken());
                            if (arrValue != null)
                                SetProfileValues(arrValue);

                            // access token을 출력 Atom에 저장
                            try {
                                // The output atom is found by the variable name in getOutputValue.
                                // If no atom matches and the name is empty, the local catch only
                                // logs; a non-empty name with no match is passed over silently. In
                                // both cases the success event still fires.
                                Atom objAtom = m_objDoc.getAtomByVarName(((SNSLoginAttrib) m_objAtom.getAttrib()).getOutputValue());
                                if (objAtom != null) {
                                    objAtom.setValue(baseOpenAuth.getAccessToken());
                                } else {
                                    if(StringLib.isEmpty(((SNSLoginAttrib) m_objAtom.getAttrib()).getOutputValue())) {
                                        throw new Exception("No Atom");
                                    }
                                }
                            }catch (Exception e){
                                Log.e("AuthBaseDialog", "Failed to Set Output Token");
                            }

                            // "성공" 이벤트 전달
                            if (-1 != m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_SUCESSED, strArg, true))
                            {
                                m_objDoc.executeScriptAfterAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_SUCESSED, strArg);
                            }
                        }
                        else
                        {
                            // sendFailed sends whatever description the helper holds, which is the
                            // provider's error_description when the redirect carried one.
                            sendFailed();
                        }

                        // 띄운 Dialog 닫기
                        if (m_dialog != null && m_dialog.isShowing())
                            m_dialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the handling above, such as a malformed URL or a query that
                    // cannot be split, ends as a failure event with a fixed description, and the
                    // dialog is closed.
                    e.printStackTrace();
                    baseOpenAuth.setErrorDescription("Error on Setting Map");
                    sendFailed();
                    if (m_dialog != null && m_dialog.isShowing())
                        m_dialog.dismiss();
                }
            }
        });

        m_webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result)
            {
                // The page's alert text is shown as a short Toast, and the default handling from
                // super is still returned.
                Toast.makeText(m_objContext, message, Toast.LENGTH_SHORT).show();
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url,
                                       String message, final JsResult result)
            {
                // A page confirm is shown as a native dialog; OK resolves the JavaScript confirm
                // as true, Cancel as false.
                AlertDialog dlgAlert = new AlertDialog.Builder(view.getContext())
                        .setTitle("Confirm")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        result.confirm();
                                    }
                                }).setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog,
                                                        int which)
                                    {
                                        result.cancel();
                                    }
                                }).create();
                dlgAlert.show();

                return false;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result)
            {
                return false;
            }
        });
        // The WebView takes focus on the first press, and returning false lets the same touch go
        // on to the WebView's own handling.
        m_webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if (!touchedView.hasFocus())
                        touchedView.requestFocus();
                }

                return false;
            }
        });
        // JavaScript and DOM storage are turned on for the provider's page; overview mode with a
        // wide viewport fits the page to the screen, and zoom is allowed.
        WebSettings wSetting = m_webView.getSettings();
        wSetting.setJavaScriptEnabled(true);
        wSetting.setLoadsImagesAutomatically(true);
        wSetting.setSupportZoom(true);
        wSetting.setPluginState(WebSettings.PluginState.ON);
        wSetting.setBuiltInZoomControls(true);
        wSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        wSetting.setAllowFileAccess(true);
        wSetting.setLoadsImagesAutomatically(true);
        wSetting.setDomStorageEnabled(true);
        wSetting.setLoadWithOverviewMode(true);
        wSetting.setUseWideViewPort(true);
        wSetting.setSavePassword(false);

        // The authorization URL depends on the helper type; with no helper nothing loads, and the
        // dialog would show an empty WebView.
        if (baseOpenAuth != null)
        {
            String authUrl;
            if (baseOpenAuth instanceof TwitterOpenAuth)
            {
                String url = baseOpenAuth.GetAuthorizationURL();
                // The string from GetAuthorizationURL is sent to the API host's
                // /oauth/request_token path as a form-encoded POST, and the response goes to the
                // Twitter overload to build the page URL.
                authUrl = ((TwitterOpenAuth) baseOpenAuth).GetAuthorizationURL(HttpLib.executeHttpPostAction(TwitterService.s_strApiHost + "/oauth/request_token", url, "", "application/x-www-form-urlencoded;charset=utf-8", null, false));
                // An empty URL sends the failure event and loads no page.
                if (authUrl.isEmpty())
                    sendFailed();
                else
                    m_webView.loadUrl(authUrl);

                m_webView.setFocusable(true);
            }
            else if (baseOpenAuth instanceof GoogleOpenAuth)
            {
                authUrl = baseOpenAuth.GetAuthorizationURL();
                WebSettings webSettings = m_webView.getSettings();
                // The Google page is requested with a fixed desktop browser user-agent string
                // instead of the WebView's default.
                webSettings.setUserAgentString("'Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36'");
                m_webView.loadUrl(authUrl);

                m_webView.setFocusable(true);
            }
            else
            {
                authUrl = baseOpenAuth.GetAuthorizationURL();
                m_webView.loadUrl(authUrl);

                m_webView.setFocusable(true);
            }
        }
    }

    /** Tells the form the sign-in failed (event 1532), with the reason. */
    private void sendFailed()
    {
        // Reports against the creating atom's script index, unlike the "OAUTH" event, which uses
        // -1.
        String[] strArg = { baseOpenAuth.getErrorDescription() };
        if (-1 != m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_FAILED, strArg, true))
        {
            m_objDoc.executeScriptAfterAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_FAILED, strArg);
        }
    }

    // Dialog 설정 수행
    // - 크기 설정 및 Bound 설정 (ContentView로 WebView 설정 포함)
    private void createAuthDialog()
    {
        // The window shown is a new Dialog on the document's activity context, not this object, so
        // dismissing m_dialog is what closes the sign-in.
        m_dialog = new Dialog(m_objDoc.getActivityCtx(), R.style.Theme_Translucent);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes before widening them to full screen, centered;
        // getWindow returning null would throw here.
        lp.copyFrom(Objects.requireNonNull(m_dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        m_dialog.getWindow().setAttributes(lp);

        // The no-title feature has to be requested before setContentView adds the WebView, or
        // Android rejects it.
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_dialog.setContentView(m_webView);

        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window){
                m_dialog.dismiss();
            }
        });

        m_dialog.show();
    }

    /**
     * Dialog 출력
     */
    public void showDialog() {
        // The WebView is built and its page load started before the window exists, so the Twitter
        // branch may already have sent a failure by the time the check below runs.
        initAuthDialog();
        if (baseOpenAuth.getErrorDescription().isEmpty()) // a sign-in that failed before its page has told the form
            createAuthDialog();
    }

    /**
     * Callback URL 파싱 함수
     * @param objURL 파싱할 Callback URL
     * @return Key-Value가 추가된 Map객체
     */
    private static Map<String, String> splitQuery(java.net.URL objURL) throws UnsupportedEncodingException
    {
        // LinkedHashMap keeps the query's order; a repeated key keeps its last value.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = objURL.getQuery();
        // Each pair is split at its first "=" and both halves are URL-decoded as UTF-8. For
        // example, "code=a%20b&state=x=y" yields code "a b" and state "x=y".
        String[] pairs = query.split("&");
        for (String pair : pairs)
        {
            int idx = pair.indexOf("=");
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }

        return query_pairs;
    }

    //Getter & Setter
    public BaseOpenAuth getopenAuth() {
        return m_openAuth;
    }
    public void setopenAuth(BaseOpenAuth _openauth) {
        this.m_openAuth = _openauth;
    }
    /**
     * Null until showDialog has created the window.
     */
    public Dialog getDialog(){ return m_dialog; }

    /**
     * SetProfileValue
     * - OAuth 로그인 결과로 받아온 정보를 Input에 적용시켜주는 함수
     */
    private void SetProfileValues(ArrayList<String> arrValues)
    {
        Attrib objAttrib = m_objAtom.getAttrib();
        if (objAttrib != null)
        {
            SNSLoginAttrib attrib = (SNSLoginAttrib)objAttrib;
            // The profile list is read by position: 0 ID, 1 name, 2 nickname, 3 e-mail, 4 image
            // URL.
            String[] strVars = { attrib.getProfileID(), attrib.getProfileName(), attrib.getProfileNickname(), attrib.getProfileEMail(), attrib.getProfileImageURL() };
            String strVar;
            int nIdx = 0;
            for (int i = 0; i < strVars.length; i++)
            {
                Atom objAtom;
                strVar = strVars[i];
                objAtom = m_objDoc.getAtomByVarName(strVar);
                if ((objAtom != null) && (objAtom instanceof Input))
                    objAtom.setValue(arrValues.get(nIdx));
                // The index advances even when no Input atom matches, so the positions stay
                // aligned. For example, if the nickname variable names no Input, item 2 is skipped
                // and the e-mail Input still gets item 3.
                nIdx++;
            }
        }
    }
}

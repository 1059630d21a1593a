/*
 * Holds a social-login control's settings: the OAuth provider, client ID and secret, redirect URL,
 * display type, result item, profile fields, scope and an image key. The constructor sets
 * defaults, with Naver as provider, and serialize replaces them only when loading from an archive.
 * Loading turns the stored provider number into a name through getOauthStringValue and then into
 * an OAuthKind constant. The image key is exposed as GDI slot 3 and other slots go to LookAttrib.
 * Alignment, title, line alignment and font key are fixed overrides rather than stored values.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqbos.topsmartatom.OAuth.Helper.OAuthKind;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SNSLoginAttrib extends LookAttrib {

    public SNSLoginAttrib() {

        m_nOAuthKind            = OAuthKind.Naver;
        m_strClientID           = "";
        m_strClientSecret       = "";
        m_strRedirectURL        = "";
        m_nDisplayType          = 0;
        m_strOutputValue        = "";

        m_strProfileID          = "";
        m_strProfileName        = "";
        m_strProfileNickname    = "";
        m_strProfileEMail       = "";
        m_strProfileImageURL    = "";

        // The doubled backslashes make this a Java string holding literal backslash-r and
        // backslash-n characters, not a carriage return and line feed.
        m_strScope = "openid\\r\\nprofile";

        m_strDummy2             = "";
        m_strDummy3             = "";
        m_strDummy4             = "";
        m_strDummy5             = "";
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if(!ar.isStored()) {
            int __version = ar.getVersion("__SNSLoginAttrib");
            // The stored int becomes a name and then an enum constant, for example 2 → "Google" →
            // OAuthKind.Google. An index outside 0 to 5 yields "None", and valueOf throws
            // IllegalArgumentException if OAuthKind has no constant of that name.
            m_nOAuthKind = OAuthKind.valueOf(getOauthStringValue(ar.toInt()));

            // Every string below is read in sequence, so this order must stay the same as the
            // archive's field order.
            m_strClientID = ar.toStringX();
            m_strClientSecret = ar.toStringX();
            m_strRedirectURL = ar.toStringX();
            m_nDisplayType = ar.toInt();
            m_strOutputValue = ar.toStringX();

            m_strProfileID = ar.toStringX();
            m_strProfileName = ar.toStringX();
            m_strProfileNickname = ar.toStringX();
            m_strProfileEMail = ar.toStringX();
            m_strProfileImageURL = ar.toStringX();

            m_strScope = ar.toStringX();

            // Only version 100 and later store the image key. Older archives leave it at the int
            // default of 0.
            if(100<=__version) {
                m_nImageKey = ar.toInt();
            }

            // These four strings are read whatever the version, after the optional image key, so
            // they keep the read position aligned for the rest of the archive.
            m_strDummy2 = ar.toStringX();
            m_strDummy3 = ar.toStringX();
            m_strDummy4 = ar.toStringX();
            m_strDummy5 = ar.toStringX();
        }
    }

    public OAuthKind getOAuthKind() {
        return m_nOAuthKind;
    }
    public void setOAuthKind(OAuthKind nOAuthKind) {
        m_nOAuthKind = nOAuthKind;
    }

    public String getClientID() {
        return m_strClientID;
    }
    public void setM_strClientID(String strID) {
        m_strClientID = strID;
    }

    public String getClientSecret() {
        return m_strClientSecret;
    }
    public void setM_strClientSecret(String strSecret) {
        m_strClientSecret = strSecret;
    }

    public String getRedirectURL() {
        return m_strRedirectURL;
    }
    public void setM_strRedirectURL(String strURL) {
        m_strRedirectURL = strURL;
    }

    public int getDisplayType() {
        return m_nDisplayType;
    }
    public void setDisplayType(int nType) {
        m_nDisplayType = nType;
    }

    public String getOutputValue() {
        return m_strOutputValue;
    }
    public void setOutputValue(String strVal) {
        m_strOutputValue = strVal;
    }

    public String getProfileID() {
        return m_strProfileID;
    }

    public String getProfileName() {
        return m_strProfileName;
    }

    public String getProfileNickname() {
        return m_strProfileNickname;
    }

    public String getProfileEMail() {
        return m_strProfileEMail;
    }

    public String getProfileImageURL() {
        return m_strProfileImageURL;
    }

    public String getScope() {
        return m_strScope;
    }

    /**
     * Slot 3 is this control's image key. Every other slot is answered by the parent attribute.
     */
    public int getGdiKey(int nIndex) {
        if(3==nIndex) {
            return m_nImageKey;
        }

        return(super.getGdiKey(nIndex));
    }

    /**
     * Returns true when slot 3 is stored here. For other slots it returns whatever the parent's
     * setGDIKey reports.
     */
    public boolean  setGDIKey(int nIndex, int nKey) {
        if(3==nIndex) {
            m_nImageKey = nKey;
            return(true);
        }

        return(super.setGDIKey(nIndex, nKey));
    }


    /**
     * The look attributes are pinned for this control: alignment 0, no title, line alignment 0 and
     * font key 0.
     */
    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int    getLineAlign() {
        return(0);
    }

    @Override
    public int getFontKey() {
        return 0;
    }


    private OAuthKind           m_nOAuthKind; // OAuth 종류 0:네이버, 1:카카오, 2:구글, 3:페이스북, 4,5:트위터
    private String              m_strClientID; // ClientID
    private String              m_strClientSecret; // ClientSecret
    private String              m_strRedirectURL; // Redirect URL
    private int                 m_nDisplayType;
    private String              m_strOutputValue; // 결과값 항목

    /**
     * Image key for GDI slot 3, loaded only from version-100 archives.
     */
    protected int                m_nImageKey;

    protected String            m_strProfileID;
    protected String            m_strProfileName;
    protected String            m_strProfileNickname;
    protected String            m_strProfileEMail;
    protected String            m_strProfileImageURL;
    private String              m_strScope; // 항목

    private String              m_strDummy2;
    private String              m_strDummy3;
    private String              m_strDummy4;
    private String              m_strDummy5;
    /**
     * Maps the archived provider number to an OAuthKind constant name, for example 4 → "Twitter"
     * and 5 → "Twitter2". Any unlisted number, such as -1 or 6, gives "None".
     */
    public String getOauthStringValue(int nIndex) {
        String strBuf = "None";
        switch(nIndex) {
            case 5:
                strBuf = "Twitter2";
                break;
            case 4:
                strBuf = "Twitter";
                break;
            case 3:
                strBuf = "Facebook";
                break;
            case 2:
                strBuf = "Google";
                break;
            case 1:
                strBuf = "Kakao";
                break;
            case 0:
                strBuf = "Naver";
                break;
        }

        return strBuf;
    }

}

/*
 * Builds the request URL for a license service call and decodes the server's encrypted XML
 * replies. The protected m_licenseMethod, NONE by default, supplies the service name that
 * getServiceURL encrypts, URL-encodes and appends as a ServiceName query parameter to one of two
 * server URLs. Replies are AES-decrypted and parsed as XML, then either converted into a data
 * table when the status reports success, or read for their message text. Exceptions are printed
 * and swallowed, so callers get null or an empty string instead.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.lib.library.XmlLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.define.XMLLicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqbos.library.AES128Cipher;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BaseService {
    protected LicenseMethod m_licenseMethod = LicenseMethod.NONE;


    protected String getServiceURL() {
        String url = null;

        try {
            // URL-encoding is applied after encryption so the ciphertext survives intact as a
            // query value.
            String encServiceName = AES128Cipher.AES_Encrypt( m_licenseMethod.toString() );
            encServiceName = URLEncoder.encode( encServiceName, "UTF-8" );

            // An empty code or "0" selects ServerURL; any other code, such as "1", selects
            // ServerURLJP.
            if( LicenseDefine.countryCode.isEmpty() || LicenseDefine.countryCode.equals( "0" ) ) {
                url = String.format("%s?ServiceName=%s", LicenseDefine.ServerURL, encServiceName);
            }
            else {
                url = String.format( "%s?ServiceName=%s", LicenseDefine.ServerURLJP, encServiceName );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null if encryption or encoding throws.
        return url;
    }

    /**
     * Returns null on non-success status, missing DataTable node, unloadable document or any
     * exception.
     */
    public JBinDataTable responseParser(String result) {
        String decryptXML = null;
        Node rootNode = null;
        String status = null;
        JBinDataTable binTable = null;

        try {
            decryptXML = AES128Cipher.AES_Decrypt( result );
            Document doc = XmlLib.loadXmlDocument( decryptXML );

            if (doc != null) {
                status =  XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Status.toString());
                // Accepts both spellings, ignoring case; a missing status that yields null would
                // throw here and end in a null result.
                if (status.equalsIgnoreCase("Sucess") || status.equalsIgnoreCase("Success")) {
                    rootNode = XmlLib.selectSingleNode(doc, XMLLicenseDefine.DataTable.toString());
                    if (rootNode != null) {
                        binTable = JBinDataTableHelper.getDataTable( rootNode );
                    }
                } else {
                    // The failure message is handed to LicenseService so it can be reported, while
                    // this method still returns null.
                    LicenseService.setDescription( XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Message.toString()) );
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return binTable;
    }

    /**
     * Returns the Message node text, or "" if decryption or parsing throws or no document loads.
     */
    public String responseValue(String result) {
        String decryptXML = null;
        String value = "";

        try {
            decryptXML = AES128Cipher.AES_Decrypt( result );
            Document doc = XmlLib.loadXmlDocument( decryptXML );

            if (doc != null) {
                value =  XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Message.toString());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }
}

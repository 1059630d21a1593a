/*
 * Signs OAuth 1.0 requests with HMAC-SHA1 and sends them, either as a plain GET or POST with the
 * signed parameters in the query or form body, or as a multipart upload that carries an
 * Authorization header. Each request first calls _signParameters, which collects the oauth_*
 * values and the caller's parameters and passes them through _generateSignature and
 * _generateSignatureBase. Along the way the normalized URL and the sorted, encoded parameter
 * string are stored in two instance fields, which request() and getSignedParameters then read
 * back. Each signing overwrites those fields, so they describe only the latest request made on
 * this instance. The nonce and timestamp are also written into the consumer's OAuth config, where
 * getAuthorization reads them when it builds the header. Multipart bodies come from a
 * StructDataObject's send list, in which values starting with '#' are resolved to atoms of the
 * service's document.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OAuth;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.StructDataMgr.StructDataService;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Every percent-encoding step here goes through urlEncode, and the parameter string through
 * _normalizeRequestParameters, both inherited from OAuthBase.
 */
public class OAuthRequest extends OAuthBase {

	/**
	 * Set by _generateSignatureBase during signing and read afterwards by request() and
	 * getSignedParameters(); both are empty until the first signing.
	 */
	private String normalizedUrl = "";
	private String normalizedRequestParameters = "";
	/**
	 * Supplies the consumer key, consumer secret, signature method and version, and receives each
	 * new nonce and timestamp; with the no-argument constructor it stays null, and then signing
	 * cannot run.
	 */
	private OAuthConsumer _consumer;

	public OAuthRequest(){}
	public OAuthRequest(OAuthConsumer consumer){
		this._consumer = consumer;
	}
	
    private String _generateNonce() {
    	SecureRandom rand = new SecureRandom();
        // Masking with Long.MAX_VALUE clears the sign bit, so the nonce is a non-negative decimal
        // of at most 19 digits; for example, a random -5 becomes 9223372036854775803.
        long generatedNumber = rand.nextLong() & Long.MAX_VALUE;

        String nonce = String.format("%d", generatedNumber);
        // Stored so that getAuthorization puts the same nonce in the header that went into the
        // signature.
        _consumer.getOAuthConfig().setOauthNonce(nonce);

        return nonce;
    }
	
    private String _generateTimestamp() {

        Calendar tt = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getTimeInMillis does not depend on the calendar's zone, and integer division truncates
        // to whole seconds: 5999 ms gives "5".
        long t = tt.getTimeInMillis() / 1000;
        String ts = String.format("%d", t);
        _consumer.getOAuthConfig().setOauthTimestamp(ts);

        return ts;
    }
    
    private String _generateSignatureBase(String url, String method, ArrayList<QueryParameter> queryParameters, String consumerSecret) {
    	URL u = null;
    	try {
			// A malformed URL only prints a stack trace and leaves u null, so u.getProtocol below
			// throws; _generateSignature catches that and returns an empty signature.
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

        normalizedUrl = "";
        normalizedRequestParameters = "";

        // Sorts the passed list in place by name and then by value, which fixes the order used
        // both for the signature base and later for the GET query and the POST body.
        Collections.sort(queryParameters,new QueryParameterComparer());

        // Only scheme, host, a port other than the scheme's default and path are kept; query and
        // fragment are dropped from the signed URL, so query values must be passed as parameters.
        normalizedUrl = String.format("%s://%s", u.getProtocol(), u.getPort() == -1 || u.getPort() == u.getDefaultPort() ? u.getHost() : u.getHost() + ":" + u.getPort());
        // With port 8080 the host becomes host:8080, while https on 443, or no explicit port,
        // keeps the bare host.
        normalizedUrl += u.getPath();

        normalizedRequestParameters = _normalizeRequestParameters(queryParameters);

        StringBuilder signatureBase = new StringBuilder();
        // The method goes in exactly as given; request() upper-cases it before signing, so the
        // signed method matches the one sent.
        signatureBase.append(String.format("%s&", method));
        signatureBase.append(String.format("%s&", urlEncode(normalizedUrl)));
        signatureBase.append(String.format("%s", urlEncode(normalizedRequestParameters)));

        return signatureBase.toString();
    }

    private String _generateSignatureUsingHash(String signatureBase, Mac hash) {
        try {
            // The MAC runs over the UTF-8 bytes of the base string; any failure is logged and
            // yields an empty signature.
            byte[] hashBytes = hash.doFinal(signatureBase.getBytes("UTF8"));
            byte[] encoded = Base64.encodeBase64(hashBytes);
            return new String(encoded);
         }
         catch (Exception e) {
        	 Log.e("OAuth",e.getMessage());
         	 return "";
         }
    }
    
    private String _generateSignature(String url, String method, ArrayList<QueryParameter> queryParameters, String oauthSignatureMethod, String consumerSecret, String oAuthTokenSecret) {
        // Only HMAC-SHA1 produces a signature; any other method name, like any exception below,
        // returns an empty string.
        if(oauthSignatureMethod == "HMAC-SHA1"){

	        try{
	        	 String signatureBase = _generateSignatureBase(url, method, queryParameters, consumerSecret);
	        	 Mac mac = Mac.getInstance("HmacSHA1");
	
	        	 StringBuilder signingKey = new StringBuilder();
	        	 // The key is the encoded consumer secret, then '&', then the encoded token
	        	 // secret; the '&' stays even without a token secret, so consumer secret "cs"
	        	 // alone gives the key "cs&".
	        	 signingKey.append(String.format("%s&", urlEncode(consumerSecret)));
	        	 String s = oAuthTokenSecret;
	        	 String oauthTokenSecret = StringLib.isEmpty(s) ? "" : urlEncode(oAuthTokenSecret);
	        	 signingKey.append(oauthTokenSecret);
	
	        	 SecretKeySpec key = new SecretKeySpec(signingKey.toString().getBytes(), mac.getAlgorithm());
	        	 mac.init(key);
	        	 
	        	 return _generateSignatureUsingHash(signatureBase, mac);
	        }
	        catch (Exception e) {
	        	Log.e("OAuth",e.getMessage());
	        	 return "";
	        }

        }

        return "";
    }

    public String request(String url, String method, String oauthToken, String oAuthTokenSecret, ArrayList<QueryParameter> queryParameters) {
    	// Passing no StructDataObject selects the plain GET/POST path of the full overload.
    	return request(url, method, oauthToken, oAuthTokenSecret, queryParameters, null, null);
    }
    /**
     * Returns the response body, or an empty string if sending fails, with the error logged;
     * exceptions from upper-casing or signing happen before the try and are not caught here.
     */
    public String request(String url, String method, String oauthToken, String oAuthTokenSecret, ArrayList<QueryParameter> queryParameters, StructDataService structDataService, StructDataObject structDataObject){
    	
        // Upper-casing must come before signing, because the method is part of the signature base
        // and is compared below against "GET" and "POST".
        method = method.toUpperCase();
        
        String rc = "";

        String signature = _signParameters(url, method, oauthToken, oAuthTokenSecret, queryParameters);

    	try{

            String szNewUrl = "";
            if(method.equals("GET")) {
            	// Reuses the already-encoded, sorted parameter string from signing.
            	szNewUrl = this.normalizedUrl + "?" + this.normalizedRequestParameters + "&oauth_signature=" + urlEncode(signature);
            }
            else{
                // For any other method the URL has no query; any query in the caller's url was
                // dropped during normalization.
                szNewUrl = this.normalizedUrl;
            }

            // Without an upload object the signature travels in the URL or the form body; with
            // one, it goes in the Authorization header that uploadImageFile builds.
            if(structDataObject == null){
	
	            URL url1 = null;
		    	url1 = new URL(szNewUrl);
		    	
	        	HttpURLConnection connection= (HttpURLConnection) url1.openConnection();
	        	connection.setUseCaches(false);
	
	            if (method.equals("POST"))
	            {
	                // The POST body is the same string a GET would carry as its query, and
	                // Content-Length counts its UTF-8 bytes.
	                String strData = this.normalizedRequestParameters + "&oauth_signature=" + urlEncode(signature);
	            	byte[] postData    = strData.getBytes( "UTF8" );
	
	            	connection.setDoOutput( true );
	            	connection.setRequestMethod( "POST" );
	            	connection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
	            	connection.setRequestProperty( "Content-Length", Integer.toString( postData.length ));
	            	OutputStream outputPost = connection.getOutputStream();
	            	outputPost.write(postData);
	            	outputPost.close();
	            }
	            else{
	            	connection.setRequestMethod("GET");
	            	connection.connect();
	            }
	
            	BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            String line;
	
	            // readLine strips line terminators, so a body of several lines comes back joined
	            // without them.
	            while((line=in.readLine()) != null)
	            {
	                rc += line;
	            }
	            in.close();
	            
            }
            else{

            	rc = uploadImageFile(szNewUrl, signature, structDataService, structDataObject);
            }

        }
        catch (Exception e)
        {
        	// Only logged: rc keeps whatever lines were read before the failure, or stays empty.
        	Log.e("OAuth",e.getMessage());
        }

        return rc;
    }
	
    /** The query or form body request() sends, signed as it signs, without sending it. */
    public String getSignedParameters(String url, String method, String oauthToken, String oAuthTokenSecret, ArrayList<QueryParameter> queryParameters) {
        String signature = _signParameters(url, method.toUpperCase(), oauthToken, oAuthTokenSecret, queryParameters);
        // Reads the fields that the signing just set; because every call makes a new nonce and
        // timestamp, two calls return different strings.
        return this.normalizedRequestParameters + "&oauth_signature=" + urlEncode(signature);
    }

    /** Adds the oauth_* parameters to queryParameters and signs them all; the signature. */
    private String _signParameters(String url, String method, String oauthToken, String oAuthTokenSecret, ArrayList<QueryParameter> queryParameters) {
        // Cleared first so that a failed signing leaves nothing from an earlier request in these
        // fields.
        normalizedUrl = "";
        normalizedRequestParameters = "";

        ArrayList<QueryParameter> parameters = new ArrayList<QueryParameter>();
        // The caller's parameters are appended after the oauth_* ones; their order here does not
        // matter, since _generateSignatureBase sorts the list.
        parameters.add(new QueryParameter("oauth_consumer_key", _consumer.getOAuthConfig().getConsumerKey()));
        parameters.add(new QueryParameter("oauth_nonce", _generateNonce()));
        parameters.add(new QueryParameter("oauth_timestamp", _generateTimestamp()));
        parameters.add(new QueryParameter("oauth_signature_method", _consumer.getOAuthConfig().getOauthSignatureMethod()));
        parameters.add(new QueryParameter("oauth_version", _consumer.getOAuthConfig().getOauthVersion()));
        String s = oauthToken;
        // oauth_token is signed only when the token is non-null and non-empty; the token secret is
        // never a parameter and enters only the signing key.
        if ( s != null && s != "" && s.length() > 0){
            parameters.add(new QueryParameter("oauth_token", oauthToken));
        }	        	        
        String sSecret = oAuthTokenSecret;
        if (sSecret != null && sSecret != "" && sSecret.length() > 0){
        }            

        if(queryParameters != null){
	        for(QueryParameter p : queryParameters){
	        	parameters.add(p);
	        }
        }

        // The signature method and consumer secret come from the config, so changing the config
        // changes how every later request is signed.
        String signature = _generateSignature(url, method, parameters, _consumer.getOAuthConfig().getOauthSignatureMethod(), _consumer.getOAuthConfig().getConsumerSecret(), oAuthTokenSecret);
        parameters.add(new QueryParameter("oauth_signature", signature));
        return signature;
    }

    protected String getAuthorization(String signature){
    	// Every value except the signature is read from the consumer config, so this must run
    	// after a signing has stored the nonce and timestamp. The token also comes from the
    	// config, not from request()'s oauthToken argument, and oauth_token appears in the header
    	// even when it is empty.
    	String szAuthorization= String.format("OAuth oauth_consumer_key=\"%s\", oauth_nonce=\"%s\", oauth_signature=\"%s\", oauth_signature_method=\"%s\", oauth_timestamp=\"%s\", oauth_token=\"%s\", oauth_version=\"%s\"",
    			URLEncoder.encode(_consumer.getOAuthConfig().getConsumerKey()), 
    			URLEncoder.encode(_consumer.getOAuthConfig().getOauthNonce()), 
    			URLEncoder.encode(signature), 
    			URLEncoder.encode(_consumer.getOAuthConfig().getOauthSignatureMethod()), 
    			URLEncoder.encode(_consumer.getOAuthConfig().getOauthTimestamp()), 
    			URLEncoder.encode(_consumer.getOAuthConfig().getOauthToken()), 
    			URLEncoder.encode(_consumer.getOAuthConfig().getOauthVersion()));    	
    	return szAuthorization;
    }
    /**
     * Returns the response body only when the status is HTTP 200, and an empty string for other
     * statuses or on an IOException, which is printed.
     */
    protected String uploadImageFile(String url, String signature, StructDataService structDataService, StructDataObject structDataObject){
    	
    	String result = "";
    	
    	try{
    		
    		if(StringLib.isHttpSecure(url)){

    			HttpsURLConnection urlConnection = (HttpsURLConnection)new URL(url).openConnection();

    			SSLSocketFactory socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
    			// Only this branch installs the default SSL socket factory before the connection
    			// is configured.
    			urlConnection.setSSLSocketFactory(socketFactory);
	            DataService.setPropertyUrlConnection(urlConnection, 0);
	            
	            String auth = getAuthorization(signature);
	            urlConnection.setRequestProperty("Authorization", auth);
	            
	            MultipartEntity entity = new MultipartEntity();
	            
	            // Each non-empty node adds one part under its key. A value starting with '#' names
	            // a document atom: a Scan sends its image file, an Input sends its text, and other
	            // atoms or unknown names add nothing. Any other value is sent as literal UTF-8
	            // text.
	            ArrayList<IStructDataNode> list = structDataObject.getSendStructDataList();
	            for(IStructDataNode node : list){
	            	String key = node.getKey();
	            	String value = node.getVariable();
	            	if(!StringLib.isEmpty(value)){
	            		if(value.charAt(0) == '#'){
	            			String s = value.substring(1);
	            			Atom atom = structDataService.getDocument().getAtomByVarName(s);
	            			if(atom != null){
	            				if(atom.isClassOf(Scan.class)){
									String imagePath = ((Scan)atom).getImagePath();
									File from = new File(imagePath);
									// The file to upload sits beside the scan as Image.jpg, so a
									// scan at /sd/scans/a1.png becomes /sd/scans/Image.jpg; with
									// no '/' in the path, the name is just the relative
									// "Image.jpg".
									String to = imagePath.substring(0,imagePath.lastIndexOf("/")+1) + "Image.jpg";
									File toFile = new File(to);
									
									// If the original path is already gone, the previously renamed
									// file is sent; if renameTo fails, the original file is sent.
									if(from.exists() && !from.equals(toFile)){
										// Clears an Image.jpg left by an earlier upload so the
										// rename can take its place; the scan is moved, not
										// copied.
										toFile.delete();
										if(!from.renameTo(toFile)){
											toFile = from;
										}
									}
									
									String fileName = "Image.jpg";
									// The extension comes from the fixed name, so the MIME lookup
									// always receives "jpg", whatever format the scan file really
									// has.
									String extension = fileName.substring(fileName.lastIndexOf(".")+1);
									
				    				MimeOpener opener = new MimeOpener();
									String mime_ext = opener.getMimeType(extension);
									FileBody body = new FileBody(toFile, mime_ext);
									entity.addPart(key, body);
	            				}
	            				else if(atom.isClassOf(Input.class)){
	            					String v = ((Input)atom).getValue();
	    	            	        Charset.defaultCharset();
									Charset chsetUTF8=null;
									try {
										chsetUTF8 = Charset.forName("utf-8");

										StringBody stringBodyUTF8 = new StringBody(v, chsetUTF8);
        	            				entity.addPart(key, stringBodyUTF8);
									} catch (UnsupportedEncodingException e) {
									}

	            				}
	            			}
	            		}
	            		else{
	            			StringBody b = new StringBody(value, Charset.forName("utf-8"));
	            			entity.addPart(key, b);
	            		}
	            	}
	            }

	            urlConnection.setDoOutput(true);
	            urlConnection.setRequestMethod("POST");
	            // The content type carries the boundary that MultipartEntity generated, so it must
	            // come from the same entity that writes the body.
	            urlConnection.setRequestProperty("Content-Type", entity.getContentType().getValue());
	            OutputStream entityOut = urlConnection.getOutputStream();
	            entity.writeTo(entityOut);
	            entityOut.close();

            	// For any other status, result stays empty and the response body is never read.
            	if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            		InputStream is= urlConnection.getInputStream();
		            ByteArrayOutputStream os = new ByteArrayOutputStream();
		            byte[] buffer = new byte[16384];
		            int r = 0;
		            while((r=is.read(buffer)) != -1) {
		                os.write(buffer, 0,  r);
		            }
		            os.flush();
		            // The collected bytes are decoded with the platform's default charset.
		            result = os.toString();
		            is.close();
		            
		            urlConnection.disconnect();
            	}
	            }
    		else{
    			HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();

	            DataService.setPropertyUrlConnection(urlConnection, 0);
	            
	            String auth = getAuthorization(signature);
	            urlConnection.setRequestProperty("Authorization", auth);
	            
	            MultipartEntity entity = new MultipartEntity();
	            
	            ArrayList<IStructDataNode> list = structDataObject.getSendStructDataList();
	            for(IStructDataNode node : list){
	            	String key = node.getKey();
	            	String value = node.getVariable();
	            	if(!StringLib.isEmpty(value)){
	            		if(value.charAt(0) == '#'){
	            			String s = value.substring(1);
	            			Atom atom = structDataService.getDocument().getAtomByVarName(s);
	            			if(atom != null){
	            				if(atom.isClassOf(Scan.class)){
									String imagePath = ((Scan)atom).getImagePath();
									File from = new File(imagePath);
									String to = imagePath.substring(0,imagePath.lastIndexOf("/")+1) + "Image.jpg";
									File toFile = new File(to);
									
									// Here the target is deleted and the rename attempted without
									// checking that the source exists or that the rename worked;
									// toFile is sent either way.
									toFile.delete();
									from.renameTo(toFile);
									
									String fileName = "Image.jpg";
									String extension = fileName.substring(fileName.lastIndexOf(".")+1);
									
				    				MimeOpener opener = new MimeOpener();
									String mime_ext = opener.getMimeType(extension);
									FileBody body = new FileBody(toFile, mime_ext);
									entity.addPart(key, body);
	            				}
	            				else if(atom.isClassOf(Input.class)){
	            					String v = ((Input)atom).getValue();
	    	            	        Charset.defaultCharset();
									Charset chsetUTF8=null;
									try {
										chsetUTF8 = Charset.forName("utf-8");

										StringBody stringBodyUTF8 = new StringBody(v, chsetUTF8);
        	            				entity.addPart(key, stringBodyUTF8);
									} catch (UnsupportedEncodingException e) {
									}

	            				}
	            			}
	            		}
	            		else{
	            			ByteArrayEntity b = new ByteArrayEntity(value.getBytes());
	            			entity.addPart(key, (ContentBody) b);
	            		}
	            	}
	            }

            	if(urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
            		InputStream is= urlConnection.getInputStream();
		            ByteArrayOutputStream os = new ByteArrayOutputStream();
		            byte[] buffer = new byte[16384];
		            int r = 0;
		            while((r=is.read(buffer)) != -1) {
		                os.write(buffer, 0,  r);
		            }
		            os.flush();
		            result = os.toString();
		            is.close();
		            
		            urlConnection.disconnect();
            	}
	            }
        }
    	catch(IOException e){
    		e.printStackTrace();
    	}
    	return result;
    }
    protected String uploadImageFileTest(String url, String signature, StructDataService structDataService, StructDataObject structDataObject){
    	
    	String result = "";
    	
    	try{
    		// The fixed boundary must not occur in any part's content, because nothing here checks
    		// for it.
    		String boundary = "aaaaaaaaaaaaaaa";
	    	URL u = new URL(url);
	        HttpURLConnection urlConnection= (HttpURLConnection) u.openConnection();
	        urlConnection.setDoInput(true);
	        urlConnection.setDoOutput(true);
	        urlConnection.setUseCaches(false);
	        urlConnection.setRequestMethod("POST");
	        
	        String s = String.format("multipart/form-data; boundary=%s", boundary);
	        urlConnection.setRequestProperty("Content-Type", s);
	        
            String auth = getAuthorization(signature);
            urlConnection.setRequestProperty("Authorization", auth);

            OutputStream ostream = urlConnection.getOutputStream();
            
            // Only '#' values that resolve to Scan or Input atoms produce parts here; literal
            // values and other atoms send nothing.
            ArrayList<IStructDataNode> nodeList = structDataObject.getSendStructDataList();
            for(IStructDataNode node : nodeList){
            	String key = node.getKey();
            	String value = node.getVariable();

            	if(StringLib.isEmpty(value)){
            		// nothing is sent for an empty value
            	}
            	else if(value.charAt(0) == '#'){
        			String s2 = value.substring(1);
        			Atom atom = structDataService.getDocument().getAtomByVarName(s2);
        			if(atom != null){
        				if(atom.isClassOf(Scan.class)){
							String imagePath = ((Scan)atom).getImagePath();
							File from = new File(imagePath);
							String to = imagePath.substring(0,imagePath.lastIndexOf("/")+1) + "Image.jpg";
							File toFile = new File(to);
							
							toFile.delete();
							from.renameTo(toFile);

				            // Each part is '--boundary' and CRLF, then its headers, a blank line,
				            // the content and a CRLF; the body ends with '--boundary--'.
				            ostream.write(("--"+boundary+"\r\n").getBytes());
		
		       	            ostream.write("Content-Type: application/octet-stream\r\n".getBytes()); 
		       	            // The part name is always media[] and the filename always Image.jpg,
		       	            // whatever the node's key is.
		       	            String form_data = "Content-Disposition: form-data; name=\"media[]\"; filename=\"Image.jpg\"";
		       	            form_data += "\r\n";
		       	            ostream.write(form_data.getBytes());
		       	            
		       	            ostream.write("\r\n".getBytes());
		       	            
		       	            byte bytes[] = FileLib.getByteArray(toFile);
		       	            ostream.write(bytes);
		       	            
		       	            ostream.write("\r\n".getBytes());           
						}
        				else if(atom.isClassOf(Input.class)){
        					String v = ((Input)atom).getValue();
				            ostream.write(("--"+boundary+"\r\n").getBytes());
				            
				            String form_data = String.format("Content-Disposition: form-data; name=\"%s\"", key);
				            form_data += "\r\n";
				            ostream.write(form_data.getBytes());

				            // The leading CRLF is the blank line that ends the part headers, and
				            // the trailing CRLF ends the content before the next boundary.
				            v = "\r\n" + v + "\r\n";
				            ostream.write(v.getBytes());
        				}
        			}
            	}
            }
            ostream.write(("--"+boundary+"--").getBytes()); 
            ostream.close();

	    		        
            // Unlike uploadImageFile, this reads the body without checking the status;
            // HttpURLConnection throws on error statuses, and the catch then leaves result empty.
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;

            while((line=in.readLine()) != null)
            {
                result += line;
            }
            in.close();
        }
    	catch(Exception e){
    		e.printStackTrace();
    	}
    	return result;
    }
    /**
     * Names are compared with String.compareTo, by UTF-16 code units, so "B" sorts before "a".
     */
    protected class QueryParameterComparer implements Comparator<QueryParameter>
    {
        // Orders query parameters by name, then by value
		@Override
		public int compare(QueryParameter p1, QueryParameter p2) {
			if(p1.getName().equals(p2.getName())){
				// Repeated names fall back to comparing values, so a=2 and a=1 end up ordered as
				// a=1, a=2.
				return p1.getValue().compareTo(p2.getValue());
			}
			
			return p1.getName().compareTo(p2.getName());
		}
    }
}

/*
 * Static helpers that send HTTP and HTTPS requests through URLConnection and return the reply as a
 * String or a stream. The text-returning POST helpers share one order: build a URL, optionally
 * swap its port with createURLobj, open the connection, apply common headers and timeouts with
 * setPropertyUrlConnection, write a UTF-8 body, then collect the whole reply in 16 KB chunks. The
 * multipart helpers take a connection the caller has already opened and a MultipartEntity, write
 * the entity, and read the reply only on HTTP 200. openConnectionCheckRedirects follows 3xx
 * replies by hand, with a hop limit and a scheme check. Most methods catch their own errors and
 * return an empty string or null, so callers must check the result.
 */
package com.bralador.lib.library;

import android.util.Log;

import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;

public class HttpLib
{
    static private final String TAG = "HTTPLIB";
	
	public static boolean								bIsSSL=false;
	public static int                                   m_nPostPort = 80;
	/**
	 * Port that executeHttpPost forces onto every URL before connecting; a value of 0 makes
	 * createURLobj fall back to the scheme's default port.
	 */
	public static int                                   m_nSSLPort = 8443;


	/* executeHttpPost : HttpsURLConnection 클래스를 이용하여 HTTPS Post를 실행합니다. */
	public static String executeHttpPost( String strURL, String strPostData )
	{
		URL objURL = null;
		HttpsURLConnection objHttpURLConnection = null;
		OutputStream objOutputStream = null;
		InputStream objInputStream = null;
		ByteArrayOutputStream objByteArrayOutputStream = null;
		SSLSocketFactory objSSLSocketFactory = null;
		String strReseult = "";
		
		try
		{
			strURL = strURL.contains( "http://" )? strURL.replace( "http://", "https://" ) : strURL;

			/* SSL 처리를 위해 SSLSocketFactory 객체를 생성 */
			objSSLSocketFactory = ( javax.net.ssl.SSLSocketFactory )javax.net.ssl.SSLSocketFactory.getDefault( );

			objURL = new URL( strURL );
			objURL = createURLobj( objURL, m_nSSLPort );
			objHttpURLConnection = ( HttpsURLConnection )objURL.openConnection( );
			objHttpURLConnection.setSSLSocketFactory( objSSLSocketFactory );
			objHttpURLConnection.setHostnameVerifier( HttpsURLConnection.getDefaultHostnameVerifier( ) );
			setPropertyUrlConnection( objHttpURLConnection );
			// Requesting the output stream opens the connection and, because
			// setPropertyUrlConnection enabled output, sends the request as a POST; every header
			// must already be set by this point.
			objOutputStream = objHttpURLConnection.getOutputStream( );
			objOutputStream.write( strPostData.getBytes( Charset.forName( "UTF-8" ) ) );
			objOutputStream.close( );
			// getInputStream throws IOException for error statuses such as 404 or 500, so those
			// replies also end as the empty-string result rather than as an error body.
			objInputStream = objHttpURLConnection.getInputStream( );
			objByteArrayOutputStream = new ByteArrayOutputStream( );
			byte[] bytTmp = new byte[ 16 * 1024 ];
			int bytesRead = 0;
			while( ( bytesRead = objInputStream.read( bytTmp ) ) != -1 )
			{
				objByteArrayOutputStream.write( bytTmp, 0, bytesRead );
			}
			objByteArrayOutputStream.flush( );
			// Decodes the collected bytes with the platform default charset.
			strReseult = new String( objByteArrayOutputStream.toByteArray( ) );
			objInputStream.close( );
			objHttpURLConnection.disconnect( );
		}
		catch( SocketTimeoutException exception )
		{
			exception.printStackTrace( );
		}
		catch( IOException e )
		{
			e.printStackTrace( );
		}
		catch( Exception e )
		{
			e.printStackTrace( );
		}

		// An empty string means either an empty reply or any failure above; the return value
		// cannot tell the two apart.
		return strReseult;
	}

	/* executeHttp : HttpURLConnection 클래스를 이용하여 HTTP Post를 실행합니다. */
	public static String executeHttp( String strURL, String strPostData )
	{
		URL objURL = null;
		HttpURLConnection objHttpURLConnection = null;
		OutputStream objOutputStream = null;
		InputStream objInputStream = null;
		ByteArrayOutputStream objByteArrayOutputStream = null;
		String strReseult = "";
		try
		{
			// Unlike executeHttpPost, the URL is used as given with no scheme or port rewrite; an
			// https address still works because HttpsURLConnection extends HttpURLConnection.
			objURL = new URL( strURL );
			objHttpURLConnection = ( HttpURLConnection )objURL.openConnection( );
			setPropertyUrlConnection( objHttpURLConnection );
			objOutputStream = objHttpURLConnection.getOutputStream( );
			objOutputStream.write( strPostData.getBytes( Charset.forName( "UTF-8" ) ) );
			objOutputStream.close( );
			objInputStream = objHttpURLConnection.getInputStream( );
			objByteArrayOutputStream = new ByteArrayOutputStream( );
			byte[] bytTmp = new byte[ 16 * 1024 ];
			int bytesRead = 0;
			while( ( bytesRead = objInputStream.read( bytTmp ) ) != -1 )
			{
				objByteArrayOutputStream.write( bytTmp, 0, bytesRead );
			}
			objByteArrayOutputStream.flush( );
			strReseult = new String( objByteArrayOutputStream.toByteArray( ) );
			objInputStream.close( );
			objHttpURLConnection.disconnect( );
		}
		catch( SocketTimeoutException exception )
		{
			exception.printStackTrace( );
		}
		catch( IOException e )
		{
			e.printStackTrace( );
		}

		// Only IOException and its subclasses are caught (SocketTimeoutException is one of them),
		// so a null strPostData or a non-HTTP URL raises an unchecked exception to the caller.
		return strReseult;
	}

	/* 공통 요청 속성(User-Agent, Content-Type, timeout, 입출력 허용)을 설정 */
	private static void setPropertyUrlConnection( URLConnection objURLConnection )
	{
		objURLConnection.setUseCaches( true );
		objURLConnection.setRequestProperty( "User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)" );
		// Default form content type; executeHttpPostAction overwrites it with the caller's type
		// when it sends a body, because setRequestProperty replaces an existing value.
		objURLConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
		// Connect and read limits of 4000 ms each; a stalled server surfaces as
		// SocketTimeoutException in the callers.
		objURLConnection.setConnectTimeout( 4000 );
		objURLConnection.setReadTimeout( 4000 );
		objURLConnection.setDoInput( true );
		// Enabling output lets callers write a body. All of these settings must be applied before
		// getOutputStream or getInputStream opens the connection, or URLConnection throws
		// IllegalStateException.
		objURLConnection.setDoOutput( true );
	}

	/* 요청 포트를 적용한 URL 객체를 생성 (포트가 0이면 프로토콜 기본 포트 사용) */
	public static URL createURLobj( URL objURL, int nRequestPort )
	{
		try
		{
			if( 0 == nRequestPort && StringLib.isHttpSecure( objURL.getProtocol( ) ) )
			{
				/* SSL 처리를 요청했을 때 */
				objURL = new URL( objURL.getProtocol( ), objURL.getHost( ), 443, objURL.getFile( ) );
			}
			else if( 0 == nRequestPort && !StringLib.isHttpSecure( objURL.getProtocol( ) ) )
			{
				/* 오직 Web Server만 처리요청 했을 때 */
				objURL = new URL( objURL.getProtocol( ), objURL.getHost( ), 80, objURL.getFile( ) );
			}
			else
			{
				// getFile carries the path and query but not the #fragment, so a fragment is lost
				// in the rebuilt URL.
				objURL = new URL( objURL.getProtocol( ), objURL.getHost( ), nRequestPort, objURL.getFile( ) );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace( );
			// On failure the caller receives null, not the URL it passed in.
			objURL = null;
		}

		return objURL;
	}

	/**
	 * Sends msg with Java object serialization as the request body; msg must be Serializable, or
	 * writeObject throws an IOException that is printed here. The close in finally pushes out any
	 * bytes still held in the buffer.
	 */
	private static void sendRequest(HttpsURLConnection conn,Object msg)
	{
        ObjectOutputStream oos = openOutputStream(conn);
        try
        {
            oos.writeObject(msg);
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
        finally
        {
            closeOutputStream(oos);
        }
    }

    /**
     * The ObjectOutputStream constructor writes the serialization stream header straight away;
     * null is returned if the connection's output stream cannot be obtained.
     */
    private static ObjectOutputStream openOutputStream(HttpsURLConnection conn)
    {
        OutputStream os = null;
        ObjectOutputStream oos = null;
        try
        {
            os = (OutputStream) conn.getOutputStream();
            if(null != os)
            {
                BufferedOutputStream bos = new BufferedOutputStream(os);
                oos = new ObjectOutputStream(bos);
            }
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }

        return oos;
    }

    /**
     * Closing the ObjectOutputStream also flushes and closes the buffered stream and the
     * connection's stream beneath it; a null argument is ignored.
     */
    private static void closeOutputStream(ObjectOutputStream oos)
    {
        try
        {
            if(null != oos)
            {
                oos.close();
            }
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
    }

	/**
	 * Sends a POST when strPostData is non-empty and otherwise writes no body. It uses
	 * HttpsURLConnection when isHttpSecure accepts strURL and HttpURLConnection otherwise. When
	 * bSecureConnetion is true, the port is replaced by DataService.s_nSSLPort in both branches.
	 * Returns the reply body, or null on any exception.
	 */
	public static String executeHttpPostAction(String strURL, String strPostData, String strCookie, String strContentType, ArrayList<String[]> list, boolean bSecureConnetion )
	{
		String strReseult = null;
		URL objURL = null;

		HttpsURLConnection objHttpsURLConnection = null;
		HttpURLConnection objHttpURLConnection = null;
		OutputStream objOutputStream = null;

		InputStream objInputStream = null;
		ByteArrayOutputStream objByteArrayOutputStream = null;

		try
		{
			objURL = new URL(strURL);
			if( StringLib.isHttpSecure( strURL ) )
			{
				if( bSecureConnetion )
				{
					objURL = createURLobj( objURL, DataService.s_nSSLPort ); // SSL Connection
				}

				objHttpsURLConnection = (HttpsURLConnection) objURL.openConnection( );
				objHttpsURLConnection.setSSLSocketFactory( (SSLSocketFactory) SSLSocketFactory.getDefault( ) );
				objHttpsURLConnection.setHostnameVerifier( HttpsURLConnection.getDefaultHostnameVerifier( ) ); // 기본 호스트 이름 검증 사용

				setPropertyUrlConnection( objHttpsURLConnection );

				// Cookie를 함께 POST 해야 할 때.
				if( !StringLib.isEmpty( strPostData ) ) // post data
				{
					objHttpsURLConnection.setRequestProperty( "Content-Type", strContentType );

					if( strCookie != null && strCookie.length( ) > 0 )
						objHttpsURLConnection.setRequestProperty( "Cookie", strCookie );

					// Extra headers come from two-element {name, value} arrays, and any other
					// length is skipped. They are applied after Cookie and Content-Type, so an
					// entry with the same name replaces those values.
					if( list != null )
					{
						for( String[ ] element : list )
						{
							if( element.length == 2 )
							{
								objHttpsURLConnection.setRequestProperty( element[ 0 ], element[ 1 ] );
							}
						}
					}

					// Writing the body is what makes this request a POST; the else branch only
					// sets headers.
					objOutputStream = objHttpsURLConnection.getOutputStream( );
					objOutputStream.write( strPostData.getBytes( StandardCharsets.UTF_8 ) );
					objOutputStream.close( );
				}
				else // get data
				{
					if( strCookie != null && strCookie.length( ) > 0 )
						objHttpsURLConnection.setRequestProperty( "Cookie", strCookie );

					if( list != null )
					{
						for( String[ ] element : list )
						{
							if( element.length == 2 )
							{
								objHttpsURLConnection.setRequestProperty( element[ 0 ], element[ 1 ] );
							}
						}
					}
				}

				objInputStream = objHttpsURLConnection.getInputStream( );
				objByteArrayOutputStream = new ByteArrayOutputStream( );
				byte[] bytTmp = new byte[ 16 * 1024 ];
				int bytesRead = 0;
				while( ( bytesRead = objInputStream.read( bytTmp ) ) != -1 )
				{
					objByteArrayOutputStream.write( bytTmp, 0, bytesRead );
				}

				objByteArrayOutputStream.flush( );
				// toString() decodes with the platform default charset, while the body was sent as
				// UTF-8.
				strReseult = objByteArrayOutputStream.toString( );
				objInputStream.close( );

				objHttpsURLConnection.disconnect( );
			}
			else
			{
				if( bSecureConnetion ) objURL = HttpLib.createURLobj( objURL, DataService.s_nSSLPort );
				objHttpURLConnection = ( HttpURLConnection )objURL.openConnection( );

				setPropertyUrlConnection( objHttpURLConnection );

				// Cookie를 함께 POST 해야 할 때.
				if( !StringLib.isEmpty( strPostData ) ) // post data
				{
					objHttpURLConnection.setRequestProperty( "Content-Type", strContentType );

					if( strCookie != null && strCookie.length( ) > 0 )
						objHttpURLConnection.setRequestProperty( "Cookie", strCookie );

					if( list != null )
					{
						for( String[ ] element : list )
						{
							if( element.length == 2 )
							{
								objHttpURLConnection.setRequestProperty( element[ 0 ], element[ 1 ] );
							}
						}
					}

					objOutputStream = objHttpURLConnection.getOutputStream( );
					objOutputStream.write( strPostData.getBytes( StandardCharsets.UTF_8 ) );
					objOutputStream.close( );
				}
				else // get data
				{
					if( strCookie != null && strCookie.length( ) > 0 )
						objHttpURLConnection.setRequestProperty( "Cookie", strCookie );

					if( list != null )
					{
						for( String[ ] element : list )
						{
							if( element.length == 2 )
							{
								objHttpURLConnection.setRequestProperty( element[ 0 ], element[ 1 ] );
							}
						}
					}
				}

				objInputStream = objHttpURLConnection.getInputStream( );
				objByteArrayOutputStream = new ByteArrayOutputStream( );
				byte[] bytTmp = new byte[ 16 * 1024 ];
				int bytesRead = 0;
				while( ( bytesRead = objInputStream.read( bytTmp ) ) != -1 )
				{
					objByteArrayOutputStream.write( bytTmp, 0, bytesRead );
				}

				objByteArrayOutputStream.flush( );
				strReseult = objByteArrayOutputStream.toString( );
				objInputStream.close( );

				objHttpURLConnection.disconnect( );
			}
		}
		catch(Exception e)
		{
			// Any failure, including an error status thrown by getInputStream, leaves strReseult
			// null; e.getMessage() may itself be null.
			LogWriterLib.writeQueryLog("JsonService", e.getMessage());
		}

		return strReseult;
	}


	/**
	 * Writes a multipart entity through an HTTP or HTTPS connection that has not yet connected,
	 * and returns the reply text only for status 200. Any other status, a non-HTTP connection, or
	 * an exception gives null.
	 */
	public static String multipost(URLConnection uc, MultipartEntity multipart) {
		String response=null;

		try {
			// HttpsURLConnection is a subclass of HttpURLConnection and both branches do the same
			// work, so the order of the checks only decides which cast is used.
			if( uc instanceof HttpsURLConnection ) {
				((HttpsURLConnection) uc).setRequestMethod("POST");
				uc.setUseCaches(false);
				uc.setDoInput(true);
				uc.setDoOutput(true);

				/*
				 * Define the HTTP request headers
				 * Connection: Keep-Alive
				 * Content-Type: multipart/form-data;boundary=AaB03x
				 */
				uc.setRequestProperty("Connection", "Keep-Alive");
				uc.setRequestProperty("Content-Type", multipart.getContentType().getValue());
				uc.addRequestProperty("Content-length", multipart.getContentLength()+"");
				// The boundary inside this content-type value must match the one writeTo emits
				// below, which holds because both come from the same entity.
				uc.addRequestProperty(multipart.getContentType().getName(), multipart.getContentType().getValue());

				OutputStream os = uc.getOutputStream();
				multipart.writeTo(os); // Write multipart entity
				os.close();

				// The connection is already open once getOutputStream has returned, so connect()
				// adds nothing; getResponseCode then waits for the server's reply.
				uc.connect();


				if(((HttpsURLConnection) uc).getResponseCode()==HttpURLConnection.HTTP_OK)
				{
					InputStream is=uc.getInputStream();
					// readStream drops line breaks, so a multi-line reply comes back joined on one
					// line.
					response=readStream(is);
				}
			}
			else if( uc instanceof HttpURLConnection )
			{

				((HttpURLConnection) uc).setRequestMethod("POST");
				uc.setUseCaches(false);
				uc.setDoInput(true);
				uc.setDoOutput(true);

			/*
			 * Define the HTTP request headers
			 * Connection: Keep-Alive
			 * Content-Type: multipart/form-data;boundary=AaB03x
			 */
				uc.setRequestProperty("Connection", "Keep-Alive");
				uc.setRequestProperty("Content-Type", multipart.getContentType().getValue());
				uc.addRequestProperty("Content-length", multipart.getContentLength()+"");
				uc.addRequestProperty(multipart.getContentType().getName(), multipart.getContentType().getValue());

				OutputStream os = uc.getOutputStream();
				multipart.writeTo(os); // Write multipart entity
				os.close();

				uc.connect();


				if(((HttpURLConnection) uc).getResponseCode()==HttpURLConnection.HTTP_OK)
				{
					InputStream is=uc.getInputStream();
					response=readStream(is);
				}
			}
		} catch (Exception e) {
			Log.e( TAG, "multipart post error " + e);
		}

		return response;

	}

	/**
	 * Sends the same request as multipost but returns the raw response stream for status 200. The
	 * caller then owns that stream and must close it; any other status or an error gives null.
	 */
	public static InputStream multipostStream( URLConnection uc, MultipartEntity multipart )
	{
		InputStream is = null;
		
		try
		{
			if( uc instanceof HttpsURLConnection )
			{
				( ( HttpsURLConnection )uc ).setRequestMethod( "POST" );
				uc.setUseCaches( false );
				uc.setDoInput( true );
				uc.setDoOutput( true );

				/*
				 * Define the HTTP request headers Connection: Keep-Alive
				 * Content-Type: multipart/form-data;boundary=AaB03x
				 */
				uc.setRequestProperty( "Connection", "Keep-Alive" );
				uc.setRequestProperty( "Content-Type", multipart.getContentType( ).getValue( ) );
				uc.addRequestProperty( "Content-length", multipart.getContentLength( ) + "" );
				uc.addRequestProperty( multipart.getContentType( ).getName( ), multipart.getContentType( ).getValue( ) );

				OutputStream os = uc.getOutputStream( );
				multipart.writeTo( os ); // Write multipart entity
				os.close( );

				uc.connect( );

				if( ( ( HttpsURLConnection )uc ).getResponseCode( ) == HttpURLConnection.HTTP_OK )
				{
					is = uc.getInputStream( );
				}
			}
			else if( uc instanceof HttpURLConnection )
			{
				( ( HttpURLConnection )uc ).setRequestMethod( "POST" );
				uc.setUseCaches( false );
				uc.setDoInput( true );
				uc.setDoOutput( true );

				/*
				 * Define the HTTP request headers Connection: Keep-Alive
				 * Content-Type: multipart/form-data;boundary=AaB03x
				 */
				uc.setRequestProperty( "Connection", "Keep-Alive" );
				uc.setRequestProperty( "Content-Type", multipart.getContentType( ).getValue( ) );
				uc.addRequestProperty( "Content-length", multipart.getContentLength( ) + "" );
				uc.addRequestProperty( multipart.getContentType( ).getName( ), multipart.getContentType( ).getValue( ) );

				OutputStream os = uc.getOutputStream( );
				multipart.writeTo( os ); // Write multipart entity
				os.close( );

				uc.connect( );

				if( ( ( HttpURLConnection )uc ).getResponseCode( ) == HttpURLConnection.HTTP_OK )
				{
					is = uc.getInputStream( );
				}
			}
		}
		catch( Exception e )
		{
			Log.e( TAG, "multipart post error " + e );
		}

		return is;
	}

	/**
	 * Reads text line by line in the platform default charset and joins the lines without
	 * terminators, so "a\nb\r\n" becomes "ab". An IOException partway through returns whatever was
	 * read up to that point.
	 */
	private static String readStream(InputStream is) {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(is));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null)
				try {
					// Closing the reader also closes the stream that was passed in.
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return sb.toString();
	}
	
	/**
	 * REDIRECT(3xx) 처리.
	 */
	public static InputStream openConnectionCheckRedirects(URLConnection urlConnection) throws IOException
	{
		boolean redirect;
		InputStream in;

		// normally, 3xx is redirect
		int nRedirectCount = 0;
		// Loops until a reply is not a redirect it follows; each pass works on the newest
		// connection.
		do
		{
			redirect = false;

			// Automatic following is switched off on every new connection so that each hop goes
			// through the scheme and count checks below.
			if( urlConnection instanceof HttpURLConnection )
			{
				( ( HttpURLConnection )urlConnection ).setInstanceFollowRedirects( false );
			}

			// we want the response whether it's 2xx or 4xx
			in = urlConnection.getInputStream( );

			if( urlConnection instanceof HttpURLConnection )
			{
				HttpURLConnection httpUrlConnection = ( HttpURLConnection )urlConnection;

				int responseCode = httpUrlConnection.getResponseCode( );

				// Codes 300 to 307 count as redirects, except 304 Not Modified and the reserved
				// 306; a 308 falls outside the range and is returned as it is.
				if( responseCode >= 300 && responseCode <= 307 && responseCode != 306 && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED )
				{
					URL base = httpUrlConnection.getURL( );
					String location = httpUrlConnection.getHeaderField( "Location" );
					URL target = null;
					if( location != null )
					{
						// A relative Location is resolved against the current URL; a base path
						// /x/y with Location ../z gives /z on the same host.
						target = new URL( base, location );
					}
					httpUrlConnection.disconnect( );

					// nRedirectCount is tested before it is incremented, so five redirects are
					// followed (counts 0 to 4) and the sixth throws. A missing Location or a
					// scheme other than http or https, such as file, throws at once.
					if( target == null || !( target.getProtocol( ).equals( "http" ) || target.getProtocol( ).equals( "https" ) ) || nRedirectCount >= 5 ) // 리다이렉션은 5번으로 제한.
					{
						// SecurityException is unchecked, so it is not covered by the method's
						// throws IOException clause.
						throw new SecurityException( "illegal URL redirect" );
					}

					redirect = true;
					// The new connection starts with default settings; request headers set on the
					// first connection are not carried over.
					urlConnection = target.openConnection( );

					nRedirectCount++;
				}
			}
		}
		while( redirect );

		// The stream comes from the last connection opened; each earlier hop was disconnected
		// above.
		return in;
	}
}

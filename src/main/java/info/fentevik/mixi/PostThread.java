/*
 * Sends one prepared POST on its own thread through the given HTTP client, then reads the response
 * body as EUC-JP text, prints it and releases the connection. The caller builds the client and
 * method and starts the thread; the id only tags the log lines.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

public class PostThread extends Thread {

	protected HttpClient client;
	protected PostMethod method;

	// this is just the serial number of the thread
	protected int id;

	/**
	 * Charset used to decode the response body.
	 */
	String CHAR_CODE = "EUC-JP";

	public PostThread( HttpClient client, PostMethod method, int id ) {
		this.client = client;
		this.method = method;
		this.id = id;
	}

	public void run() {

		String responseBody = "";

		try {

			System.out.println( "[ スレッド No." + id + " ] : "
					+ method.getURI() );

			int statusCode = client.executeMethod( method );

			System.out.println( "[ スレッド No." + id + " ]： リクエスト発行" );

			// A status other than OK is only logged; the body is still read below.
			if ( statusCode != HttpStatus.SC_OK ) {
				System.out.println( "失敗：" + method.getStatusLine() );
			}

			BufferedReader br = new BufferedReader( new InputStreamReader(
					method.getResponseBodyAsStream(), CHAR_CODE ) );
			String line;

			while ( ( line = br.readLine() ) != null ) {
				// Lines are joined with no separator, so "a" then "b" gives "ab".
				responseBody += line;
				System.out.println( "read line: " + line );
			}

			if ( statusCode != -1 ) {
				System.out
						.println( "thread[ "
								+ id
								+ " ] /////////////////////////// " );
				System.out.println( "" + responseBody );
				// リソースの解放
				if ( br != null ) {
					try {
						br.close();
					}
					catch ( IOException e ) {
						System.out.println( "IOException " + e );
					}
				}
				method.releaseConnection();

				System.out.println( "[ スレッド No." + id + " ]："
						+ "コネクション開放" );
			}

		}
		catch ( Exception e ) {
			System.out.println( "[ スレッド No." + id + " ]：" + "エラー：" + e );
			// Releases the connection here too, so a failed request does not keep it held.
			method.releaseConnection();
		}

	}
}

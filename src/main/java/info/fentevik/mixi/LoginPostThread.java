/*
 * Sends a login POST on its own thread, using the client, method, id and CHAR_CODE inherited from
 * PostThread, and leaves the response open as a reader. A caller polls getIsLoading until it
 * returns false and then takes getReader.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

class LoginPostThread extends PostThread {

	private String userID;
	private volatile boolean isLoading = true;
	private BufferedReader reader;
	
	public LoginPostThread(String userID, HttpClient client, PostMethod method, int id) {
		super(client, method, id);
		this.userID = userID;
	}
	
	public void run() {
//		(1) sendRequest
		
		try {
		System.out.println("[ スレッド No." + id + " ] : "
				   + method.getURI());
		System.out.println("[ スレッド No." + id + " ]： リクエスト発行");
		
		// ステータスコードの取得
		int statusCode = client.executeMethod(method);
	
	
	   // 実行結果
			if (statusCode != HttpStatus.SC_OK) {
		     System.out.println("失敗：" + method.getStatusLine());
	     }
				
			reader = new BufferedReader( new InputStreamReader(
	       		                      method.getResponseBodyAsStream(),
	                                  CHAR_CODE));
			System.out.println("BufferedReaderの取得" + reader.toString());
			
		} catch(Exception e){
			System.out.println("[ スレッド No." + id + " ]："
                   + "エラー："
                   + e);
		} 
		
		// Set whether or not the request succeeded, so polling ends either way; because isLoading
		// is volatile and is written after reader, a caller that sees false also sees the reader.
		isLoading = false;
	}

	public boolean getIsLoading() {
		return isLoading;
	}

	/**
	 * The answer opened as an EUC-JP reader, or null if the request failed.
	 */
	public BufferedReader getReader() {
		return reader;
	}
}

/*
 * Runs one HTTP GET on its own thread with the shared client and logs the outcome. run executes
 * the method and reads the body as UTF-8 even when the status is not 200. It prints the body and
 * closes the readers in the finally block; the body is printed, not kept.
 */
package info.fentevik.mixi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetThread extends Thread {

	private HttpClient client;
	private GetMethod method;
	private int id;
	String chr = "UTF-8";

	public GetThread(HttpClient client, GetMethod method,  int id) {
		this.client = client;
		this.method = method;
		this.id     = id;
	}
	public void run() {
//(1) getする
		Reader in  = null;
		BufferedReader br = null;
		String responseBody = "";

		// try-catch節
		try {
			System.out.println("[ スレッド No." + id + " ] : " + method.getURI());
			// ステータスコードの取得
			int statusCode = client.executeMethod(method);

			// 実行結果
			System.out.println("[ スレッド No." + id + " ]： リクエスト発行");
			if (statusCode != HttpStatus.SC_OK) {
				System.out.println("失敗：" + method.getStatusLine());
			}
			
			in = new InputStreamReader(
					method.getResponseBodyAsStream(), chr);
			br = new BufferedReader(in);
			
			String line;

			// readLine drops line terminators, so the lines are joined with no separator: "a" and
			// "b" become "ab".
			while ((line = br.readLine()) != null) {
				responseBody += line;
				System.out.println("read line: " + line);
			}
			
		} catch (Exception e) {
			System.out.println("[ スレッド No." + id + " ]：エラー：" + e);
		} finally {
			
//(2) htmlの内容をprintする	

			System.out.println("thread[ " + id + " ] /////////////////////////// ");
			System.out.println(responseBody);
			
// (3) streamをcloseする
			
			if( in != null && br != null ){
				try {
					in.close();
					br.close();
				} catch (IOException e) {
					System.out.println("IOException " + e);
				}
			}
			

			System.out.println("[ スレッド No." + id + " ]：コネクション開放");
		}
	}

}

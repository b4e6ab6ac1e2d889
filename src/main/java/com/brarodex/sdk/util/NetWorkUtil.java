/*
 * Provides blocking HTTP helpers. One posts URL-encoded form parameters on a connection the caller
 * opened and returns the response body as a string. Another downloads a URL to a file, through the
 * system proxy when one is set. A third installs a process-wide HTTPS hostname verifier that
 * delegates to the verifier that was default at call time.
 */
package com.brarodex.sdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NetWorkUtil {
	/**
	 * Connect timeout 15 s and read timeout 25 s, shared by both request methods and by HttpHelper.
	 */
	public static final int HTTP_REQ_LIMIT_TIME = 15 * 1000;
	public static final int HTTP_RES_LIMIT_TIME = 25 * 1000;
	
	/**
	 * The caller supplies an unconnected connection. setDoOutput(true) turns the default GET into
	 * a POST, the parameters become a UTF-8 form body, and the response is read in full before
	 * returning. IOExceptions are logged and rethrown, and the connection is disconnected in every
	 * case.
	 */
	public static String doHttpURLConnection(HttpURLConnection conn,ArrayList<BasicNameValuePair> params) throws IOException{
		OutputStream outputStream = null;
		try {
			Log.d("ELVETOR_SDK","NetWorkUtil try");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
			conn.setConnectTimeout(HTTP_REQ_LIMIT_TIME);
			conn.setReadTimeout(HTTP_RES_LIMIT_TIME);
			conn.setDoOutput(true);
			conn.connect(); 
			outputStream = conn.getOutputStream();//获取输出流
	
			entity.writeTo(outputStream);//把请求体写入到流中
			outputStream.flush(); 
			
			// Reading the input stream waits for the response, bounded by the 25 s read timeout.
			return ResourceUtil.readString(conn.getInputStream());
		}catch (IOException e)
		{
			Log.d("ELVETOR_SDK","IOException e");
			throw e;
		}finally
		{
			Log.d("ELVETOR_SDK","finally e");
			conn.disconnect();
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	// 设置默认的https主机名校验（沿用系统原有的校验）
	public static void setDefaultHostnameVerifier(){
		Log.d("ELVETOR_SDK","setDefaultHostnameVerifier try");
		// The current default is captured once, so later changes to the default do not reach the
		// wrapper. Calling this twice wraps the previous wrapper.
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	    HostnameVerifier hv =   
	            new HostnameVerifier() {  
	                public boolean verify(String urlHostName, SSLSession session) {  
	                    return defaultVerifier.verify(urlHostName, session);  
	                }  
	            };
	    HttpsURLConnection.setDefaultHostnameVerifier(hv);
	}
	
	//下载到文件（下载是同步的，请开子线程操作）
	public static boolean urlDownloadToFile(Context context,String strUrl,String path){
		boolean result = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		
		try {
			URL url = new URL(strUrl);
			Log.d("ELVETOR_SDK",url+"my url ");
			// A non-null proxy from SystemUtil routes the download through it; otherwise a direct
			// connection is opened.
			Proxy proxy = SystemUtil.getProxy(context);
			if(proxy != null){
				conn = (HttpURLConnection) url.openConnection(proxy); 
			}else{
				conn = (HttpURLConnection) url.openConnection(); 
			}
			
			conn.setConnectTimeout(HTTP_REQ_LIMIT_TIME);
			conn.setReadTimeout(HTTP_RES_LIMIT_TIME);
			conn.setDoInput(true);
			conn.connect(); 
			is = conn.getInputStream();//获取输入流
			
			File file = new File(path);
			// createNewFile does nothing if the file already exists. The FileOutputStream then
			// truncates it, so an existing file is overwritten.
			file.createNewFile();//创建新文件
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(conn != null){
				conn.disconnect();
			}
			if(is != null){
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
	
}

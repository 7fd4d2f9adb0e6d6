/*
 * Sends one HTTP request through HttpURLConnection and keeps its status code, status text and body
 * for the getters to read after Execute returns. The URL, headers and JSON body are set first.
 * Execute then opens the connection, writes the body only for a POST that has one, and reads the
 * reply body from the error stream when the status is 400 or higher.
 */
package com.lanlavex.emsakieh.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One blocking HTTP request; run it off the main thread. A GET sends no body. An error status
 * still fills the code, message and the error body.
 */
public class RestClient {
	/**
	 * Used for both the connect and the read time-out, so a stalled server can hold Execute for up
	 * to 30 seconds at each stage.
	 */
	private static final int TIMEOUT_MS = 30000;

	private String url;
	private final ArrayList<String[]> headers = new ArrayList<>();
	private String jsonBody;
	private int responseCode;
	private String message;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	public void AddHeader(String name, String value) {
		headers.add(new String[]{name, value});
	}

	public void AddJsonBody(String json) {
		this.jsonBody = json;
	}

	public void SetURL(String url) {
		this.url = url;
	}

	public String getErrorMessage() {
		return message;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponse() {
		return response;
	}

	public void Execute(RequestMethod method) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method.name());
			for (String[] header : headers)
				connection.setRequestProperty(header[0], header[1]);
			if (method == RequestMethod.POST && jsonBody != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(jsonBody.getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			message = connection.getResponseMessage();
			// A status of 400 or higher has its body on the error stream. getErrorStream can
			// return null, for example when there is no body, and then response stays null.
			InputStream in = (responseCode >= 400) ? connection.getErrorStream() : connection.getInputStream();
			response = (in == null) ? null : read(in);
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}

/*
 * Posts form fields to a server and parses the XML reply. execute URL-encodes every key and value
 * as UTF-8 and joins them with &. It POSTs on the calling thread with a timeout and parses the
 * body into a DOM document. It then returns whatever parseXML builds from that document. The base
 * parseXML reads only result and message; subclasses override it to read more nodes, usually
 * calling super first.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 中心服务器接口：表单POST，应答为XML，如
 * &lt;Response&gt;&lt;result&gt;1&lt;/result&gt;&lt;message&gt;...&lt;/message&gt;&lt;/Response&gt;
 * result为1表示成功。需要更多节点时重写parseXML。
 */
public class Response {
	private static final int DEFAULT_TIMEOUT = 30000;

	private boolean result = false;
	private String message = "";
	private Object tag;

	public Response execute(String url, ContentValues values) throws Exception {
		return execute(url, values, DEFAULT_TIMEOUT);
	}

	/**
	 * 同步请求，在调用线程上执行
	 */
	public Response execute(String url, ContentValues values, int timeout) throws Exception {
		StringBuilder body = new StringBuilder();
		// Pairs follow valueSet order, and a null value becomes an empty string: a=null and b="x
		// y" encode as a=&b=x+y.
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			// The body is parsed before the stream closes. If getInputStream or parse throws, the
			// exception propagates and finally still disconnects.
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			// The result is whatever parseXML returns; in the base class that is a new Response,
			// not this one.
			return parseXML(document);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 解析应答，默认只读取result和message
	 */
	public Response parseXML(Document document) {
		// A fresh object is filled, so a tag set on the calling Response is not carried into the
		// result.
		Response response = new Response();
		getDefaultNode(document, response);
		return response;
	}

	/**
	 * 读取默认节点result、message到response
	 */
	public void getDefaultNode(Document document, Response response) {
		// Only the trimmed text "1" counts as success; a missing node yields "" and so false.
		response.result = "1".equals(getNodeText(document, "result"));
		response.message = getNodeText(document, "message");
	}

	protected String getNodeText(Document document, String name) {
		NodeList list = document.getElementsByTagName(name);
		// A missing node yields "" rather than null, so callers can concatenate or compare without
		// a null check.
		if (list.getLength() == 0) {
			return "";
		}
		return list.item(0).getTextContent().trim();
	}

	public boolean isResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}

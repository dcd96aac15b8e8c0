/* Stand-in for the iFlytek speech SDK (not served by any registry): one result, as the service's JSON. */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}

/* Stand-in for the iFlytek speech SDK (not served by any registry): its result codes. */
package com.iflytek.cloud;

public class ErrorCode {
	public static final int SUCCESS = 0;
	/** Nothing was heard. */
	public static final int MSP_ERROR_NO_DATA = 10118;
}

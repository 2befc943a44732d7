/*
 * Turns the Amex trusted-app status codes into fixed text and carries both as an exception. Each
 * constructor looks up the text through the static toString(int), passes text and code to
 * TAException, and also stores them in its own public fields, which the getters return. A code
 * with no case keeps its number but gets the "Unknown Error" text.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc.amex;

import com.samsung.android.samsungpay.gear.payfw.tzsvc.TAException;

public class AmexTAException extends TAException {

	public final static int AMEX_PAY_OK 					= 0;
	public final static int AMEX_PAY_UNKNOWN_FAILURE 		= -1;
	public final static int AMEX_PAY_UNKNOWN_CMD 			= -2;
	public final static int AMEX_PAY_INVALID_INPUT_BUFFER 	= -3;
	public final static int AMEX_PAY_INVALID_INPUT_PARAM 	= -4;
	public final static int AMEX_USER_AUTHENTICATION_FAILURE 	= -5; 
	public final static int ERR_TZ_COM_ERR 					= -6;
	public final static int AMEX_PAY_DEVICE_INIT_FAILURE 	= -7;


	public final static String AMEX_PAY_OK_STR 						= "No Error";
	public final static String AMEX_PAY_UNKNOWN_FAILURE_STR 			= "Unknown Error";
	public final static String AMEX_PAY_UNKNOWN_CMD_STR 			= "No Such TZ Command Supported";
	public final static String AMEX_PAY_INVALID_INPUT_BUFFER_STR 	= "Invalid Input Buffer";
	public final static String AMEX_PAY_INVALID_INPUT_PARAM_STR 	= "Invalid Input Param";
	public final static String AMEX_USER_AUTHENTICATION_FAILURE_STR    	= "User Authentication Failure";
	public final static String AMEX_PAY_TZ_COM_STR 					= "TZ Communication Error";
	
	public final static String AMEX_PAY_DEVICE_INIT_FAILURE_STR = "Device initialization failure";

	/**
	 * These defaults are replaced by every constructor, so they only show if a subclass or caller
	 * reads the fields some other way.
	 */
	public int errorCode = AMEX_PAY_UNKNOWN_FAILURE;
	public String errorMessage = AMEX_PAY_UNKNOWN_FAILURE_STR;

	public AmexTAException(int errCode)
	{
		super(toString(errCode),errCode);
		this.errorCode = errCode;
		this.errorMessage = toString(errCode);
	}

	public AmexTAException(int errCode, String msg)
	{
		// The extra detail is appended after the code text, so new AmexTAException(-4, "len")
		// carries "Invalid Input Param: len".
		super(toString(errCode)+ ": " + msg, errCode);
		this.errorCode = errCode;
		this.errorMessage = toString(errCode)+ ": " + msg;
	}

	public static String toString(int errCode) {

		String strMsg;

		switch(errCode) {

		case AMEX_PAY_OK:
			strMsg = AMEX_PAY_OK_STR;
			break;
		case AMEX_PAY_UNKNOWN_FAILURE:
			strMsg = AMEX_PAY_UNKNOWN_FAILURE_STR;
			break;
		case AMEX_PAY_UNKNOWN_CMD:
			strMsg = AMEX_PAY_UNKNOWN_CMD_STR;
			break;
		case AMEX_PAY_INVALID_INPUT_BUFFER:
			strMsg = AMEX_PAY_INVALID_INPUT_BUFFER_STR;
			break;
		case AMEX_PAY_INVALID_INPUT_PARAM:
			strMsg = AMEX_PAY_INVALID_INPUT_PARAM_STR;
			break;
		case AMEX_USER_AUTHENTICATION_FAILURE:
			strMsg = AMEX_USER_AUTHENTICATION_FAILURE_STR;
			break;

		case ERR_TZ_COM_ERR:
			strMsg = AMEX_PAY_TZ_COM_STR;
			break;

		case AMEX_PAY_DEVICE_INIT_FAILURE:
			strMsg = AMEX_PAY_DEVICE_INIT_FAILURE_STR;
			break;
		// Any unlisted value, for example 5 or -8, ends here.
		default:

			strMsg = AMEX_PAY_UNKNOWN_FAILURE_STR;
		}

		return strMsg;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {

		return errorMessage;
	}

	@Override
	public String toString() {
		// Rebuilt from errorCode alone, so the detail added by the two-argument constructor is not
		// part of this string.
		return toString(errorCode);
	}

}

/*
 * Pairs an integer error code with the message, so listeners can branch on getType instead of
 * parsing text. The codes come from VeldeTixPrivate, or straight from a server error object.
 */
package com.veldetix.ads;

/**
 * Exception whose type is one of the VeldeTixPrivate error codes, or a server error type passed
 * through unchanged.
 */
public class AdException extends Exception implements VeldeTixPrivate {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to UNKNOWN_ERROR (-1), so an exception built from another exception reports -1.
	 */
	private int type = UNKNOWN_ERROR;
	
	/**
	 * Wraps any other failure. The message comes from the cause and the type stays UNKNOWN_ERROR,
	 * so callers see -1 for network or parsing errors.
	 */
	public AdException(Exception e) {
		super(e);
	}
	
	/**
	 * For a known code the message is looked up; for example, AD_TIMEOUT (10) gets "Request Timed
	 * Out".
	 */
	public AdException(int type) {
		super(getErrorMessage(type));
		this.type = type;
	}
	
	/**
	 * Used when the server sends its own error type and message, which are kept as given with no
	 * lookup.
	 */
	public AdException(int type, String msg) {
		super(msg);
		this.type = type;
	}
	
	/**
	 * Returns -1 unless a constructor with an explicit type was used.
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Codes without a case, including UNKNOWN_ERROR, get UNKNOWN_ERROR_MSG. NO_DEVICE_ID and
	 * NO_NETWORK_STATUS map to empty messages.
	 */
	private static String getErrorMessage(int type) {
		// Preset so that the default branch needs no assignment.
		String errorMessage = VeldeTixPrivate.UNKNOWN_ERROR_MSG;
		
		switch (type) {
		case AdException.NO_APIKEY:
			errorMessage = VeldeTixPrivate.NO_APIKEY_MSG;
			break;
		case AdException.NO_ACTIVITY:
			errorMessage = VeldeTixPrivate.NO_ACTIVITY_MSG;
			break;
		case AdException.NO_INTERNET_CONNECTION:
			errorMessage = VeldeTixPrivate.NO_INTERNET_CONNECTION_MSG;
			break;
		case AdException.NO_DEVICE_ID:
			errorMessage = VeldeTixPrivate.NO_DEVICE_ID_MSG;
			break;
		case AdException.NO_NETWORK_STATUS:
			errorMessage = VeldeTixPrivate.NO_NETWORK_STATUS_MSG;
			break;
		case AdException.INVALID_ADREQEST_IMPRESSION:
			errorMessage = VeldeTixPrivate.INVALID_ADREQEST_IMPRESSION_MSG;
			break;
		case AdException.INVALID_ADREQEST_IMAGE:
			errorMessage = VeldeTixPrivate.INVALID_ADREQEST_IMAGE_MSG;
			break;				
		case AdException.INVALID_ADREQEST_DISPLAYED:
			errorMessage = VeldeTixPrivate.INVALID_ADREQEST_DISPLAYED_MSG;
			break;
		case AdException.INVALID_ADREQEST_CLICKED:
			errorMessage = VeldeTixPrivate.INVALID_ADREQEST_CLICKED_MSG;
			break;
		case AdException.AD_TIMEOUT:
			errorMessage = VeldeTixPrivate.AD_TIMEOUT_MSG;
			break;
		case AdException.NO_APP_VERSION:
			errorMessage = VeldeTixPrivate.NO_APP_VERSION_MSG;
			break;
		case AdException.INVALID_SESSION_REQUEST:
			errorMessage = VeldeTixPrivate.INVALID_SESSION_REQUEST_MSG;
			break;
		case AdException.INVALID_ADREQEST_ACTIVE:
			errorMessage = VeldeTixPrivate.INVALID_ADREQEST_ACTIVE_MSG;
			break;
		case AdException.AD_IMPRESSION_EXPIRED:
			errorMessage = VeldeTixPrivate.AD_IMPRESSION_EXPIRED_MSG;
			break;

		default:
			break;
		}
		
		return errorMessage;
	}
}

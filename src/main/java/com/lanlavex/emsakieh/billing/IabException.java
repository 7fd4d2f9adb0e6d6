package com.lanlavex.emsakieh.billing;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
	IabResult mResult;

	/**
	 * Wraps a result in an exception with no cause; the message comes from r.getMessage().
	 */
	public IabException(IabResult r) {
		this(r, null);
	}
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	/**
	 * Every constructor ends here; r must be non-null because its message is read before anything
	 * else.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}
	/**
	 * Builds the IabResult from the response code and message, then keeps the cause.
	 */
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() { return mResult; }
}

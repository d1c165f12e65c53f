/*
 * Checked exception holding a message and a public cause; printStackTrace prints only that cause's
 * trace, nothing when null.
 */
package app.security.token;

import java.io.PrintStream;

public class WrappedException extends Exception {

	public Exception cause;

	public WrappedException(String message, Exception cause) {
		super(message);

		this.cause = cause;
	}

	@Override
	public void printStackTrace(PrintStream printStream) {
		if (this.cause != null)
			this.cause.printStackTrace(printStream);
	}

}

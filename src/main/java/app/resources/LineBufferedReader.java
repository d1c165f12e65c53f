package app.resources;

import java.io.IOException;
import java.io.Reader;

/**
 * Buffered character reader whose readLine accepts "\n", "\r" or "\r\n" as terminators. A "\r\n"
 * pair split across calls or refills is handled through skipLF.
 */
public class LineBufferedReader extends Reader {
	public Reader source = null;
	public char cb[];
	public int nChars, nextChar;
	private static final int INVALIDATED = -2;
	private static final int UNMARKED = -1;
	public int markPos = UNMARKED;
	public int readAheadLimit = 0; /* Valid only when markPos >= 0 */

	/** If the next character is a line feed, skip it */
	public boolean skipLF = false;

	/** The skipLF flag when the mark was set */
	public boolean markedSkipLF = false;

	public LineBufferedReader(Reader in) {
		super(in);
		this.source = in;
		cb = new char[8192];
		nChars = 0;
		nextChar = 0;
	}

	/**
	 * Returns the line without its terminator, or null at end of stream when nothing is left. A
	 * last line with no terminator is still returned.
	 */
	public String readLine() throws IOException {
		boolean omitLF = skipLF;

		synchronized (lock) {
			ensureOpen();
			boolean eol = false;
			char c = 0;
			int i;
			String s = null;
			StringBuffer sb = null;

			while (true) {
				if (nextChar >= nChars)
					fill();
				if (nextChar >= nChars) { /* EOF */
					if (sb != null && sb.length() > 0)
						s = sb.toString();
					break;
				}

				/* Skip a leftover '\n', if necessary */
				if (omitLF && (cb[nextChar] == '\n'))
					nextChar++;
				// Cleared even when no '\n' followed, so only the character right after a '\r' is
				// ever dropped.
				skipLF = false;
				omitLF = false;

				eol = false;
				for (i = nextChar; i < nChars; i++) {
					c = cb[i];
					if ((c == '\n') || (c == '\r')) {
						eol = true;
						break;
					}
				}

				int startChar = nextChar;
				this.nextChar = i;
				if (eol) {
					if (sb == null) {
						s = new String(cb, startChar, i - startChar);
					} else {
						sb.append(cb, startChar, i - startChar);
						s = sb.toString();
					}
					nextChar++;
					// Defers the '\n' of a possible "\r\n" pair, which may not be in the buffer
					// yet.
					if (c == '\r') {
						skipLF = true;
					}
					break;
				}

				// The builder is needed only when a line spans a refill. Otherwise the String
				// comes straight from the buffer.
				if (sb == null)
					sb = new StringBuffer(80);
				sb.append(cb, startChar, i - startChar);
			}

			return s;
		}

	}

	/**
	 * Repeated calls do nothing. Afterwards every method that calls ensureOpen throws IOException.
	 */
	public void close() throws IOException {
		synchronized (lock) {
			if (source == null)
				return;
			source.close();
			source = null;
			cb = null;
		}
	}

	public final void ensureOpen() throws IOException {
		if (source == null)
			throw new IOException("Stream closed");
	}

	/**
	 * A limit larger than the buffer makes fill grow the buffer to that size.
	 */
	public void mark(int readAheadLimit) throws IOException {
		if (readAheadLimit < 0) {
			throw new IllegalArgumentException("Read-ahead limit < 0");
		}
		synchronized (lock) {
			ensureOpen();
			this.readAheadLimit = readAheadLimit;
			markPos = nextChar;
			markedSkipLF = skipLF;
		}
	}

	public boolean markSupported() {
		return true;
	}

	public int read() throws IOException {
		synchronized (lock) {
			ensureOpen();
			for (;;) {
				if (nextChar >= nChars) {
					fill();
					if (nextChar >= nChars)
						return -1;
				}
				if (skipLF) {
					skipLF = false;
					if (cb[nextChar] == '\n') {
						nextChar++;
						continue;
					}
				}
				return cb[nextChar++];
			}
		}
	}

	public int read(char cbuf[], int off, int len) throws IOException {
		synchronized (lock) {
			ensureOpen();
			// (off + len) < 0 catches int overflow of the sum.
			if ((off < 0) || (off > cbuf.length) || (len < 0)
					|| ((off + len) > cbuf.length) || ((off + len) < 0)) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}

			int n = read1(cbuf, off, len);
			if (n <= 0)
				return n;
			// Further chunks are read only while the source will not block, so a call never waits
			// once it has data.
			while ((n < len) && source.ready()) {
				int n1 = read1(cbuf, off + n, len - n);
				if (n1 <= 0)
					break;
				n += n1;
			}
			return n;
		}
	}

	public boolean ready() throws IOException {
		synchronized (lock) {
			ensureOpen();

			/*
			 * If newline needs to be skipped and the next char to be read is a
			 * newline character, then just skip it right away.
			 */
			if (skipLF) {
				/*
				 * Note that source.ready() will return true if and only if the next
				 * read on the stream will not block.
				 */
				if (nextChar >= nChars && source.ready()) {
					fill();
				}
				if (nextChar < nChars) {
					if (cb[nextChar] == '\n')
						nextChar++;
					skipLF = false;
				}
			}
			return (nextChar < nChars) || source.ready();
		}
	}

	public void reset() throws IOException {
		synchronized (lock) {
			ensureOpen();
			if (markPos < 0)
				throw new IOException((markPos == INVALIDATED) ? "Mark invalid"
						: "Stream not marked");
			nextChar = markPos;
			skipLF = markedSkipLF;
		}
	}

	public final void fill() throws IOException {
		int dst;
		if (markPos <= UNMARKED) {
			/*
			 * No mark
			 */
			dst = 0;
		} else {
			/*
			 * Marked
			 */
			int delta = nextChar - markPos;
			// Example: markPos 8000, nextChar 8192 and limit 500 give delta 192, so those 192
			// chars move to the front and reading resumes at index 192. A delta of 500 or more
			// drops the mark instead.
			if (delta >= readAheadLimit) {
				/*
				 * Gone past read-ahead limit: Invalidate mark
				 */
				markPos = INVALIDATED;
				readAheadLimit = 0;
				dst = 0;
			} else {
				if (readAheadLimit <= cb.length) {
					/*
					 * Shuffle in the current buffer
					 */
					System.arraycopy(cb, markPos, cb, 0, delta);
					markPos = 0;
					dst = delta;
				} else {
					/*
					 * Reallocate buffer to accommodate read-ahead limit
					 */
					char ncb[] = new char[readAheadLimit];
					System.arraycopy(cb, markPos, ncb, 0, delta);
					cb = ncb;
					markPos = 0;
					dst = delta;
				}
				nextChar = nChars = delta;
			}
		}

		int n;
		// A read of 0 chars is retried. A read of -1 leaves nextChar at nChars, which callers
		// treat as end of stream.
		do {
			n = source.read(cb, dst, cb.length - dst);
		} while (n == 0);
		if (n > 0) {
			nChars = dst + n;
			nextChar = dst;
		}
	}

	/**
	 * Returns the count actually skipped, which is less than n at end of stream. A '\n' dropped
	 * after '\r' is not counted.
	 */
	public long skip(long n) throws IOException {
		if (n < 0L) {
			throw new IllegalArgumentException("skip value is negative");
		}
		synchronized (lock) {
			ensureOpen();
			long r = n;
			while (r > 0) {
				if (nextChar >= nChars)
					fill();
				if (nextChar >= nChars) /* EOF */
					break;
				if (skipLF) {
					skipLF = false;
					if (cb[nextChar] == '\n') {
						nextChar++;
					}
				}
				long d = nChars - nextChar;
				if (r <= d) {
					nextChar += r;
					r = 0;
					break;
				} else {
					r -= d;
					nextChar = nChars;
				}
			}
			return n - r;
		}
	}

	/**
	 * Reads at most one buffer's worth, and -1 means end of stream.
	 */
	public final int read1(char[] cbuf, int off, int len) throws IOException {
		if (nextChar >= nChars) {
			/*
			 * If the requested length is at least as large as the buffer, and
			 * if there is no mark/reset activity, and if line feeds are not
			 * being skipped, do not bother to copy the characters into the
			 * local buffer. In this way buffered streams will cascade
			 * harmlessly.
			 */
			if (len >= cb.length && markPos <= UNMARKED && !skipLF) {
				return source.read(cbuf, off, len);
			}
			fill();
		}
		if (nextChar >= nChars)
			return -1;
		if (skipLF) {
			skipLF = false;
			if (cb[nextChar] == '\n') {
				nextChar++;
				if (nextChar >= nChars)
					fill();
				if (nextChar >= nChars)
					return -1;
			}
		}
		int n = Math.min(len, nChars - nextChar);
		System.arraycopy(cb, nextChar, cbuf, off, n);
		nextChar += n;
		return n;
	}

}

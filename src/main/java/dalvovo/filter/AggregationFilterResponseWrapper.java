package dalvovo.filter;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Keeps what is written through getWriter, so that AggregationFilter can rewrite the page before
 * it reaches the client; toString returns it. Output streams pass straight through.
 */
public class AggregationFilterResponseWrapper extends HttpServletResponseWrapper {

	private final CharArrayWriter output = new CharArrayWriter();
	private final PrintWriter writer = new PrintWriter(output);
	private boolean usingWriter;

	public AggregationFilterResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	public PrintWriter getWriter() {
		usingWriter = true;
		return writer;
	}

	/**
	 * As a container would, refuses the stream once the writer is in use, so that a container
	 * closing the output after a forward closes the kept writer, not the client's stream.
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (usingWriter) {
			throw new IllegalStateException("getWriter() has already been called");
		}
		return super.getOutputStream();
	}

	@Override
	public void resetBuffer() {
		super.resetBuffer();
		output.reset();
	}

	@Override
	public void flushBuffer() {
		writer.flush();
	}

	@Override
	public String toString() {
		writer.flush();
		return output.toString();
	}
}

package queryAnalyzer;

/**
 * Times one statement in milliseconds.
 */
public class Stopwatch {
	private long startTime = 0;
	private long stopTime = 0;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	/** @return the milliseconds from start to stop */
	public long getElapsedTime() {
		return stopTime - startTime;
	}
}

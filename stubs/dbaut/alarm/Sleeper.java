// Stand-in for the maker's dbaut library (not served): what an alarm wakes.
package dbaut.alarm;

public interface Sleeper {
	void wakeUp();
}

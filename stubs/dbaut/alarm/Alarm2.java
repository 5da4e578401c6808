// Stand-in for the maker's dbaut library (not served): wakes a sleeper once, some seconds later, on
// the event thread.
package dbaut.alarm;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Timer;

public class Alarm2 {
	private Map<Sleeper, Timer> timers = new HashMap<Sleeper, Timer>();

	public synchronized void setAlarm(final Sleeper sleeper, int seconds) {
		Timer timer = new Timer(seconds * 1000, e -> {
			cancelAlarm(sleeper);
			sleeper.wakeUp();
		});
		timer.setRepeats(false);
		cancelAlarm(sleeper);
		timers.put(sleeper, timer);
		timer.start();
	}

	public synchronized void cancelAlarm(Sleeper sleeper) {
		Timer timer = timers.remove(sleeper);
		if (timer != null)
			timer.stop();
	}
}

// Stand-in for the maker's dbaut library (not served): an ActionListener that calls
// target.methodName(ActionEvent).
package dbaut.comp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

public class ReflectionAction implements ActionListener {
	private Object target;
	private String methodName;

	public ReflectionAction(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
	}

	public void actionPerformed(ActionEvent e) {
		try {
			target.getClass().getMethod(methodName, ActionEvent.class).invoke(target, e);
		} catch (InvocationTargetException ex) {
			if (ex.getCause() instanceof RuntimeException)
				throw (RuntimeException) ex.getCause();
			throw new RuntimeException(ex.getCause());
		} catch (ReflectiveOperationException ex) {
			throw new RuntimeException(ex);
		}
	}
}

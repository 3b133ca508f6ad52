package branevik;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Every test JVM's listener (the pom's surefire settings): when a test class makes no step (a
 * test started or finished) for LIMIT, a window test waiting on a dialog say, it writes every
 * thread to surefire-reports/<test>.hung.txt and ends the JVM, so that surefire reports that class as failed
 * and the run goes on with the next.
 */
public class TestTimeLimit extends RunListener {
	static final long LIMIT = 5 * 60 * 1000;
	volatile long step = System.currentTimeMillis();
	volatile String test = "set-up " + ProcessHandle.current().pid();

	public TestTimeLimit() {
		Thread t = new Thread(() -> {
			while (System.currentTimeMillis() - step < LIMIT)
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			try (PrintStream out = new PrintStream(new FileOutputStream("surefire-reports/" + test + ".hung.txt"))) {
				out.println(test + " made no step for " + LIMIT / 1000 + " s: the test JVM ends");
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
					out.println(e.getKey());
					for (StackTraceElement s : e.getValue())
						out.println("\tat " + s);
				}
			} catch (Exception e) {
			}
			Runtime.getRuntime().halt(1);
		}, "TestTimeLimit");
		t.setDaemon(true);
		t.start();
	}

	public void testStarted(Description d) {
		test = d.getDisplayName();
		step = System.currentTimeMillis();
	}

	public void testFinished(Description d) {
		test = "after " + d.getDisplayName();
		step = System.currentTimeMillis();
	}
}

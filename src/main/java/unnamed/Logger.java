package unnamed;

/**
 * Plain log lines: info on standard output, errors on standard error, nothing while inactive.
 */
public class Logger {

	public boolean active = true;
	public String category;

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setEnabled(boolean enabled) {
		this.active = enabled;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void info(String message) {
		if (active)
			System.out.println(message);
	}

	public void error(Object message) {
		if (active)
			System.err.println(message);
	}
}

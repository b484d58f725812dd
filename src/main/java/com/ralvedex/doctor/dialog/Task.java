/*
 * Declares a unit of work that runs either without arguments or with variable parameters.
 */
package com.ralvedex.doctor.dialog;

public interface Task {
	public void run();
	public void runWith(Object... params);
}

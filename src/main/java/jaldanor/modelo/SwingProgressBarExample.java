/*
 * Panel holding one progress bar ranged 0 to 100; updateBar sets its value, and JProgressBar
 * forces values outside that range back into it.
 */
package jaldanor.modelo;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class SwingProgressBarExample extends JPanel {
	JProgressBar pbar = new JProgressBar();
	static final int MY_MINIMUM = 0;
	static final int MY_MAXIMUM = 100;

	public SwingProgressBarExample() {
     // Inicializar JProgressBar
		pbar.setMinimum(MY_MINIMUM);
		pbar.setMaximum(MY_MAXIMUM);
		add(pbar);
	}
	public void updateBar(int newValue) {
		pbar.setValue(newValue);
	}
}

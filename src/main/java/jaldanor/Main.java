/*
 * Starts the program by creating the Unerinex window and showing it on the Swing event dispatch
 * thread.
 */
package jaldanor;

import java.awt.EventQueue;

public class Main {
	
	public Main() {
	    super();
	}

		public static void main(String[] args) {
	       EventQueue.invokeLater(new Runnable() {
	           public void run() {       
	        	  new Unerinex().setVisible(true);
	           }
	       });       
		}	
}

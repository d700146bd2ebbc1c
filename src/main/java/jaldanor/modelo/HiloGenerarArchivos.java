/*
 * Runnable that calls procesoEnHilo on the Unerinex window passed in as a Component and logs start
 * and end; any other component fails the constructor's cast.
 */
package jaldanor.modelo;

import java.awt.Component;

import jaldanor.Unerinex;

public class HiloGenerarArchivos implements Runnable{

	Unerinex gc;
	
	public HiloGenerarArchivos(Component paramComponent){
		this.gc = (Unerinex) paramComponent;
	}
	
	public synchronized void run() {
		System.out.println("inicio hilo");
		this.gc.procesoEnHilo();
		System.out.println("fin del hilo");
	}
	
}

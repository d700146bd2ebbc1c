/*
 * Runnable that calls procesoEnHiloGps on the Unerinex window passed in as a Component and logs
 * start and end; any other component fails the constructor's cast.
 */
package jaldanor.modelo;

import java.awt.Component;

import jaldanor.Unerinex;

public class HiloGenerarArchivosGps implements Runnable{

	Unerinex gcgps;
	
	public HiloGenerarArchivosGps(Component paramComponent){
		this.gcgps = (Unerinex) paramComponent;
	}
	
	public synchronized void run() {
		System.out.println("inicio hilo");
		this.gcgps.procesoEnHiloGps();
		System.out.println("fin del hilo");
	}
	
}

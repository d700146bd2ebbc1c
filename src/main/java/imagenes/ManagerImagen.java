/*
 * Loads an image from a classpath resource and blocks until the frame's MediaTracker finishes
 * loading it; any exception is printed, and the image obtained so far, possibly null, is returned.
 */
package imagenes;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JFrame;

public class ManagerImagen extends JFrame { 

  public ManagerImagen() 
  {}
  
	public Image getImageFromJAR(String urlPath) {
			
			URL url = this.getClass().getResource(urlPath);
			Toolkit tk = Toolkit.getDefaultToolkit();
			Image img = null; 
			
			try {
					MediaTracker mt = new MediaTracker(this);
					img = tk.getImage(url);
					mt.addImage(img, 0);
					mt.waitForAll();
			} catch(Exception e) {
				e.printStackTrace();
			}
			return img;
	}
  
}

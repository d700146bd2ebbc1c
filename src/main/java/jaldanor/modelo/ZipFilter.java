package jaldanor.modelo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filtro del selector de archivos: muestra las carpetas y los archivos ZIP, sin importar
 * mayúsculas o minúsculas en la extensión.
 */
public class ZipFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".zip");
	}

	public String getDescription() {
		return "Archivos ZIP (*.zip)";
	}
}

/*
 * Checks how the teqc location is stored and the GPS-only merge into "Archivos GPS". The
 * configuration file is deleted before each test, so every test starts with no teqc configured and
 * must pick one through the menu first. Expected observations keep only satellites whose name
 * starts with "G".
 */
package jaldanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

/**
 * Ubicación de teqc y unión GPS con el sustituto stubs/teqc. user.home apunta a target/
 * (pom.xml), así que configTeqc.txt del usuario no se toca.
 */
public class UnirGpsTest extends PruebaVentana {

    File configuracion = new File(System.getProperty("user.home"), "configTeqc.txt");
    /**
     * Absolute so that getParent returns the full directory that is compared with the stored line.
     */
    File teqc = new File("stubs/teqc").getAbsoluteFile();

    @Before
    public void sinConfiguracion() {
        // Deleting a file that is absent just returns false, so the first run needs no check.
        configuracion.delete();
    }

    void ubicarTeqc(File archivo, String respuesta) {
        menu("Archivo", "Ubicación teqc");
        selector().selectFile(archivo).approve();
        mensaje(respuesta).okButton().click();
    }

    @Test
    public void guardaLaUbicacionDeTeqc() throws IOException {
        ubicarTeqc(teqc, "Archivo exitoso");
        // The configuration holds one line, the directory of teqc, not the file path.
        assertEquals(Arrays.asList(teqc.getParent()), leer(configuracion));

        // A file named teqc2 is rejected, and the stored line stays as before.
        ubicarTeqc(temporal.newFile("teqc2"), "Archivo  inválido");
        assertEquals(Arrays.asList(teqc.getParent()), leer(configuracion));
    }

    @Test
    public void uneSoloGps() throws IOException {
        ubicarTeqc(teqc, "Archivo exitoso");
        seleccionar(zip("ABCD001A", ""), zip("ABCD001B", ""), zip("ABCD001C", ""));
        boton("GPS").click();
        aceptarUnion();

        File salida = new File(carpeta, "Archivos GPS");
        // Six of the fourteen satellites are GPS (G01, G03, G07, G11, G19, G28), so each epoch
        // fits on one line with no 12-satellite continuation.
        assertEquals(obsUnido("ABC", sat -> sat.startsWith("G")), leer(new File(salida, "ABCD0010.21O")));
        assertEquals(navUnido('N', "ABC"), leer(new File(salida, "ABCD0010.21N")));
        assertTrue(new File(salida, "union.txt").exists());
        esperarBotones();
    }

    @Test
    public void uneSoloGpsDeUnZipQueContieneLosHorarios() throws IOException {
        ubicarTeqc(teqc, "Archivo exitoso");
        seleccionar(combinadoABC());
        boton("GPS").click();
        aceptarUnion();

        assertEquals(obsUnido("ABC", sat -> sat.startsWith("G")), leer(new File(carpeta, "Archivos GPS/ABCD0010.21O")));
        // Only the combined ZIP and the output folder may remain in the station folder.
        assertEquals(new HashSet<>(Arrays.asList("ABCD001A-ABCD001C.zip", "Archivos GPS")),
                new HashSet<>(Arrays.asList(carpeta.list())));
        esperarBotones();
    }

    @Test
    public void avisaDelErrorSiUnZipEstaDanado() throws IOException {
        ubicarTeqc(teqc, "Archivo exitoso");
        seleccionar(zip("ABCD001A", ""), danado("ABCD001B"), zip("ABCD001C", ""));
        boton("GPS").click();
        mensaje("Error de entrada/salida").okButton().click();
        // As in the multi-constellation case, the unreadable B ZIP leaves no output folder.
        assertFalse(new File(carpeta, "Archivos GPS").exists());
        esperarBotones();
    }

    @Test
    public void avisaSiTeqcNoEstaConfiguradoOSeMovio() throws IOException {
        seleccionar(zip("ABCD001A", ""), zip("ABCD001B", ""));
        boton("GPS").click();
        // With no configuration, the GPS button only asks for teqc.
        mensaje("Para unir archivos GPS seleccione \n el teqc desde el menú Archivo.").okButton().click();

        File movido = new File(temporal.newFolder("otra"), "teqc");
        assertTrue(movido.createNewFile());
        // An empty file named teqc is accepted; deleting it afterwards must produce the
        // moved-location message.
        ubicarTeqc(movido, "Archivo exitoso");
        assertTrue(movido.delete());
        boton("GPS").click();
        mensaje("El archivo teqc cambio de ubicación.").okButton().click();
    }

    @Test
    public void cancelaLaUnionGps() throws IOException {
        ubicarTeqc(teqc, "Archivo exitoso");
        seleccionar(zip("ABCD001A", ""), zip("ABCD001B", ""));
        boton("GPS").click();
        boton("Cancelar").click();
        mensaje("¿Desea cancelar el procesamiento de los archivos?").buttonWithText("Si").click();
        // After confirming with "Si", Cancelar and the other merge button stay disabled until the
        // run ends, which this test still expects to close with the merge message.
        boton("Cancelar").requireDisabled();
        boton("Multiconstelación").requireDisabled();

        aceptarUnion();
        esperarBotones();
    }
}

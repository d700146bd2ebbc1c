/*
 * Drives the main window the way a user would: picking hourly ZIPs of station ABCD, running the
 * multi-constellation merge and comparing the daily RINEX files in "Archivos GNSS" with the lines
 * built by obsUnido and navUnido. It also covers a foreign station, missing sessions or types, a
 * corrupt ZIP, help, exit confirmation and the duration text. Merge tests end with esperarBotones,
 * waiting until both merge buttons are back and enabled before the window is cleaned up.
 */
package jaldanor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.assertj.swing.core.matcher.JLabelMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.junit.Test;

/** Trabajos de la ventana y la unión multiconstelación, como los hace el usuario. */
public class UnerinexTest extends PruebaVentana {

    @Test
    public void abreLaVentanaConSusMenusYBotones() {
        ventana.requireTitle("UNERINEX Versión 5.1");
        ventana.menuItemWithPath("Archivo", "Ubicación teqc").requireVisible();
        ventana.menuItemWithPath("Ayuda", "Manual usuario").requireVisible();
        boton("Selecciona archivos").requireEnabled();
        boton("Multiconstelación").requireEnabled();
        boton("GPS").requireEnabled();
    }

    @Test
    public void seleccionaArchivosDeUnaEstacion() throws IOException {
        // A is created first but selected second; the list still shows A before B, so the expected
        // order does not follow the selection order.
        File a = zip("ABCD001A", "");
        seleccionar(zip("ABCD001B", ""), a);
        assertArrayEquals(new String[] {"ABCD001A.zip", "ABCD001B.zip"}, ventana.list().contents());
        // The label shows the selected files' folder, whose name contains spaces.
        ventana.label(JLabelMatcher.withText(carpeta.getPath())).requireVisible();

        // After the error for station XYZW, the whole list is expected to empty, including
        // ABCD001A; esperar polls for up to 60 s rather than checking once.
        seleccionar(a, zip("XYZW001A", ""));
        mensaje(Pattern.compile("El archivo XYZW001A.zip no corresponde a la estación ABCD,.*", Pattern.DOTALL))
                .requireErrorMessage().okButton().click();
        esperar("lista vacía", () -> ventana.list().target().getModel().getSize() == 0);
    }

    @Test
    public void uneMulticonstelacion() throws IOException {
        // Sessions A, B and C are expected to produce one set of daily files named ABCD0010.
        seleccionar(zip("ABCD001A", ""), zip("ABCD001B", ""), zip("ABCD001C", ""));
        boton("Multiconstelación").click();
        aceptarUnion();

        comprobarUnionABC("ABCD001A.zip", "ABCD001B.zip", "ABCD001C.zip", "Archivos GNSS");
        // union.txt is written even when nothing is missing, and then it has no lines.
        assertEquals(Arrays.asList(), leer(new File(carpeta, "Archivos GNSS/union.txt")));
        esperarBotones();
    }

    /** Archivos GNSS tiene los cuatro archivos diarios de las sesiones A, B y C; la carpeta, solo esos nombres. */
    void comprobarUnionABC(String... nombres) throws IOException {
        File salida = new File(carpeta, "Archivos GNSS");
        // Expected: the header of session C with the first-observation time and PGM line of A, no
        // "# OF " lines, then the bodies of A, B and C.
        assertEquals(obsUnido("ABC", sat -> true), leer(new File(salida, "ABCD0010.21O")));
        for (char tipo : "NGL".toCharArray()) {
            assertEquals(navUnido(tipo, "ABC"), leer(new File(salida, "ABCD0010.21" + tipo)));
        }
        // Sets make the check independent of File.list order and show that no extracted files were
        // left beside the ZIPs.
        assertEquals(new HashSet<>(Arrays.asList(nombres)), new HashSet<>(Arrays.asList(carpeta.list())));
    }

    @Test
    public void uneUnZipQueContieneLosHorarios() throws IOException {
        seleccionar(combinadoABC());
        boton("Multiconstelación").click();
        aceptarUnion();

        // combinadoABC deleted the hourly ZIPs, so only the combined ZIP and the output folder may
        // remain.
        comprobarUnionABC("ABCD001A-ABCD001C.zip", "Archivos GNSS");
        esperarBotones();
    }

    @Test
    public void anotaSesionesYTiposQueFaltan() throws IOException {
        // B is missing and C has no L file; the alert must come before the merge message.
        seleccionar(zip("ABCD001A", ""), zip("ABCD001C", "L"));
        boton("Multiconstelación").click();
        mensaje("¡Alerta: Revisar archivo union.txt!").requireErrorMessage().okButton().click();
        aceptarUnion();

        File salida = new File(carpeta, "Archivos GNSS");
        assertEquals(Arrays.asList("ERROR : Archivo No Existe ABCD001B.zip", "ERROR : Archivo No Existe ABCD001C.21L"),
                leer(new File(salida, "union.txt")));
        assertEquals(obsUnido("AC", sat -> true), leer(new File(salida, "ABCD0010.21O")));
        assertEquals(navUnido('N', "AC"), leer(new File(salida, "ABCD0010.21N")));
        // A has an L file, yet no daily L file is expected once one session lacks it.
        assertFalse(new File(salida, "ABCD0010.21L").exists());
        esperarBotones();
    }

    @Test
    public void avisaDelErrorSiUnZipEstaDanado() throws IOException {
        seleccionar(zip("ABCD001A", ""), danado("ABCD001B"), zip("ABCD001C", ""));
        boton("Multiconstelación").click();
        mensaje("Error de entrada/salida").okButton().click();
        // A ZIP that cannot be read stops the merge before the output folder is created.
        assertFalse(new File(carpeta, "Archivos GNSS").exists());
        esperarBotones();
    }

    @Test
    public void unirSinArchivosLosPide() {
        menu("Archivo", "Unir Multiconstelación");
        mensaje("Selecciona los archivos a unir.").okButton().click();
    }

    @Test
    public void cancelarElSelectorConservaLaSeleccion() throws IOException {
        seleccionar(zip("ABCD001A", ""), zip("ABCD001B", ""));
        boton("Selecciona archivos").click();
        selector().cancel();
        // Cancelling the chooser keeps both files, and the merge still works with them.
        ventana.list().requireItemCount(2);

        boton("Multiconstelación").click();
        aceptarUnion();
        assertTrue(new File(carpeta, "Archivos GNSS/ABCD0010.21O").exists());
        esperarBotones();
    }

    @Test
    public void muestraLaAyuda() {
        menu("Ayuda", "Manual usuario");
        mensaje(Pattern.compile("Se creó un icono en el directorio.*", Pattern.DOTALL))
                .requireInformationMessage().okButton().click();
    }

    @Test
    public void saleSoloAlConfirmar() {
        menu("Archivo", "Salir");
        mensaje("¿Desea salir de la aplicación?").noButton().click();
        ventana.requireVisible();

        menu("Archivo", "Salir");
        mensaje("¿Desea salir de la aplicación?").yesButton().click();
        ventana.requireNotVisible();
    }

    @Test
    public void calculaElTiempoDeLaUnion() {
        // 3725 = 3600 + 2·60 + 5; with 125 the hour part is empty, leaving the leading space.
        assertEquals("1 horas 2 minutos 5 segundos", GuiActionRunner.execute(() -> unerinex.calculaTiempo(3725)));
        assertEquals(" 2 minutos 5 segundos", GuiActionRunner.execute(() -> unerinex.calculaTiempo(125)));
        assertEquals("0 segundos", GuiActionRunner.execute(() -> unerinex.calculaTiempo(0)));
    }
}

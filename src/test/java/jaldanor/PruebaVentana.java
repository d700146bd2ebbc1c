package jaldanor;

import static org.assertj.swing.timing.Timeout.timeout;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.exception.ComponentLookupException;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Abre la ventana como lo hace Main y escribe los ZIP horarios de la estación ABCD que usan las
 * pruebas: cada uno con sus archivos RINEX 2.11 .21O, .21N, .21G y .21L.
 */
public abstract class PruebaVentana {

    /** 14 satélites por época: más de 12, con GPS, GLONASS y Galileo mezclados. */
    static final String[] SATELITES = {"G01", "R02", "E11", "G03", "R09", "E19", "G07", "R17", "E30",
        "G11", "R24", "E01", "G19", "G28"};

    @Rule
    public TemporaryFolder temporal = new TemporaryFolder();
    File carpeta;
    Unerinex unerinex;
    FrameFixture ventana;

    @Before
    public void abrirVentana() throws IOException {
        carpeta = temporal.newFolder("estacion con espacios");
        unerinex = GuiActionRunner.execute(() -> new Unerinex());
        ventana = new FrameFixture(BasicRobot.robotWithCurrentAwtHierarchy(), unerinex);
        ventana.show();
    }

    @After
    public void cerrarVentana() {
        ventana.cleanUp();
    }

    JButtonFixture boton(String texto) {
        return ventana.button(JButtonMatcher.withText(texto));
    }

    /** Tras cerrarse un diálogo, la ventana recibe el foco antes de abrir su menú. */
    void menu(String... ruta) {
        ventana.focus();
        ventana.menuItemWithPath(ruta).click();
    }

    /** Un diálogo recién mostrado recibe clics solo cuando ya tiene el foco. */
    void enfocado(Component componente) {
        esperar("diálogo con el foco", () -> SwingUtilities.getWindowAncestor(componente).isFocused());
    }

    JFileChooserFixture selector() {
        JFileChooserFixture selector = ventana.fileChooser(timeout(10000));
        enfocado(selector.target());
        return selector;
    }

    void seleccionar(File... archivos) {
        boton("Selecciona archivos").click();
        selector().selectFiles(archivos).approve();
    }

    /** Espera el mensaje con ese texto (o que cumpla ese patrón), aunque otro siga cerrándose. */
    JOptionPaneFixture mensaje(Object texto) {
        JOptionPaneFixture mensaje = JOptionPaneFinder.findOptionPane(new GenericTypeMatcher<JOptionPane>(JOptionPane.class, true) {
            @Override
            protected boolean isMatching(JOptionPane panel) {
                return texto instanceof Pattern ? ((Pattern) texto).matcher(String.valueOf(panel.getMessage())).matches()
                        : texto.equals(panel.getMessage());
            }
        }).withTimeout(60000).using(ventana.robot());
        enfocado(mensaje.target());
        return mensaje;
    }

    void aceptarUnion() {
        mensaje(Pattern.compile("Los archivos fueron unidos en .*")).okButton().click();
    }

    void esperar(String descripcion, BooleanSupplier condicion) {
        Pause.pause(new Condition(descripcion) {
            @Override
            public boolean test() {
                return GuiActionRunner.execute(condicion::getAsBoolean);
            }
        }, timeout(60000));
    }

    /** Espera a que termine la unión: los dos botones vuelven con su texto y habilitados. */
    void esperarBotones() {
        esperar("botones restaurados", () -> listo("Multiconstelación") && listo("GPS"));
    }

    boolean listo(String texto) {
        try {
            return boton(texto).target().isEnabled();
        } catch (ComponentLookupException e) {
            return false;
        }
    }

    static List<String> leer(File archivo) throws IOException {
        return Files.readAllLines(archivo.toPath(), StandardCharsets.ISO_8859_1);
    }

    /** Escribe nombre.zip (por ejemplo ABCD001A.zip) sin los tipos de archivo omitidos. */
    File zip(String nombre, String omitidos) throws IOException {
        char sesion = nombre.charAt(7);
        File zip = new File(carpeta, nombre + ".zip");
        try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
            for (char tipo : "ONGL".toCharArray()) {
                if (omitidos.indexOf(tipo) < 0) {
                    salida.putNextEntry(new ZipEntry(nombre + ".21" + tipo));
                    List<String> lineas = new ArrayList<>(encabezado(tipo, sesion));
                    lineas.addAll(cuerpo(tipo, sesion, sat -> true));
                    salida.write((String.join("\r\n", lineas) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
            }
        }
        return zip;
    }

    /** Escribe nombre.zip con una descarga cortada: no es un ZIP. */
    File danado(String nombre) throws IOException {
        File zip = new File(carpeta, nombre + ".zip");
        Files.write(zip.toPath(), "descarga cortada".getBytes(StandardCharsets.ISO_8859_1));
        return zip;
    }

    /** Escribe ABCD001A-ABCD001C.zip con los ZIP horarios A, B y C dentro, sin dejar estos aparte. */
    File combinadoABC() throws IOException {
        File zip = new File(carpeta, "ABCD001A-ABCD001C.zip");
        try (ZipOutputStream salida = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File horario : new File[] {zip("ABCD001A", ""), zip("ABCD001B", ""), zip("ABCD001C", "")}) {
                salida.putNextEntry(new ZipEntry(horario.getName()));
                salida.write(Files.readAllBytes(horario.toPath()));
                Files.delete(horario.toPath());
            }
        }
        return zip;
    }

    static String etiqueta(String contenido, String etiqueta) {
        return String.format("%-60s%s", contenido, etiqueta);
    }

    /** Encabezado de la sesión A, B, C… (una hora cada una) para el tipo O, N, G o L. */
    static List<String> encabezado(char tipo, char sesion) {
        int hora = sesion - 'A';
        if (tipo != 'O') {
            return Arrays.asList(etiqueta("     2.11           NAVIGATION DATA     " + tipo, "RINEX VERSION / TYPE"),
                    etiqueta("TRS logging session " + sesion, "COMMENT"),
                    etiqueta("    -0.1862645149D-08-0.177635684D-14   61440     2138" + hora, "DELTA-UTC: A0,A1,T,W"),
                    etiqueta("", "END OF HEADER"));
        }
        return Arrays.asList(etiqueta("     2.11           OBSERVATION DATA    M (MIXED)", "RINEX VERSION / TYPE"),
                etiqueta("teqc  2019Feb25     ESTACION            20210101 0" + hora + ":59:59UTC", "PGM / RUN BY / DATE"),
                etiqueta("SESION " + sesion, "COMMENT"),
                etiqueta("ABCD", "MARKER NAME"),
                etiqueta("     6    C1    L1    L2    P2    S1    S2", "# / TYPES OF OBSERV"),
                etiqueta("    14", "# OF SATELLITES"),
                etiqueta(String.format("  2021     1     1    %2d     0    0.0000000     GPS", hora), "TIME OF FIRST OBS"),
                etiqueta(String.format("  2021     1     1    %2d    30    0.0000000     GPS", hora), "TIME OF LAST OBS"),
                etiqueta("", "END OF HEADER"));
    }

    /** Datos de la sesión: un registro por NAV; dos épocas de OBS con los satélites aceptados. */
    static List<String> cuerpo(char tipo, char sesion, Predicate<String> aceptado) {
        int hora = sesion - 'A';
        List<String> lineas = new ArrayList<>();
        if (tipo != 'O') {
            lineas.add(String.format("%c 21  1  1 %2d  0  0.0 registro %c", tipo, hora, sesion));
            return lineas;
        }
        List<String> satelites = new ArrayList<>();
        for (String sat : SATELITES) {
            if (aceptado.test(sat)) {
                satelites.add(sat);
            }
        }
        for (int minuto = 0; minuto <= 30; minuto += 30) {
            StringBuilder epoca = new StringBuilder(String.format(" 21  1  1 %2d %2d  0.0000000  0%3d", hora, minuto, satelites.size()));
            for (int i = 0; i < satelites.size(); i++) {
                if (i > 0 && i % 12 == 0) {
                    lineas.add(epoca.toString());
                    epoca = new StringBuilder(String.format("%32s", ""));
                }
                epoca.append(satelites.get(i));
            }
            lineas.add(epoca.toString());
            for (String sat : satelites) {
                double base = 2.0e7 + Arrays.asList(SATELITES).indexOf(sat) * 1000 + hora * 100 + minuto;
                lineas.add(String.format("%14.3f  %14.3f  %14.3f  %14.3f  %14.3f", base, base + 1, base + 2, base + 3, base + 4));
                lineas.add(String.format("%14.3f", base + 5));
            }
        }
        return lineas;
    }

    /**
     * OBS unido de las sesiones dadas: encabezado de la última sin las líneas "# OF ", con
     * TIME OF FIRST OBS y PGM de la primera; después todos los cuerpos en orden.
     */
    static List<String> obsUnido(String sesiones, Predicate<String> aceptado) {
        List<String> primera = encabezado('O', sesiones.charAt(0));
        List<String> ultima = encabezado('O', sesiones.charAt(sesiones.length() - 1));
        List<String> lineas = new ArrayList<>();
        for (int i = 0; i < ultima.size(); i++) {
            String linea = ultima.get(i);
            if (linea.contains("TIME OF FIRST OBS") || linea.contains("PGM / RUN BY / DATE")) {
                lineas.add(primera.get(i));
            } else if (!linea.contains("# OF ")) {
                lineas.add(linea);
            }
        }
        for (char sesion : sesiones.toCharArray()) {
            lineas.addAll(cuerpo('O', sesion, aceptado));
        }
        return lineas;
    }

    /** NAV unido: el encabezado de la primera sesión y todos los registros en orden. */
    static List<String> navUnido(char tipo, String sesiones) {
        List<String> lineas = new ArrayList<>(encabezado(tipo, sesiones.charAt(0)));
        for (char sesion : sesiones.toCharArray()) {
            lineas.addAll(cuerpo(tipo, sesion, sat -> true));
        }
        return lineas;
    }
}

/*
 * Plays whole matches between two MesaController instances in one JVM, through their real Swing
 * windows, against a ServidorNetGames listening on a free port. Every action is a button click
 * queued on the Swing thread, and every dialog is found among the open windows and closed by its
 * first button. State is read back only from the tables' button flags and label texts, polled by
 * esperar for up to ten seconds. A one-card deck set through Baralho.setCartas makes each draw
 * known in advance, so point and life totals can be predicted.
 */
package app.controller;

import app.model.Carta;
import app.model.Jogador;
import app.view.InterfaceMenu;
import br.ufsc.inf.leobr.servidor.ServidorNetGames;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static app.model.Jogador.VIDA_INICIAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Two players in one JVM against a stand-in server on a free port; every dialog is answered by pressing
 * its button, as a person would.
 */
class MesaControllerTest {

    /**
     * Expected enabled flags of draw, end turn and surrender, in the order botoes finds the
     * buttons.
     */
    private static final List<Boolean> LIGADOS = List.of(true, true, true);
    private static final List<Boolean> DESLIGADOS = List.of(false, false, false);

    /**
     * JUnit makes a new instance for each test method, so each test gets two new controllers.
     */
    private final MesaController ana = new MesaController();
    private final MesaController bruno = new MesaController();


    @BeforeEach
    void iniciarServidor() throws IOException {
        // Port 0 lets the system pick a free port; Proxy.conectar reads netgames.porta when each
        // client connects.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("netgames.porta", String.valueOf(socket.getLocalPort()));
        new ServidorNetGames(socket);
    }

    @AfterEach
    void fecharJanelas() {
        // Leftover dialogs are disposed as well, so dialogoAberto in the next test cannot find a
        // stale one.
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);
    }

    @Test
    void mainAbreOMenu() throws Exception {
        // The menus of ana and bruno, built with the test instance, are disposed first, so only a
        // menu opened by main can pass the check. Main sits in the default package, which cannot
        // be imported, hence the reflection.
        fecharJanelas();
        Class.forName("Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);

        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(janela -> janela instanceof InterfaceMenu && janela.isShowing()));
    }

    @Test
    void conectarAbreAMesaComOsBotoesDesligados() {
        conectar(ana, "Ana");

        assertEquals(DESLIGADOS, botoes(ana));
    }

    @Test
    void semServidorOMenuFica() throws Exception {
        // Closing the socket right away leaves a port with nothing listening, so connecting fails.
        try (ServerSocket livre = new ServerSocket(0)) {
            System.setProperty("netgames.porta", String.valueOf(livre.getLocalPort()));
        }
        clicar(ana.getInterfaceMenu(), "Conectar");
        responderNome("Ana");
        responder("Não foi possível conectar ao servidor");
        // Waits for the Swing thread to finish the click handler that was still running when the
        // dialog closed.
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(ana.getInterfaceMenu().isShowing() && !ana.getInterfaceMesa().isShowing());
    }

    @Test
    void segundoJogadorIniciaAPartida() {
        // Ana connects first, so she holds the first turn and Bruno's side sees her as the player
        // to move.
        iniciarPartida(ana, bruno);

        assertEquals(LIGADOS, botoes(ana));
        assertEquals(DESLIGADOS, botoes(bruno));
        assertEquals("Ana", bruno.getVez().getNome());
        assertEquals("Bruno", bruno.getAdversario().getNome());
    }

    @Test
    void pegarCartaMostraAMaoNasDuasMesasEPassarDe21PerdeOTurno() {
        iniciarPartida(ana, bruno);
        // After this draw the deck is empty.
        pegar(ana, 10);

        assertTrue(textos(ana).contains("10") && textos(bruno).contains("10"));
        assertEquals(ana.getBaralho().getCartas(), bruno.getBaralho().getCartas());
        // The deck ran out in the middle of the turn, and the next card still reaches both tables.
        clicar(ana.getInterfaceMesa(), "Pegar carta");
        // Four labels means lives, points and two cards.
        esperar(() -> textos(bruno).size() == 4);
        // 10 plus 13 is already 23, over 21 whatever the card drawn from the empty deck counted.
        ana.getBaralho().setCartas(cartas(13));
        clicar(ana.getInterfaceMesa(), "Pegar carta");
        responder("Você passou de 21 pontos e perdeu seu turno!");
        esperar(() -> botoes(bruno).equals(LIGADOS));

        // Going over 21 deals no damage.
        assertEquals(VIDA_INICIAL, bruno.getVez().getVida());
        assertEquals(List.of(false, false, true), botoes(ana));
    }

    @Test
    void encerrarTurnoCom21TiraTresVidasPorCarta() {
        iniciarPartida(ana, bruno);
        // 10 + 11 = 21 with two cards; at three lives per card Bruno loses 6.
        pegar(ana, 10);
        pegar(ana, 11);
        clicar(ana.getInterfaceMesa(), "Encerrar turno");
        esperar(() -> botoes(bruno).equals(LIGADOS));

        assertTrue(textos(ana).contains(vidas(VIDA_INICIAL, VIDA_INICIAL - 6)));
        assertTrue(textos(bruno).contains(vidas(VIDA_INICIAL - 6, VIDA_INICIAL)));
    }

    @Test
    void abaixoDe21OTurnoTiraUmaVidaPorCartaDoOutroJogador() {
        iniciarPartida(ana, bruno);
        // Ana ends at 3 + 4 + 5 = 12 with three cards, costing Bruno 3; Bruno then ends at 7 with
        // one card, costing Ana 1.
        pegar(ana, 3);
        pegar(ana, 4);
        pegar(ana, 5);
        clicar(ana.getInterfaceMesa(), "Encerrar turno");
        esperar(() -> botoes(bruno).equals(LIGADOS));
        pegar(bruno, 7);
        clicar(bruno.getInterfaceMesa(), "Encerrar turno");
        esperar(() -> botoes(ana).equals(LIGADOS));

        assertTrue(textos(ana).contains(vidas(VIDA_INICIAL - 1, VIDA_INICIAL - 3)));
        assertTrue(textos(bruno).contains(vidas(VIDA_INICIAL - 3, VIDA_INICIAL - 1)));
    }

    @Test
    void vidaZeradaEncerraAPartida() {
        iniciarPartida(ana, bruno);
        vencer();
    }

    @Test
    void desistirVoltaOsDoisAoMenu() {
        iniciarPartida(ana, bruno);
        desistir();
    }

    @Test
    void depoisDoFimDaPartidaOMenuIniciaOutra() {
        iniciarPartida(ana, bruno);
        vencer();
        // Bruno connects first this time, so he deals and plays first.
        iniciarPartida(bruno, ana);
        assertEquals(List.of(vidas(VIDA_INICIAL, VIDA_INICIAL), "Pontos: 0"), textos(ana));
        // Bruno ends at 2 with one card, so Ana loses 1.
        pegar(bruno, 2);
        clicar(bruno.getInterfaceMesa(), "Encerrar turno");
        esperar(() -> botoes(ana).equals(LIGADOS));

        assertTrue(textos(ana).contains(vidas(VIDA_INICIAL - 1, VIDA_INICIAL)));
        desistir();
        iniciarPartida(ana, bruno);
    }


    /**
     * The first to connect deals and plays first.
     */
    private void iniciarPartida(MesaController primeiro, MesaController segundo) {
        // The name follows which controller is passed, not the position, so either may connect
        // first.
        conectar(primeiro, primeiro == ana ? "Ana" : "Bruno");
        conectar(segundo, segundo == ana ? "Ana" : "Bruno");
        // Only the first player to connect gets this dialog.
        responder("O jogo vai começar, é a sua vez!");
        // A non-null deck on the second client shows that the deal has reached it.
        esperar(() -> segundo.getBaralho() != null && botoes(primeiro).equals(LIGADOS));
    }

    private void vencer() {
        // Leaves Bruno at 1 life on Ana's side, so a one-card turn under 21 deals the last point
        // of damage.
        ana.getAdversario().aplicarDano(VIDA_INICIAL - 1);
        pegar(ana, 1);
        clicar(ana.getInterfaceMesa(), "Encerrar turno");
        // The winner's dialog must be the first open one; responder fails on the wrong text.
        responder("Você venceu!");
        responder("Você perdeu!");
        esperarMenus();
    }

    private void desistir() {
        clicar(ana.getInterfaceMesa(), "Desistir");
        responder("Seu oponente desistiu, voltando para o menu principal");
        esperarMenus();
    }

    private void esperarMenus() {
        esperar(() -> ana.getInterfaceMenu().isShowing() && bruno.getInterfaceMenu().isShowing()
                && !ana.getInterfaceMesa().isShowing() && !bruno.getInterfaceMesa().isShowing());
    }

    private static void conectar(MesaController controller, String nome) {
        clicar(controller.getInterfaceMenu(), "Conectar");
        responderNome(nome);
        esperar(() -> controller.getInterfaceMesa().isShowing() && !controller.getInterfaceMenu().isShowing());
    }

    /**
     * Draws the only card of the deck and waits until both tables show the new points.
     */
    private void pegar(MesaController controller, int valor) {
        MesaController outro = controller == ana ? bruno : ana;
        // Computed before the draw from the current total, e.g. 10 then 11 expects "Pontos: 21".
        String pontos = "Pontos: " + (controller.getPontos() + valor);
        controller.getBaralho().setCartas(cartas(valor));
        clicar(controller.getInterfaceMesa(), "Pegar carta");
        esperar(() -> textos(controller).contains(pontos) && textos(outro).contains(pontos));
    }

    private static ArrayList<Carta> cartas(int valor) {
        // The card's name is its value as text, so the hand shows e.g. "10".
        return new ArrayList<>(List.of(new Carta().setValue(valor).setName(String.valueOf(valor))));
    }

    private static String vidas(int minhaVida, int vidaAdversario) {
        return "Sua vida: " + minhaVida + "   Vida do adversário: " + vidaAdversario;
    }

    private static List<Boolean> botoes(MesaController controller) {
        // Flags come in component order, draw, end turn, surrender, matching LIGADOS and
        // DESLIGADOS.
        return componentes(controller.getInterfaceMesa(), JButton.class).stream().map(JButton::isEnabled).collect(Collectors.toList());
    }

    private static List<String> textos(MesaController controller) {
        return componentes(controller.getInterfaceMesa(), JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
    }

    private static void clicar(Container janela, String texto) {
        JButton botao = componentes(janela, JButton.class).stream().filter(item -> item.getText().equals(texto)).findFirst().orElseThrow();
        // Queued instead of clicked directly, because the handler may open a modal dialog that
        // would block this thread before it could answer.
        SwingUtilities.invokeLater(botao::doClick);
    }

    private static void responderNome(String nome) {
        JOptionPane dialogo = esperarDialogo();
        // The input dialog's only text field receives the name; fechar then presses OK.
        componentes(dialogo, JTextField.class).get(0).setText(nome);
        fechar(dialogo);
    }

    private static void responder(String mensagem) {
        JOptionPane dialogo = esperarDialogo();
        // On failure the actual message is shown.
        assertTrue(String.valueOf(dialogo.getMessage()).startsWith(mensagem), String.valueOf(dialogo.getMessage()));
        fechar(dialogo);
    }

    private static JOptionPane esperarDialogo() {
        esperar(() -> dialogoAberto().isPresent());
        return dialogoAberto().get();
    }

    private static Optional<JOptionPane> dialogoAberto() {
        // The first visible JDialog holding a JOptionPane wins, so answers go one dialog at a
        // time, in the order they are expected.
        return Arrays.stream(Window.getWindows()).filter(janela -> janela instanceof JDialog && janela.isShowing())
                .flatMap(janela -> componentes(janela, JOptionPane.class).stream()).findFirst();
    }

    private static void fechar(JOptionPane dialogo) {
        // The first button of these dialogs is OK, which confirms an input and closes a message.
        SwingUtilities.invokeLater(componentes(dialogo, JButton.class).get(0)::doClick);
        esperar(() -> !dialogo.isShowing());
    }

    /**
     * Depth-first in add order, parent before children; a matching container is also searched
     * inside.
     */
    private static <T> List<T> componentes(Container container, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        for (Component componente : container.getComponents()) {
            if (tipo.isInstance(componente)) {
                encontrados.add(tipo.cast(componente));
            }
            if (componente instanceof Container) {
                encontrados.addAll(componentes((Container) componente, tipo));
            }
        }
        return encontrados;
    }

    private static void esperar(BooleanSupplier condicao) {
        // Fails with "tempo esgotado" after 10 s, checking every 20 ms.
        long limite = System.currentTimeMillis() + 10_000;
        while (!condicao.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < limite, "tempo esgotado");
            LockSupport.parkNanos(20_000_000);
        }
    }
}

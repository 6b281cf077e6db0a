package app.netgames;

import app.controller.MesaController;
import app.model.Jogador;
import app.model.Lance;
import app.view.InterfaceMesa;
import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvinteProxy;
import br.ufsc.inf.leobr.cliente.Proxy;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.io.IOException;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * The NetGames actor of this client. It owns its own Proxy, keeps the name of this client's player and
 * passes the match start and the moves received on to the MesaController, on the Swing thread.
 */
public class AtorJogador implements OuvinteProxy {

    public static final int NUMERO_DE_JOGADORES = 2;

    private final Proxy proxy = new Proxy().setOuvinte(this);
    private MesaController mesaController;
    private InterfaceMesa interfaceMesa;
    private String jogadorAtual;


    public AtorJogador(MesaController mesaController, InterfaceMesa interfaceMesa) {
        this.mesaController = mesaController;
        this.interfaceMesa = interfaceMesa;
    }

    public void showNameQuestion() {
        jogadorAtual = JOptionPane.showInputDialog(interfaceMesa, "Qual é o seu nome?");
    }

    /**
     * The server's address is the system property netgames.servidor, this machine by default.
     */
    public boolean conectar() {
        try {
            proxy.conectar(System.getProperty("netgames.servidor", "localhost"), jogadorAtual);
            return true;
        } catch (IOException e) {
            interfaceMesa.exibeMensagem("Não foi possível conectar ao servidor: " + e.getMessage());
            return false;
        }
    }

    public void iniciarJogo() {
        proxy.iniciarPartida(NUMERO_DE_JOGADORES);
    }

    /**
     * A new Jogador for each name connected now, in the order they connected.
     */
    public Collection<Jogador> getJogadores() {
        return proxy.getNomesJogadores().stream().map(nome -> new Jogador().setNome(nome)).collect(Collectors.toList());
    }

    public void enviarJogada(Lance lance) {
        proxy.enviarJogada(lance);
    }

    public void desconectar() {
        proxy.desconectar();
    }

    public void encerrarPartida() {
        proxy.encerrarPartida();
    }

    public String getJogadorAtual() {
        return jogadorAtual;
    }

    @Override
    public void partidaIniciada() {
        SwingUtilities.invokeLater(mesaController::iniciarPartida);
    }

    @Override
    public void jogadaRecebida(Jogada jogada) {
        SwingUtilities.invokeLater(() -> mesaController.receberJogada((Lance) jogada));
    }
}

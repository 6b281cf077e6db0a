package br.ufsc.inf.leobr.cliente;

import br.ufsc.inf.leobr.servidor.ServidorNetGames;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetGames library, which no registry serves: the client side of the stand-in server
 * (ServidorNetGames). It talks over a TCP socket with object streams, keeps the names connected and
 * passes the match start and the moves received on to its OuvinteProxy.
 */
public class Proxy {

    private OuvinteProxy ouvinte;
    private Socket socket;
    private ObjectOutputStream saida;
    private Thread leitor;
    private volatile List<String> nomesJogadores = new ArrayList<>();


    public Proxy setOuvinte(OuvinteProxy ouvinte) {
        this.ouvinte = ouvinte;
        return this;
    }

    /**
     * Returns once the server has answered with the names connected, this one included. The port is
     * the system property netgames.porta.
     */
    public void conectar(String servidor, String nome) throws IOException {
        socket = new Socket(servidor, Integer.getInteger("netgames.porta", ServidorNetGames.PORTA_PADRAO));
        saida = new ObjectOutputStream(socket.getOutputStream());
        enviar(nome);
        ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
        try {
            receber(entrada.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }

        leitor = new Thread(() -> {
            try {
                while (true) {
                    receber(entrada.readObject());
                }
            } catch (IOException | ClassNotFoundException e) {
                // The server closed the connection.
            }
        });
        leitor.start();
    }

    public void iniciarPartida(int numeroDeJogadores) {
        enviar(numeroDeJogadores);
    }

    public void enviarJogada(Jogada jogada) {
        enviar(jogada);
    }

    /**
     * Ends the match on the server. After desconectar there is no match left to end.
     */
    public void encerrarPartida() {
        if (socket != null) {
            enviar(ServidorNetGames.ENCERRAR);
        }
    }

    /**
     * Returns once the server has dropped this player, so a new connection does not meet the old one.
     */
    public void desconectar() {
        if (socket != null) {
            try {
                socket.shutdownOutput();
                leitor.join();
                socket.close();
            } catch (IOException | InterruptedException e) {
                // The connection is gone either way.
            }
            socket = null;
        }
    }

    public List<String> getNomesJogadores() {
        return nomesJogadores;
    }

    private synchronized void enviar(Object objeto) {
        try {
            saida.writeObject(objeto);
            // Without the reset a later move would refer back to the hand and lives sent before.
            saida.reset();
            saida.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void receber(Object objeto) {
        if (objeto instanceof Jogada) {
            ouvinte.jogadaRecebida((Jogada) objeto);
        } else if (objeto instanceof List) {
            nomesJogadores = (List<String>) objeto;
        } else if (ServidorNetGames.INICIAR.equals(objeto)) {
            ouvinte.partidaIniciada();
        }
    }
}

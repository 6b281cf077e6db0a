package br.ufsc.inf.leobr.servidor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the NetGames game server, which no registry serves. Each client sends its name first;
 * the server keeps the names in the order they joined and sends the list to every client when it
 * changes. A number asks for a match of that many players, started (INICIAR to every client) once that
 * many are connected; a move is forwarded to the other clients; ENCERRAR or a player leaving ends the
 * match.
 */
public class ServidorNetGames {

    public static final int PORTA_PADRAO = 1099;
    public static final String INICIAR = "iniciar";
    public static final String ENCERRAR = "encerrar";

    private final Map<ObjectOutputStream, String> clientes = new LinkedHashMap<>();
    private boolean partidaEmAndamento;


    public ServidorNetGames(ServerSocket servidor) {
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = servidor.accept();
                    new Thread(() -> atender(socket)).start();
                }
            } catch (IOException e) {
                // The server socket was closed.
            }
        }).start();
    }

    public static void main(String[] args) throws IOException {
        int porta = Integer.getInteger("netgames.porta", PORTA_PADRAO);
        new ServidorNetGames(new ServerSocket(porta));
        System.out.println("Servidor aguardando jogadores na porta " + porta);
    }

    private void atender(Socket socket) {
        try (socket) {
            ObjectOutputStream saida = new ObjectOutputStream(socket.getOutputStream());
            ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
            String nome = (String) entrada.readObject();
            synchronized (this) {
                clientes.put(saida, nome);
                enviarNomes();
            }
            try {
                while (true) {
                    tratar(saida, entrada.readObject());
                }
            } finally {
                synchronized (this) {
                    clientes.remove(saida);
                    partidaEmAndamento = false;
                    enviarNomes();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            // The client left.
        }
    }

    private synchronized void tratar(ObjectOutputStream remetente, Object objeto) {
        if (objeto instanceof Integer) {
            if (!partidaEmAndamento && clientes.size() >= (Integer) objeto) {
                partidaEmAndamento = true;
                clientes.keySet().forEach(saida -> enviar(saida, INICIAR));
            }
        } else if (ENCERRAR.equals(objeto)) {
            partidaEmAndamento = false;
        } else {
            clientes.keySet().stream().filter(saida -> saida != remetente).forEach(saida -> enviar(saida, objeto));
        }
    }

    private void enviarNomes() {
        ArrayList<String> nomes = new ArrayList<>(clientes.values());
        clientes.keySet().forEach(saida -> enviar(saida, nomes));
    }

    private void enviar(ObjectOutputStream saida, Object objeto) {
        try {
            saida.writeObject(objeto);
            saida.reset();
            saida.flush();
        } catch (IOException e) {
            // That client is leaving; its own thread drops it.
        }
    }
}

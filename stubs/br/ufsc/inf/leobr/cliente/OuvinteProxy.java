package br.ufsc.inf.leobr.cliente;

/**
 * Stand-in for the NetGames library, which no registry serves: what the Proxy tells its listener, from
 * the thread that reads the server.
 */
public interface OuvinteProxy {

    void partidaIniciada();

    void jogadaRecebida(Jogada jogada);
}

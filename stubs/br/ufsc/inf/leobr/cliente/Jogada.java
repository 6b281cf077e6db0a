package br.ufsc.inf.leobr.cliente;

import java.io.Serializable;

/**
 * Stand-in for the NetGames library, which no registry serves: a move that the Proxy sends to the other
 * players through the stand-in server.
 */
public interface Jogada extends Serializable {
}

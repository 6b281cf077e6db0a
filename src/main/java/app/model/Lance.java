/*
 * Carries one move or state update between the clients as a Jogada. It holds the current hand, the
 * deck, both players, the points, whether the turn ended, whether the match began and an error
 * text. MesaController builds it with the chained setters, each returning this, and reads it in
 * receberJogada, where a non-null error ends the receiving client's match.
 */
package app.model;

import br.ufsc.inf.leobr.cliente.Jogada;

import java.util.Collection;
import java.util.Objects;

public class Lance implements Jogada {

    private Collection<Carta> cartas;
    private Baralho baralho;
    private Jogador vez;
    private Jogador adversario;
    private int pontos;
    private boolean turnoAcabou;
    private boolean jogoComecou;
    /**
     * Set by desistir's constructor call and by the winner's final message; other messages leave
     * it null.
     */
    private String error;


    public Lance() {
    }

    /**
     * Every other field stays null, zero or false, so only the error carries content.
     */
    public Lance(String error) {
        this.error = error;
    }


    public int getPontos() {
        return pontos;
    }

    public Lance setPontos(int pontos) {
        this.pontos = pontos;
        return this;
    }

    public Collection<Carta> getCartas() {
        return cartas;
    }

    public Lance setCartas(Collection<Carta> cartas) {
        this.cartas = cartas;
        return this;
    }

    public boolean isTurnoAcabou() {
        return turnoAcabou;
    }

    public Lance setTurnoAcabou(boolean turnoAcabou) {
        this.turnoAcabou = turnoAcabou;
        return this;
    }

    public Baralho getBaralho() {
        return baralho;
    }

    public Lance setBaralho(Baralho baralho) {
        this.baralho = baralho;
        return this;
    }

    public Jogador getVez() {
        return vez;
    }

    public Lance setVez(Jogador vez) {
        this.vez = vez;
        return this;
    }

    public Jogador getAdversario() {
        return adversario;
    }

    public Lance setAdversario(Jogador adversario) {
        this.adversario = adversario;
        return this;
    }

    public String getError() {
        return error;
    }

    public Lance setError(String error) {
        this.error = error;
        return this;
    }

    public boolean isJogoComecou() {
        return jogoComecou;
    }

    public Lance setJogoComecou(boolean jogoComecou) {
        this.jogoComecou = jogoComecou;
        return this;
    }


    /**
     * Compares every field except jogoComecou, using Objects.equals for the ones that may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Lance lance = (Lance) o;
        return getPontos() == lance.getPontos() && isTurnoAcabou() == lance.isTurnoAcabou()
                && Objects.equals(getCartas(), lance.getCartas()) && Objects.equals(getBaralho(), lance.getBaralho())
                && Objects.equals(getVez(), lance.getVez()) && Objects.equals(getAdversario(), lance.getAdversario())
                && Objects.equals(getError(), lance.getError());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent.
        return Objects.hash(getCartas(), getBaralho(), getVez(), getAdversario(), getPontos(), isTurnoAcabou(), getError());
    }
}

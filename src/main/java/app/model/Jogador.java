package app.model;

import java.io.Serializable;

/**
 * A player of the match, known by name. Every player starts with VIDA_INICIAL and loses life through
 * the damage of the other player's turns. It is Serializable so it can travel inside a Lance.
 */
public class Jogador implements Serializable {

    public static final int VIDA_INICIAL = 10;

    private String nome;
    private int vida = VIDA_INICIAL;


    public String getNome() {
        return nome;
    }

    public Jogador setNome(String nome) {
        this.nome = nome;
        return this;
    }

    public int getVida() {
        return vida;
    }

    public void aplicarDano(int dano) {
        vida -= dano;
    }

    /**
     * True once the life is 0 or less.
     */
    public boolean morreu() {
        return vida <= 0;
    }
}

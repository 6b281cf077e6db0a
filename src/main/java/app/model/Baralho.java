/*
 * Holds a deck of 52 cards, four of each value from 1 to 13, named by value plus a letter A to D
 * and shuffled when built. getCarta removes and returns the card at a random position, so the deck
 * shrinks by one per draw until empty. Being Serializable lets it travel as a field of Lance.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class Baralho implements Serializable {

    /**
     * The remaining cards; draws remove from this list, and getCartas and setCartas hand over this
     * same list object.
     */
    private ArrayList<Carta> cartas;


    public Baralho() {
        cartas = new ArrayList<Carta>();
        cartas.addAll(Arrays.asList(
                new Carta().setValue(1).setName("1A"),
                new Carta().setValue(1).setName("1B"),
                new Carta().setValue(1).setName("1C"),
                new Carta().setValue(1).setName("1D"),
                new Carta().setValue(2).setName("2A"),
                new Carta().setValue(2).setName("2B"),
                new Carta().setValue(2).setName("2C"),
                new Carta().setValue(2).setName("2D"),
                new Carta().setValue(3).setName("3A"),
                new Carta().setValue(3).setName("3B"),
                new Carta().setValue(3).setName("3C"),
                new Carta().setValue(3).setName("3D"),
                new Carta().setValue(4).setName("4A"),
                new Carta().setValue(4).setName("4B"),
                new Carta().setValue(4).setName("4C"),
                new Carta().setValue(4).setName("4D"),
                new Carta().setValue(5).setName("5A"),
                new Carta().setValue(5).setName("5B"),
                new Carta().setValue(5).setName("5C"),
                new Carta().setValue(5).setName("5D"),
                new Carta().setValue(6).setName("6A"),
                new Carta().setValue(6).setName("6B"),
                new Carta().setValue(6).setName("6C"),
                new Carta().setValue(6).setName("6D"),
                new Carta().setValue(7).setName("7A"),
                new Carta().setValue(7).setName("7B"),
                new Carta().setValue(7).setName("7C"),
                new Carta().setValue(7).setName("7D"),
                new Carta().setValue(8).setName("8A"),
                new Carta().setValue(8).setName("8B"),
                new Carta().setValue(8).setName("8C"),
                new Carta().setValue(8).setName("8D"),
                new Carta().setValue(9).setName("9A"),
                new Carta().setValue(9).setName("9B"),
                new Carta().setValue(9).setName("9C"),
                new Carta().setValue(9).setName("9D"),
                new Carta().setValue(10).setName("10A"),
                new Carta().setValue(10).setName("10B"),
                new Carta().setValue(10).setName("10C"),
                new Carta().setValue(10).setName("10D"),
                new Carta().setValue(11).setName("11A"),
                new Carta().setValue(11).setName("11B"),
                new Carta().setValue(11).setName("11C"),
                new Carta().setValue(11).setName("11D"),
                new Carta().setValue(12).setName("12A"),
                new Carta().setValue(12).setName("12B"),
                new Carta().setValue(12).setName("12C"),
                new Carta().setValue(12).setName("12D"),
                new Carta().setValue(13).setName("13A"),
                new Carta().setValue(13).setName("13B"),
                new Carta().setValue(13).setName("13C"),
                new Carta().setValue(13).setName("13D")
        ));


        // Shuffled once here; getCarta also picks a random index, so draw order depends on both.
        Collections.shuffle(cartas);
    }


    public Carta getCarta() {
        // An empty deck yields null rather than an error; MesaController replaces an empty deck
        // before drawing.
        if (cartas.isEmpty()) {
            return null;
        }

        // A new Random per call; nextInt(size) gives an index from 0 to size − 1, for example 0 to
        // 51 on a full deck.
        Random random = new Random();
        int i = random.nextInt(cartas.size());
        Carta carta = cartas.get(i);
        // Removing by int index shifts the later cards down; the removed card is the one returned.
        cartas.remove(i);

        return carta;
    }

    public ArrayList<Carta> getCartas() {
        return cartas;
    }

    public Baralho setCartas(ArrayList<Carta> cartas) {
        this.cartas = cartas;
        return this;
    }

    public boolean isBaralhoVazio() {
        return cartas.isEmpty();
    }
}

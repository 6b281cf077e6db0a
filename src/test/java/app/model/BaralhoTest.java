/*
 * Draws 52 cards from a new Baralho and expects 52 distinct names whose values add up to four
 * times 1 through 13; after that the deck reports empty and getCarta returns null.
 */
package app.model;

import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaralhoTest {

    @Test
    void daAs52CartasDistintasEDepoisNull() {
        Baralho baralho = new Baralho();
        Set<String> nomes = new HashSet<>();
        int soma = 0;
        for (int i = 0; i < 52; i++) {
            Carta carta = baralho.getCarta();
            nomes.add(carta.getName());
            soma += carta.getValue();
        }

        assertEquals(52, nomes.size());
        // 1 + 2 + … + 13 is 13 × 14 / 2 = 91, so four of each value give 364.
        assertEquals(4 * (13 * 14 / 2), soma);
        assertTrue(baralho.isBaralhoVazio());
        assertNull(baralho.getCarta());
    }
}

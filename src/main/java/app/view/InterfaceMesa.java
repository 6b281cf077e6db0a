/*
 * Builds the match window, whose three buttons call the MesaController's pegarCarta, encerrarTurno
 * and desistir, while the controller pushes the game state back through the public methods. The
 * constructor only lays the window out and does not show it, so it stays hidden until
 * setVisible(true) is called from outside. Lives, points and the cards of the hand are plain
 * JLabel texts, rebuilt on each update. The window keeps no game state of its own beyond what its
 * labels and buttons show.
 */
package app.view;

import app.controller.MesaController;
import app.model.Carta;
import app.model.Jogador;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.Color;

/**
 * The table: this client's and the opponent's lives, the points and cards of the hand being played, and
 * the buttons to draw, end the turn and surrender.
 */
public class InterfaceMesa extends JFrame {

    /**
     * Painted behind the hand by normalBackground, which the constructor calls, so the table
     * starts with this color.
     */
    private static final Color COR_MESA = new Color(0, 110, 50);

    /**
     * The buttons sit in painelBotoes in this order (draw, end turn, surrender), which is also the
     * order of the flags of setButtons.
     */
    private JButton botaoPegarCarta = new JButton("Pegar carta");
    private JButton botaoEncerrarTurno = new JButton("Encerrar turno");
    private JButton botaoDesistir = new JButton("Desistir");
    /**
     * Goes before labelPontos in painelPlacar, so a walk over the components meets the lives text
     * first.
     */
    private JLabel labelVidas = new JLabel();
    private JLabel labelPontos = new JLabel("Pontos: 0");
    private JPanel painelMao = new JPanel();


    /**
     * The frame size comes from MesaController.SIZE_MESA, so both tables open at the same size.
     */
    public InterfaceMesa(MesaController controller) {
        super("Vinte e Um - Mesa");

        botaoPegarCarta.addActionListener(e -> controller.pegarCarta());
        botaoEncerrarTurno.addActionListener(e -> controller.encerrarTurno());
        botaoDesistir.addActionListener(e -> controller.desistir());

        JPanel painelPlacar = new JPanel();
        painelPlacar.add(labelVidas);
        painelPlacar.add(labelPontos);

        JPanel painelBotoes = new JPanel();
        painelBotoes.add(botaoPegarCarta);
        painelBotoes.add(botaoEncerrarTurno);
        painelBotoes.add(botaoDesistir);

        add(painelPlacar, BorderLayout.NORTH);
        add(painelMao, BorderLayout.CENTER);
        add(painelBotoes, BorderLayout.SOUTH);
        normalBackground();
        // Until the controller sends real values, both lives read VIDA_INICIAL, e.g. "Sua vida: 10
        // Vida do adversário: 10".
        atualizarVidas(Jogador.VIDA_INICIAL, Jogador.VIDA_INICIAL);
        setSize(MesaController.SIZE_MESA);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
    }

    /**
     * Each flag enables one button on its own, e.g. (false, false, true) leaves only surrender
     * usable after a turn is lost.
     */
    public void setButtons(boolean pegarCarta, boolean encerrarTurno, boolean desistir) {
        botaoPegarCarta.setEnabled(pegarCarta);
        botaoEncerrarTurno.setEnabled(encerrarTurno);
        botaoDesistir.setEnabled(desistir);
    }

    /**
     * Appends one label per card in the JPanel's default FlowLayout. Adding to a visible container
     * does not lay it out again, so revalidate and then repaint are needed before the card
     * appears.
     */
    public void adicionarCartaAInterface(Carta carta) {
        JLabel labelCarta = new JLabel(carta.getName());
        labelCarta.setOpaque(true);
        labelCarta.setBackground(Color.WHITE);
        labelCarta.setBorder(BorderFactory.createEmptyBorder(30, 15, 30, 15));
        painelMao.add(labelCarta);
        painelMao.revalidate();
        painelMao.repaint();
    }

    /**
     * Only the cards are removed; the points label keeps its text until atualizarPontos is called.
     */
    public void resetCartasMao() {
        painelMao.removeAll();
        painelMao.revalidate();
        painelMao.repaint();
    }

    public void atualizarPontos(int pontos) {
        labelPontos.setText("Pontos: " + pontos);
    }

    /**
     * The first life is always this client's player.
     */
    public void atualizarVidas(int minhaVida, int vidaAdversario) {
        // Three spaces separate the two parts; MesaControllerTest.vidas builds the same text to
        // compare, so the format must stay in step with it.
        labelVidas.setText("Sua vida: " + minhaVida + "   Vida do adversário: " + vidaAdversario);
    }

    public void exibeMensagem(String mensagem) {
        // The dialog is modal, so this call returns only after the player closes it.
        JOptionPane.showMessageDialog(this, mensagem);
    }

    public void normalBackground() {
        painelMao.setBackground(COR_MESA);
    }
}

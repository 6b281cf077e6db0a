package app.view;

import app.controller.MesaController;

import javax.swing.JButton;
import javax.swing.JFrame;
import java.awt.FlowLayout;

/**
 * The main menu, shown as soon as it is built. Its button asks the player's name and connects; the
 * menu hides once the table is open.
 */
public class InterfaceMenu extends JFrame {

    public InterfaceMenu(MesaController controller) {
        super("Vinte e Um");

        JButton botaoConectar = new JButton("Conectar");
        botaoConectar.addActionListener(e -> {
            controller.showNameQuestion();
            if (controller.conectar()) {
                setVisible(false);
            }
        });

        setLayout(new FlowLayout());
        add(botaoConectar);
        setSize(300, 100);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        setVisible(true);
    }
}

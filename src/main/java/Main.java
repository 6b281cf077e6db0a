/*
 * Starts the program by creating the MesaController, which builds the menu and table views.
 */
import app.controller.MesaController;

public class Main {
    public static void main(String[] args) {
        new MesaController();
    }
}

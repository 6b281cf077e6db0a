/*
 * Runs one client's side of a networked card match. It builds the menu and table views, connects
 * through AtorJogador, sets up the match and exchanges Lance messages with the other client. The
 * active player draws with pegarCarta until passing 21 or ending the turn. encerrarTurno then
 * turns the hand into damage to the other player, swaps vez and adversario, and sends the new
 * state. receberJogada applies the other client's Lance by replacing the local players and deck,
 * and finalizarJogo clears all match state so a new match can begin.
 */
package app.controller;

import app.model.Baralho;
import app.model.Carta;
import app.model.Jogador;
import app.model.Lance;
import app.netgames.AtorJogador;
import app.view.InterfaceMenu;
import app.view.InterfaceMesa;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

public class MesaController {

    /**
     * Minimum size given to the table window once the connection succeeds.
     */
    public static final Dimension SIZE_MESA = new Dimension(600, 300);

    private AtorJogador atorJogador;
    private Baralho baralho;
    /**
     * Cards drawn in the current turn; their value sum is both the shown points and the input to
     * the damage rule.
     */
    private Collection<Carta> maoJogador;
    private boolean conectado;
    private boolean jogoEmAndamento;
    private boolean turnoEmAndamento;
    /**
     * vez is the player whose turn it is and adversario the other; both come from AtorJogador or a
     * received Lance, and trocarJogador swaps them at each turn end.
     */
    private Jogador vez;
    private Jogador adversario;
    /**
     * Sum of card values in maoJogador, recomputed after every draw and reset to 0 when a turn
     * ends.
     */
    private int pontos;

    private InterfaceMesa interfaceMesa;
    private InterfaceMenu interfaceMenu;

    /**
     * Set only when this client saw itself as the sole player at connect time; only then does
     * iniciarPartida build the opening state, so one client picks the first player and the deck.
     */
    private boolean calcularInicioDePartida = false;


    public MesaController() {
        interfaceMenu = new InterfaceMenu(this);
        interfaceMesa = new InterfaceMesa(this);

        interfaceMesa.setVisible(false);

        atorJogador = new AtorJogador(this, interfaceMesa);

        // A null vez, together with the still unset adversario and baralho, makes receberJogada
        // treat the next Lance as the opening one.
        setVez(null);
    }


    //--------------------------------------------------------------
    // GERENCIAMENTO DE JOGADORES
    //--------------------------------------------------------------

    public boolean conectar() {
        // The table is shown and set up only when this returns true; on failure nothing but
        // conectado changes.
        conectado = atorJogador.conectar();

        if (conectado) {
            atorJogador.iniciarJogo();

            interfaceMesa.setVisible(true); //torna interface da mesa visivel
            interfaceMesa.setMinimumSize(SIZE_MESA); //Ajusta a interface da mesa a um tamanho minimo
            interfaceMesa.setButtons(false,false,false); //Desabilita os botões no início do jogo

            Collection<Jogador> jogadores = atorJogador.getJogadores();

            if (jogadores.size() == 1) {
                calcularInicioDePartida = true;
            }
        }

        return conectado;
    }


    //--------------------------------------------------------------
    // COMPORTAMENTO JOGO/PARTIDA
    //--------------------------------------------------------------

    public void iniciarPartida() {
        if (conectado && !jogoEmAndamento) {
            Collection<Jogador> jogadores = atorJogador.getJogadores();

            // Proceeds only when the player count equals AtorJogador.NUMERO_DE_JOGADORES and this
            // client holds the flag; the other client gets its state from the Lance sent below.
            if (jogadores.size() == AtorJogador.NUMERO_DE_JOGADORES && calcularInicioDePartida) {
                // findAny picks the starting player with no fixed rule; the adversary is then
                // whichever player's name differs from it.
                setVez(jogadores.stream().findAny().orElse(null));
                setAdversario(jogadores.stream().filter(item -> !item.getNome().equals(vez.getNome())).findFirst().orElse(null));

                setJogoEmAndamento(true);
                setBaralho(new Baralho());
                setMaoJogador(new ArrayList<>());

                if (isMinhaVez()) {
                    exibeMensagem("O jogo vai começar, é a sua vez!");
                    interfaceMesa.setButtons(true, true, true); //Habilita os botões
                    iniciarTurno();
                }

                // On the other client vez, adversario and baralho are still null, so its
                // receberJogada takes this as the opening Lance and adopts these objects, giving
                // both sides the same deck and player order.
                Lance jogada = new Lance().setBaralho(getBaralho()).setVez(getVez()).setAdversario(getAdversario()).setJogoComecou(true);
                atorJogador.enviarJogada(jogada);
            }
        }
    }

    /**
     * Guarded by turnoEmAndamento, so a second call in the same turn does nothing; it clears the
     * hand and the shown cards before the first draw.
     */
    public void iniciarTurno() {
        if (jogoEmAndamento && !turnoEmAndamento) {
            if (isJogadorSemVida(vez)) {
                exibeMensagem("Você perdeu!");
                finalizarJogo();
            }

            interfaceMesa.setButtons(true, true, true); //Habilita os botões ao iniciar o turno

            // An exhausted deck is replaced by a fresh shuffled 52-card deck at the start of a
            // turn, and in pegarCarta in the middle of one.
            if (baralho.isBaralhoVazio()) {
                baralho = new Baralho();
            }
            maoJogador = new ArrayList<>();
            interfaceMesa.resetCartasMao();
            turnoEmAndamento = true;
        }
    }

    public void encerrarTurno(){
        interfaceMesa.normalBackground();
        // Damage is taken from the hand before it is cleared below; with the empty hand it would
        // always be 0.
        int dano = calculoDoDano();
        Jogador outroJogador = getOutroJogador();

        outroJogador.aplicarDano(dano);

        // On a kill the loser is told through the error field, which makes its receberJogada end
        // its match too.
        if(isJogadorSemVida(outroJogador)) {
            exibeMensagem("Você venceu!");
            atorJogador.enviarJogada(new Lance().setVez(vez).setAdversario(adversario).setError("Você perdeu!"));
            finalizarJogo();
        } else{
            setTurnoEmAndamento(false);
            setPontos(0);
            setMaoJogador(new ArrayList<>());
            interfaceMesa.resetCartasMao();

            // After the swap vez is the other player, so isMinhaVez is false here and
            // atualizarVida shows adversario's life as the local one.
            trocarJogador();
            interfaceMesa.setButtons(false, false, true); //Desabilita os botões durante o turno do adversário
            // The Lance carries the emptied hand and 0 points with turnoAcabou true, so the
            // receiver clears its shown cards.
            Lance lance = criarLance(true);

            atualizarVida(lance);
            interfaceMesa.atualizarPontos(lance.getPontos());

            atorJogador.enviarJogada(lance);
        }
    }


    //--------------------------------------------------------------
    // COMPORTAMENTO BARALHO
    //--------------------------------------------------------------

    public void pegarCarta(){
        if (turnoEmAndamento && conectado) {
            // A hand already over 21 ends the turn before another card is drawn.
            if (isTurnoOver()) {
                encerrarTurno();
            }

            if (baralho.isBaralhoVazio()) {
                baralho = new Baralho();
            }
            Carta carta = baralho.getCarta();
            maoJogador.add(carta);
            calculoDePontos();
            interfaceMesa.adicionarCartaAInterface(carta);

            // Passing 21 ends the turn with no damage, since calculoDoDano returns 0 for a sum
            // over 21; encerrarTurno sends its own Lance, so none is sent here in that case.
            if (isTurnoOver()) {
                encerrarTurno();
                interfaceMesa.normalBackground();
                exibeMensagem("Você passou de 21 pontos e perdeu seu turno!");
            } else {
                // Each draw that stays at or under 21 is sent with turnoAcabou false, so the other
                // client shows the growing hand.
                atorJogador.enviarJogada(criarLance(false));
            }
        }
    }


    //--------------------------------------------------------------
    // COMPORTAMENTO CALCULOS
    //--------------------------------------------------------------

    private int calculoDoDano(){
        // Example: cards 10 and 11 sum to 21, giving 2 × 3 = 6 damage; 4, 5 and 6 sum to 15,
        // giving 3; 8, 9 and 7 sum to 24, giving 0.
        int handValue = maoJogador.stream().mapToInt(Carta::getValue).sum();

        if (handValue == 21) {
            return maoJogador.size() * 3;
        } else if (handValue > 21) {
            return 0;
        } else {
            return maoJogador.size();
        }
    }

    private void calculoDePontos() {
        // A plain sum of card values 1 to 13, each counted once, so a 12 and a 13 already make 25.
        pontos = maoJogador.stream().mapToInt(Carta::getValue).sum();
        interfaceMesa.atualizarPontos(pontos);
    }


    //--------------------------------------------------------------
    // JOGADAS
    //--------------------------------------------------------------

    public void receberJogada(Lance lance){
        // The first Lance received sets up the match. Later ones replace the players and the deck,
        // show the cards and update the lives.
        interfaceMesa.normalBackground();

        // All three are null only in a new controller or after finalizarJogo, so this branch
        // handles the opening Lance.
        if (getVez() == null && getAdversario() == null && getBaralho() == null){
            vez = lance.getVez();
            adversario = lance.getAdversario();
            baralho = lance.getBaralho();
            // This client starts turns only if the sender marked the match as begun.
            jogoEmAndamento = lance.isJogoComecou();

            if (isMinhaVez()){
                exibeMensagem("O jogo vai começar, é a sua vez!");
                interfaceMesa.setButtons(true, true, true);
                iniciarTurno();
            }
        } else{
            // The received player objects and deck replace the local ones, so damage applied and
            // cards drawn by the sender show here.
            atualizarJogadores(lance);
            baralho = lance.getBaralho();

            // An error is set by desistir and by the winner in encerrarTurno; either way the
            // message is shown and this client ends its match.
            if (lance.getError() != null) {
                exibeMensagem(lance.getError());
                finalizarJogo();
            } else {
                tratarReceberJogada(lance);
                atualizarVida(lance);
                // When the sender has just swapped turns, vez now names this client and its turn
                // starts.
                if (isMinhaVez()) {
                    interfaceMesa.setButtons(true, true, true);
                    iniciarTurno();
                }
            }
        }
    }

    private void tratarReceberJogada(Lance lance){
        // While the other player draws, the table is cleared and redrawn from the whole hand in
        // the Lance, since each Lance carries the full hand rather than only the new card.
        if (!isMinhaVez()) {
            interfaceMesa.resetCartasMao();
        }

        lance.getCartas().forEach(carta -> interfaceMesa.adicionarCartaAInterface(carta));
        interfaceMesa.atualizarPontos(lance.getPontos());
    }

    private void atualizarVida(Lance lance){
        // The first argument of atualizarVidas is this client's life: vez's on its own turn,
        // adversario's otherwise.
        if (isMinhaVez()){
            interfaceMesa.atualizarVidas(lance.getVez().getVida(), lance.getAdversario().getVida());
        } else{
            interfaceMesa.atualizarVidas(lance.getAdversario().getVida(), lance.getVez().getVida());
        }
    }

    private void atualizarJogadores(Lance lance) {
        if (vez != lance.getVez()) {
            vez = lance.getVez();
        }

        if (adversario != lance.getAdversario()) {
            adversario = lance.getAdversario();
        }
    }


    //--------------------------------------------------------------
    // COMPORTAMENTO MENUS
    //--------------------------------------------------------------

    public void desistir() {
        // This constructor sets only error, so the other client shows the message and ends its
        // match too.
        atorJogador.enviarJogada(new Lance("Seu oponente desistiu, voltando para o menu principal"));
        finalizarJogo();
    }

    /**
     * Every end of a match comes here: the client leaves the server, and its match state and table go
     * back to those of a new MesaController, so the menu can start the next match.
     */
    private void finalizarJogo() {
        atorJogador.desconectar();
        atorJogador.encerrarPartida();
        interfaceMesa.setVisible(false);
        interfaceMenu.setVisible(true);
        interfaceMesa.resetCartasMao();
        interfaceMesa.atualizarPontos(0);
        interfaceMesa.atualizarVidas(Jogador.VIDA_INICIAL, Jogador.VIDA_INICIAL);
        setConectado(false).setJogoEmAndamento(false).setTurnoEmAndamento(false).setVez(null).setAdversario(null).setBaralho(null).setMaoJogador(null).setPontos(0);
        // Cleared so the next conectar decides again which client starts the match.
        calcularInicioDePartida = false;
    }


    //--------------------------------------------------------------
    // DEMAIS COMPORTAMENTOS
    //--------------------------------------------------------------

    public MesaController setConectado(boolean conectado) {
        this.conectado = conectado;
        return this;
    }

    private boolean isJogadorSemVida(Jogador jogador){
        return jogador.morreu();
    }

    /**
     * During the local turn vez is this client, so the other player is adversario.
     */
    private Jogador getOutroJogador() {
        return adversario;
    }

    public void exibeMensagem(String mensagem){
        interfaceMesa.exibeMensagem(mensagem);
    }

    /**
     * The Lance refers to the same hand, player and deck objects this controller holds.
     */
    private Lance criarLance(boolean turnoAcabou) {
        return new Lance()
                .setCartas(getMaoJogador())
                .setVez(getVez())
                .setAdversario(getAdversario())
                .setBaralho(getBaralho())
                .setPontos(getPontos())
                .setTurnoAcabou(turnoAcabou);
    }

    private boolean isTurnoOver() {
        // Strictly over 21: a hand of exactly 21 keeps the turn going.
        return pontos > 21;
    }

    private boolean isMinhaVez() {
        // Compares the local player's name from AtorJogador with vez's name; vez must be set
        // before this is called.
        return atorJogador.getJogadorAtual().equals(vez.getNome());
    }

    private void trocarJogador() {
        // The local variable shadows the field to hold the old vez during the swap.
        final Jogador vez = this.vez;
        this.vez = adversario;
        adversario = vez;
    }

    public AtorJogador getAtorJogador() {
        return atorJogador;
    }

    public MesaController setAtorJogador(AtorJogador atorJogador) {
        this.atorJogador = atorJogador;
        return this;
    }

    public Baralho getBaralho() {
        return baralho;
    }

    public MesaController setBaralho(Baralho baralho) {
        this.baralho = baralho;
        return this;
    }

    public Collection<Carta> getMaoJogador() {
        return maoJogador;
    }

    public MesaController setMaoJogador(Collection<Carta> maoJogador) {
        this.maoJogador = maoJogador;
        return this;
    }

    public boolean isConectado() {
        return conectado;
    }

    public boolean isJogoEmAndamento() {
        return jogoEmAndamento;
    }

    public MesaController setJogoEmAndamento(boolean jogoEmAndamento) {
        this.jogoEmAndamento = jogoEmAndamento;
        return this;
    }

    public boolean isTurnoEmAndamento() {
        return turnoEmAndamento;
    }

    public MesaController setTurnoEmAndamento(boolean turnoEmAndamento) {
        this.turnoEmAndamento = turnoEmAndamento;
        return this;
    }

    public Jogador getVez() {
        return vez;
    }

    public MesaController setVez(Jogador vez) {
        this.vez = vez;
        return this;
    }

    public Jogador getAdversario() {
        return adversario;
    }

    public MesaController setAdversario(Jogador adversario) {
        this.adversario = adversario;
        return this;
    }

    public int getPontos() {
        return pontos;
    }

    public MesaController setPontos(int pontos) {
        this.pontos = pontos;
        return this;
    }

    public InterfaceMesa getInterfaceMesa() {
        return interfaceMesa;
    }

    public MesaController setInterfaceMesa(InterfaceMesa interfaceMesa) {
        this.interfaceMesa = interfaceMesa;
        return this;
    }

    public InterfaceMenu getInterfaceMenu() {
        return interfaceMenu;
    }

    public MesaController setInterfaceMenu(InterfaceMenu interfaceMenu) {
        this.interfaceMenu = interfaceMenu;
        return this;
    }

    public void showNameQuestion() {
        atorJogador.showNameQuestion();
    }
}

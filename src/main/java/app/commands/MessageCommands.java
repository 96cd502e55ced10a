package app.commands;

import com.fenmelor.axservice.services.HttpRequest;

import java.util.Locale;

/**
 * How the sending task reads the server's answers and what it tells the screen.
 */
public final class MessageCommands {

    /** The server takes a post when it answers 2xx and its text does not start with "ERROR". */
    public boolean isAccepted(HttpRequest reply) {
        return reply.ok() && !reply.body.trim().toUpperCase(Locale.ROOT).startsWith("ERROR");
    }

    public String progressText(int sent, int total) {
        return "Enviadas " + sent + " de " + total + " coordenadas";
    }

    public String remainingText(int remaining) {
        return "Restantes: " + remaining;
    }

    public String countText(int count) {
        return "Cantidad de coordenadas:  " + count;
    }

    public String resultText(boolean failed) {
        return failed ? "Error al enviar, se reintentará." : "Envío finalizado.";
    }
}

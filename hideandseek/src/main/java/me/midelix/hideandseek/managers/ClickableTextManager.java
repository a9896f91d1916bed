/*
 * Sends chat lines that run a command when clicked, using the BungeeCord chat classes and
 * Player.Spigot purely through reflection. The constructor resolves every class, method and
 * constructor once and throws if any is missing, so building the object also checks that the
 * server offers this API. sendMessage turns legacy colour-coded text into components and wraps
 * them in a TextComponent carrying a RUN_COMMAND click event. It then passes that component to the
 * player's spigot() handle.
 */
package me.midelix.hideandseek.managers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

public class ClickableTextManager {
    private final Method fromLegacyText;
    private Constructor<?> textComponentConstructor;

    private final Constructor<?> clickEventConstructor;
    private final Class<Enum> actionEnum;
    private final Enum<?> RUN_COMMAND;
    private final Method setClickEvent;

    private final Method sendMessage;

    public ClickableTextManager() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> textComponentClass = Class.forName("net.md_5.bungee.api.chat.TextComponent");

        this.fromLegacyText = textComponentClass.getMethod("fromLegacyText", String.class);
        // A throwaway component array is built only to test which TextComponent constructor
        // accepts it.
        Object[] baseComponent = getBaseComponent("Test");


        // Pick the first constructor that accepts the component array as its single argument
        for (Constructor<?> c : textComponentClass.getConstructors()){
            try {
                c.newInstance((Object) baseComponent);
                this.textComponentConstructor = c;
                break;
            } catch (Exception e) {}
        }

        // When no constructor takes the array, the feature is reported unavailable the same way as
        // a missing method.
        if (this.textComponentConstructor == null) throw new NoSuchMethodException();

        Class<?> clickEventClass = Class.forName("net.md_5.bungee.api.chat.ClickEvent");
        this.actionEnum = (Class<Enum>) getNestedClass(clickEventClass, "Action");
        this.RUN_COMMAND = Enum.valueOf(actionEnum, "RUN_COMMAND");
        this.clickEventConstructor = clickEventClass.getConstructor(actionEnum, String.class);

        this.setClickEvent = textComponentClass.getMethod("setClickEvent", Class.forName("net.md_5.bungee.api.chat.ClickEvent"));

        Class<?> playerClass = Class.forName("org.bukkit.entity.Player");
        Class<?> spigotClass = getNestedClass(playerClass, "Spigot");
        this.sendMessage = spigotClass.getMethod("sendMessage", Class.forName("net.md_5.bungee.api.chat.BaseComponent"));

    }


    private Class<?> getNestedClass(Class<?> clazz, String name) {
        // Matches by simple name among public member classes, and returns null when none matches.
        for (Class<?> c : clazz.getClasses()) if (c.getSimpleName().equals(name)) return c;
        return null;
    }

    private Object[] getBaseComponent(String message) throws IllegalAccessException, InvocationTargetException {
        return (Object[]) fromLegacyText.invoke(null, message);
    }

    private Object getTextComponent(String message, String command) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        Object[] baseComponent = getBaseComponent(message);
        Object textComponentInstance = textComponentConstructor.newInstance((Object) baseComponent);
        // A slash is prepended, so the command is given without one: "spawn" becomes "/spawn" when
        // clicked.
        Object clickEvent = this.clickEventConstructor.newInstance(RUN_COMMAND, "/" + command);
        setClickEvent.invoke(textComponentInstance, clickEvent);
        return textComponentInstance;

    }

    private Object getSpigot(Player player) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // spigot() is looked up on every send rather than cached.
        return Player.class.getMethod("spigot").invoke(player);
    }

    public void sendMessage(Player player, String message, String command){
        try {
            // Reflection failures are printed, and the message is skipped rather than thrown to
            // the caller.
            sendMessage.invoke(getSpigot(player), getTextComponent(message, command));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | NoSuchMethodException | SecurityException | InstantiationException e) {
            e.printStackTrace();
        }
    }
}

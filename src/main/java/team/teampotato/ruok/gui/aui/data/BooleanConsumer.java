/*
 * Takes a primitive boolean; ConfigButtonWidget passes the flipped value to its setter through it.
 */
package team.teampotato.ruok.gui.aui.data;

@FunctionalInterface
public interface BooleanConsumer {
    void accept(boolean value);
}

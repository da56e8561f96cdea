/*
 * Panel actions with no return values; edit receives the mode to switch to.
 */
package art.client.GUI.components.window;

public interface IActionsPanel {

    void reload();

    void grants();

    void help();

    void timer();

    void print();

    void edit(boolean mode);
}
